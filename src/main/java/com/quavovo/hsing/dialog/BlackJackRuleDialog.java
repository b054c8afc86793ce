/*
 * Shows the blackjack rules in a dialog. The inflated layout holds a pager of rule pages fed by a
 * BlackJackRuleAdapter, a circle indicator bound to that pager, and a title line whose text sits
 * between two images. All of this is wired in onViewCreated, after onCreateView has inflated the
 * layout.
 */
package com.quavovo.hsing.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BlackJackRuleAdapter;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.views.CirclePageIndicator;

public class BlackJackRuleDialog extends BaseDialogFragment {
    public CirclePageIndicator indicator;
    public ViewPager viewPager;
    public BlackJackRuleAdapter adapter;
    public TextView titleText;

    public BlackJackRuleDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_black_jack_rule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.vp_rules);
        indicator = view.findViewById(R.id.vp_rules_indicator);
        adapter = new BlackJackRuleAdapter();
        // The pager gets its adapter before the indicator is bound to it, so the indicator follows
        // pages that already exist.
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        indicator.setFillColor(Color.parseColor("#F25C7F"));
        indicator.setPageColor(Color.parseColor("#F0F0F0"));

        titleText = view.findViewById(R.id.tv_black_jack_title);
        // the resource id text is only a placeholder covered by the image span
        SpannableString resIdLeft = SpannableString.valueOf(String.valueOf(R.drawable.blackjack_title_left));
        // The ImageSpan covers the whole placeholder, from 0 to its length, so the drawable is
        // drawn in place of the digits. SPAN_EXCLUSIVE_EXCLUSIVE stops text appended later from
        // joining the span.
        resIdLeft.setSpan(new ImageSpan(getContext(), R.drawable.blackjack_title_left), 0,
                resIdLeft.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The builder starts from the left image, then gets the localized title and the right
        // image appended, giving image, title, image in that order.
        SpannableStringBuilder titleSpan = SpannableStringBuilder.valueOf(resIdLeft);
        titleSpan.append(HSingApplication.getStringRes(R.string.blackjack_title));

        SpannableString resIdRight = SpannableString.valueOf(String.valueOf(R.drawable.blackjack_title_right));
        resIdRight.setSpan(new ImageSpan(getContext(), R.drawable.blackjack_title_right), 0,
                resIdRight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpan.append(resIdRight);

        titleText.setText(titleSpan);
    }
}

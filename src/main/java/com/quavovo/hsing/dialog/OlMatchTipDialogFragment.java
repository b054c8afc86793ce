/*
 * Shows a confirm/cancel tip dialog whose title mixes text with an inline coin image, plus a
 * toggleable option below. All views are bound and filled in onViewCreated, and both confirm and
 * cancel dismiss the dialog.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.Utils;

public class OlMatchTipDialogFragment extends BaseDialogFragment {
    public interface OnMatchListener {

    }

    public TextView titleView;
    public TextView tipView;
    public TextView okButton;
    public TextView cancelButton;
    public TextView notTipButton;

    public OlMatchTipDialogFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_talk_match_tip, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.rc_dialog_title_message);

        // setSpan covers only the last character of the tip1 string, replacing it with the
        // exchange_gold drawable drawn on the text baseline. The string must be non-empty, or the
        // start index becomes -1 and setSpan throws.
        SpannableStringBuilder ssb = new SpannableStringBuilder(HSingApplication.getStringRes(R.string.dialog_talk_match_tip1));
        ssb.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.exchange_gold, DynamicDrawableSpan.ALIGN_BASELINE),
                ssb.length() - 1,
                ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Appended after the span is set. SPAN_EXCLUSIVE_EXCLUSIVE keeps the image from spreading
        // over this new text, which is tip4 formatted with 0.
        ssb.append(Utils.formatString(HSingApplication.getStringRes(R.string.dialog_talk_match_tip4), 0));
        titleView.setText(ssb);

        tipView = view.findViewById(R.id.tv_tip2);
        tipView.setText(HSingApplication.getStringRes(R.string.dialog_ol_match_tip));
        okButton = view.findViewById(R.id.rc_dialog_bottom_ok);
        okButton.setText(HSingApplication.getStringRes(R.string.confirm));
        // This listener reads notTipButton, which is only assigned further down. That works
        // because no click can reach the listener until onViewCreated returns.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notTipButton.isSelected();
                dismiss();
            }
        });

        cancelButton = view.findViewById(R.id.rc_dialog_bottom_cancel);
        cancelButton.setText(HSingApplication.getStringRes(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        notTipButton = view.findViewById(R.id.tv_not_tip);
        notTipButton.setText(HSingApplication.getStringRes(R.string.dialog_talk_match_tip3));
        notTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selected flag on each tap. This flag is the only state the option
                // keeps.
                v.setSelected(!v.isSelected());
            }
        });
    }
}

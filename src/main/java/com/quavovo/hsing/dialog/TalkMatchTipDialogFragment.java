/*
 * Asks the user to confirm a talk match, showing a message with an inline coin image and a
 * formatted number, plus confirm, cancel and a do-not-remind toggle. Callers go through
 * showMatchTip, which stores the number and callback before show, because onViewCreated reads
 * tipNumber when it builds the message. Confirm optionally persists the opt-out flag, runs the
 * callback and dismisses; cancel only dismisses.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.Utils;

public class TalkMatchTipDialogFragment extends BaseDialogFragment {
    public TextView titleMessage;
    public TextView tip2View;
    public TextView cancelButton;
    public TextView okButton;
    public TextView notTipCheck;
    /**
     * Set by showMatchTip; a plain field with no saved-state handling, so it holds the value only
     * for this fragment instance.
     */
    public int tipNumber;
    public OnMatchListener matchListener;

    public interface OnMatchListener {
        void onMatch();
    }

    public void showMatchTip(@NonNull FragmentManager fm, int tipNumber, OnMatchListener matchListener) {
        this.tipNumber = tipNumber;
        this.matchListener = matchListener;
        show(fm, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_fragment_talk_match_tip, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleMessage = view.findViewById(R.id.rc_dialog_title_message);
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(HSingApplication.getStringRes(R.string.dialog_talk_match_tip1));
        // The ImageSpan replaces the last character of the tip1 string with the coin drawable,
        // covering length-1 to length; for a 10-character string that is index 9 to 10. The string
        // must be non-empty, since a start of -1 makes setSpan throw.
        spannableStringBuilder.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.exchange_gold, ImageSpan.ALIGN_BASELINE), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The formatted tip4 text is appended after the spanned character, and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the image span from growing over it; with tipNumber 20
        // the number lands in that trailing text.
        spannableStringBuilder.append(Utils.formatString(HSingApplication.getStringRes(R.string.dialog_talk_match_tip4), tipNumber));
        titleMessage.setText(spannableStringBuilder);
        tip2View = view.findViewById(R.id.tv_tip2);
        okButton = (TextView) LabelTextBinder.setTextAndFindView(R.string.dialog_talk_match_tip2, tip2View, view, R.id.rc_dialog_bottom_ok);
        okButton.setText(HSingApplication.getStringRes(R.string.confirm));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // notTipCheck is assigned further down in this method, but clicks arrive only
                // after onViewCreated returns, so it is set by then.
                if (notTipCheck.isSelected()) {
                    // Writes false under show_talk_match_tip without blocking; the match callback
                    // below runs whether or not the toggle is on.
                    LoginedSPUtil.getInstance2().putBooleanAsync("show_talk_match_tip", false);
                }
                // Null when the dialog was shown with a null listener or without showMatchTip; the
                // dialog still dismisses.
                if (matchListener != null) {
                    matchListener.onMatch();
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelButton = view.findViewById(R.id.rc_dialog_bottom_cancel);
        cancelButton.setText(HSingApplication.getStringRes(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        notTipCheck = view.findViewById(R.id.tv_not_tip);
        notTipCheck.setText(HSingApplication.getStringRes(R.string.dialog_talk_match_tip3));
        notTipCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The view's selected state is the only record of the opt-out choice; the confirm
                // handler reads it at click time.
                v.setSelected(!v.isSelected());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}

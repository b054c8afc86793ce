/*
 * Asks for a room password through a PwdEditText and reports the result through
 * OnPassWordTextListener. Input is submitted on its own once enough characters are typed. The
 * close button and a cancel report onDismissed instead. The soft keyboard opens after the view is
 * created and is hidden whenever the dialog dismisses itself. An argument can make a failure hint
 * visible, for use when asking again after a wrong password.
 */
package com.km.kroom.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.views.PwdEditText;

public class KRoomPassWordDialog extends BaseDialogFragment implements PwdEditText.OnTextChangeListener {
    public TextView titleText;
    public PwdEditText passwordEdit;
    public OnPassWordTextListener listener;

    
    @Override
    public void onTextChanged(String content) {
        // This fires only when the typed length equals passwordEdit.getTextLength(). With a length
        // of 4, typing the fourth character closes the dialog first and then hands over all four.
        if (passwordEdit.getTextLength() == content.length()) {
            dismiss();
            if (listener != null) {
                listener.onPasswordInput(content);
            }
        }
    }

    
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
        InputMethodUtils.hideSoftInput(passwordEdit);
    }

    
    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, such as a back press, reports onDismissed. dismiss() itself does not report
        // it, so the close button calls onDismissed separately.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.room_dialog_password, container, false);
    }

    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside taps cannot close the dialog, but a back press still cancels it through
        // onCancel.
        getDialog().setCanceledOnTouchOutside(false);
        titleText = view.findViewById(R.id.tvTitle);
        titleText.setText(HSingApplication.getStringRes(R.string.room_pawd_input_tip));
        passwordEdit = view.findViewById(R.id.editPass);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onDismissed();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        passwordEdit.setOnTextChangeListener(this);
        TextView textView = view.findViewById(R.id.tvPaswdFail);
        textView.setText(HSingApplication.getStringRes(R.string.room_pawd_fail));
        Bundle args = getArguments();
        // Without arguments, the hint keeps the visibility set in the layout. With arguments, it
        // shows only when "param_fail" is true.
        if (args != null) {
            int visibility = View.GONE;
            if (args.getBoolean("param_fail", false)) {
                visibility = View.VISIBLE;
            }
            textView.setVisibility(visibility);
        }
        // Opens the keyboard on the password field, passing a delay of 200.
        InputMethodUtils.showSoftInput(passwordEdit, 200);
    }

    public interface OnPassWordTextListener {
        void onPasswordInput(String content);

        void onDismissed();
    }
}

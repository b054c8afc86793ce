/*
 * A password dialog for a room that reports the entered password or a close to an optional
 * listener. It hands the password on as soon as the PwdEditText is filled to its full length.
 * newInstance can flag a previous failure, which onViewCreated shows as an error line. The
 * keyboard opens after a short delay and is hidden whenever the dialog is dismissed.
 */
package com.quavovo.hsing.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.views.PwdEditText;

public class KRoomPassWordDialog extends BaseDialogFragment implements PwdEditText.OnTextChangeListener{

    TextView tvTitle;
    PwdEditText editPass;
    private OnPassWordTextListener listener;



    /**
     * Gets either the finished password or a notice that the dialog was closed without one.
     */
    public interface OnPassWordTextListener{
        /**
         * 密码输入完毕
         * @param password 用户输入的密码
         */
        void onPasswordEntered(String password);

        /**
         * 密码弹窗取消
         */
        void onDismissed();
    }

    /**
     * The flag is stored under "param_fail" and read in onViewCreated to show or hide the error
     * line.
     */
    public static KRoomPassWordDialog newInstance(boolean isPassErr) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("param_fail", isPassErr);
        KRoomPassWordDialog passWordDialog = new KRoomPassWordDialog();
        passWordDialog.setArguments(bundle);
        return passWordDialog;
    }

    /**
     * The listener is optional; with none set, the password and close notices are dropped.
     */
    public void setOnPassWordTextListener(OnPassWordTextListener listener){
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.room_dialog_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog do not close it. It closes through the close button, a cancel
        // such as the back key, or a complete entry.
        getDialog().setCanceledOnTouchOutside(false);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(getResString(R.string.room_pawd_input_tip));
        editPass = (PwdEditText) view.findViewById(R.id.editPass);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, which also hides the keyboard, and only then is
                // the listener notified.
                KRoomPassWordDialog.this.dismiss();
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });

        editPass.setOnTextChangeListener(this);
        //是否密码错误
        TextView tvPaswdFail = (TextView) view.findViewById(R.id.tvPaswdFail);
        tvPaswdFail.setText(getResString(R.string.room_pawd_fail));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the error line keeps the visibility set in the layout.
            tvPaswdFail.setVisibility(bundle.getBoolean("param_fail", false)? View.VISIBLE : View.GONE);
        }
        //延迟显示键盘
        InputMethodUtils.showSoftInput(editPass, 200);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden after every dismiss, whether it comes from the close button or a
        // complete entry.
        super.dismiss();
        InputMethodUtils.hideSoftInput(editPass);
    }

    @Override
    public void onTextChanged(String text) {
        // Fires only when the text length equals editPass.getTextLength(). If that is 4, the first
        // three characters do nothing and the fourth dismisses the dialog and hands over the
        // password.
        if (editPass.getTextLength() == text.length()) {
            dismiss();
            if(listener != null){
                listener.onPasswordEntered(text);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling, for example with the back key, reports onDismissed just like the close
        // button.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }
}

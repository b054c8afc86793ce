/*
 * Collects one line of text in a bottom dialog and sends it together with the CommentAction given
 * through setCommentAction. The caller sets the action and the listeners before showing the
 * dialog. onViewCreated builds the hint from the action's nick, and onStart reports the show and
 * raises the keyboard. The send button fills in the action's content, calls onSendListener and
 * dismisses the dialog, and the dismissal is reported through onDismiss.
 */
package com.sq.dynamic.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.Utils;

import java.io.Serializable;

/**
 * Bottom input for writing a comment or a reply. The text is handed to onSendListener with the comment action it
 * answers; the popup then closes.
 */
public class CommentInputPopup extends BaseBottomDialogFrament {

    public interface OnSendListener {
        void onSend(CommentAction action);
    }

    public interface OnWindwosChangeListener {
        void onShow();

        void onDismiss();
    }

    /**
     * Who is answered: toUid the user, commentId the comment (0 for the post itself), nick the name shown in the
     * hint; content holds the text once sent.
     */
    public static class CommentAction implements Serializable {
        public long toUid;
        public long commentId;
        public String nick;
        public String content;

        public CommentAction(long toUid, long commentId, String nick) {
            this.toUid = toUid;
            this.commentId = commentId;
            this.nick = nick;
        }
    }

    /**
     * Both listeners are plain fields set by the caller; each one is skipped when null.
     */
    public OnSendListener onSendListener;
    public OnWindwosChangeListener onWindowChangeListener;
    private CommentAction commentAction;
    private EditText inputEdit;

    public static CommentInputPopup newInstance() {
        return new CommentInputPopup();
    }

    /**
     * Without an action the send button does nothing and the hint falls back to the general
     * prompt.
     */
    public void setCommentAction(CommentAction action) {
        this.commentAction = action;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_comment_input, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputEdit = view.findViewById(R.id.et_comment_input);
        if (commentAction != null && !TextUtils.isEmpty(commentAction.nick)) {
            inputEdit.setHint(Utils.formatString(HSingApplication.getStringRes(R.string.reply_to_who), commentAction.nick));
        } else {
            inputEdit.setHint(HSingApplication.getStringRes(R.string.say_something));
        }
        view.findViewById(R.id.tv_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of whitespace counts as empty; nothing
                // is sent and the dialog stays open.
                String text = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text) || commentAction == null) {
                    return;
                }
                // The text is written into the action object the caller passed in, so the caller's
                // own instance carries the content after sending.
                commentAction.content = text;
                if (onSendListener != null) {
                    onSendListener.onSend(commentAction);
                }
                // The keyboard is hidden before the dismissal so it does not stay up over the
                // screen below.
                InputMethodUtils.hideSoftInput(inputEdit);
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (onWindowChangeListener != null) {
            onWindowChangeListener.onShow();
        }
        // onStart runs each time the dialog becomes visible again, so onShow can fire more than
        // once, and each time the keyboard is requested after the 200 delay given to
        // InputMethodUtils.
        InputMethodUtils.showSoftInput(inputEdit, 200);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs for every kind of close, whether by sending, by back or by a tap outside.
        super.onDismiss(dialog);
        if (onWindowChangeListener != null) {
            onWindowChangeListener.onDismiss();
        }
    }
}

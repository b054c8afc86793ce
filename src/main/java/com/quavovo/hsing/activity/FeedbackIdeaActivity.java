/*
 * Sends the trimmed text of the input through ImUtil to OFFICIAL_UID and keeps a progress dialog
 * up until the send callback answers. Success closes the screen; failure leaves it open with the
 * text kept for another try.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

/**
 * Feedback: the user's idea or problem goes as a message to the app's official account (uid 10000,
 * the helper conversation of the message list).
 */
public class FeedbackIdeaActivity extends BasicActivity implements View.OnClickListener {
    private static final int OFFICIAL_UID = 10000;
    private EditText ideaInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_idea);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.feedback, navigationClickListener);
        ideaInput = findViewById(R.id.et_feedback_idea);
        ideaInput.setHint(HSingApplication.getStringRes(R.string.feedback_idea_hint));
        // BasicActivity hides this field's keyboard when the screen pauses.
        focusEditText = ideaInput;
        TextView submitView = findViewById(R.id.tv_feedback_submit);
        submitView.setText(HSingApplication.getStringRes(R.string.submit));
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the submit view has this listener, so the clicked view is not checked.
        String idea = ideaInput.getText().toString().trim();
        // Blank text, such as only spaces, trims to empty and shows the hint instead of sending.
        if (TextUtils.isEmpty(idea)) {
            RCToast.show(this, R.string.feedback_idea_hint);
            return;
        }
        RcProgressDialog.show(this);
        ImUtil.getInstance().sendText(OFFICIAL_UID, idea, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage message) {
                RcProgressDialog.dismiss();
                // The application context is used because the screen finishes right after.
                RCToast.show(HSingApplication.getInstance(), R.string.send_success);
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                // The screen stays open, so the user can submit the same text again.
                RcProgressDialog.dismiss();
                RCToast.show(HSingApplication.getInstance(), R.string.send_fail);
            }
        });
    }
}

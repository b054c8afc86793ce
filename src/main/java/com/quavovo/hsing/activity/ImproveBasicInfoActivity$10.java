/*
 * Handles the reply to the user.setCurrentQuest request that setQuestionCall sends. Every outcome
 * first dismisses the shared progress dialog. Only an is_ok of 1 leaves the screen; when
 * entryIndex is 0 it also opens MainActivity and reports registration finished.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;

import com.quavovo.hsing.utils.net.BaseOkRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcProgressDialog;

public class ImproveBasicInfoActivity$10 extends OnHttpsListener<BaseRes<BaseOkRes>> {

    public final ImproveBasicInfoActivity activity;

    public ImproveBasicInfoActivity$10(ImproveBasicInfoActivity activity) {
        super();
        this.activity = activity;
    }

    public void onResponse(BaseRes res) {
        RcProgressDialog.dismiss();
        // Any other is_ok value leaves the activity open on the question step with nothing shown
        // to the user.
        if (1 == ((BaseOkRes)res.response_data).is_ok) {
            if (this.activity.entryIndex == 0) {
                Intent intent = new Intent(this.activity, MainActivity.class);
                this.activity.startActivity(intent);
                this.activity.reportRegisterFinish();
            }
            this.activity.finish();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, int requestCode, Object vTag) {
        RcProgressDialog.dismiss();
    }

    @Override
    public void onResult(int errorCode, BaseRes<BaseOkRes> data, int requestCode, Object vTag) {
        onResponse((BaseRes) data);
    }
}

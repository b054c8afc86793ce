/*
 * Negative button of the dialog shown when the open-question item is tapped while
 * openQuestionState is 2. It sends user.setCurrentAQuestionType with type 2 under a progress
 * dialog. On any result it flips the menu item's selection and stores the request code as
 * openQuestionState. It shows a success toast if the item ends up selected.
 */
package com.quavovo.hsing.activity;

import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;

public class ImproveBasicInfoActivity$6
implements GTDialogInterface.OnClickListener {
    public final ImproveBasicInfoActivity activity;

    public ImproveBasicInfoActivity$6(ImproveBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(RcDialog rcDialog, int which) {
        HashMap<String, Object> params = ApiUtils.newRequestParams("user.setCurrentAQuestionType");
        params.put("type", 2);
        RcProgressDialog.show(this.activity);
        // The 2 passed as request code comes back as requestCode in onResult and becomes the
        // stored state, the same way ImproveBasicInfoActivity$2 handles setQuestionState.
        HttpsUtils.request(params, 2, new OnHttpsListener<BaseRes<Object>>(){

            @Override
            public void onResult(int errorCode, BaseRes<Object> data, int requestCode, Object vTag) {
                BaseRes res = (BaseRes) data;
                this.onQuestionTypeSet(requestCode);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int requestCode, Object vTag) {
                // A failure only removes the progress dialog; the selection and openQuestionState
                // stay as they were.
                RcProgressDialog.dismiss();
            }

            public void onQuestionTypeSet(int type) {
                RcProgressDialog.dismiss();
                TextView textView = ImproveBasicInfoActivity$6.this.activity.openQuestionItem;
                textView.setSelected(textView.isSelected() ^ true);
                ImproveBasicInfoActivity$6.this.activity.openQuestionState = type;
                if (ImproveBasicInfoActivity$6.this.activity.openQuestionItem.isSelected()) {
                    RCToast.show(ImproveBasicInfoActivity$6.this.activity, null, null,
                            HSingApplication.getStringRes(R.string.set_question_success));
                }
            }
        });
    }
}

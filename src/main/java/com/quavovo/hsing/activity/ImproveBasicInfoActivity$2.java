/*
 * Handles the reply to setQuestionState's user.setCurrentAQuestionType request by flipping the
 * activity's open-question menu item. That item's selected flag mirrors openQuestionState being 1,
 * as onCreateOptionsMenu sets it.
 */
package com.quavovo.hsing.activity;

import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

public class ImproveBasicInfoActivity$2
extends OnHttpsListener<BaseRes<Object>> {
    public final ImproveBasicInfoActivity activity;

    public ImproveBasicInfoActivity$2(ImproveBasicInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(int errorCode, BaseRes<Object> data, int requestCode, Object vTag) {
        BaseRes res = (BaseRes) data;
        // requestCode carries the targetState that setQuestionState passed to HttpsUtils.request,
        // so the stored state is the one requested. The response body is not examined.
        this.onQuestionTypeSet(requestCode);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, int requestCode, Object vTag) {
        RcProgressDialog.dismiss();
    }

    public void onQuestionTypeSet(int type) {
        RcProgressDialog.dismiss();
        TextView textView = this.activity.openQuestionItem;
        // XOR with true inverts the selection. For example, from state 1 (selected) a request for
        // 2 ends unselected with 2 stored.
        textView.setSelected(textView.isSelected() ^ true);
        this.activity.openQuestionState = type;
        if (this.activity.openQuestionItem.isSelected()) {
            RCToast.show(this.activity, null, null, HSingApplication.getStringRes(R.string.set_question_success));
        }
    }
}

/*
 * Handles the server reply to the couple-request call. A successful reply with is_ok equal to 1
 * stores the returned ask id on the activity and sends the invite IM message, with the activity as
 * the send callback. The returned message is kept in pendingMessage, so a later long press resends
 * it instead of asking the server again. Any other reply, or a network failure, closes the
 * progress dialog and shows an error toast.
 */
package com.quavovo.hsing.activity;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.AskRes;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

public class CourtingActivity$7 extends OnHttpsListener<BaseRes<AskRes>> {
    public final CourtingActivity activity;
    /**
     * Captured when the request is made, so the IM message carries the same target, text and ring
     * that went to the server.
     */
    public final int targetUid;
    public final String text;
    public final int ringId;

    public CourtingActivity$7(CourtingActivity activity, int targetUid, String text, int ringId) {
        this.activity = activity;
        this.targetUid = targetUid;
        this.text = text;
        this.ringId = ringId;
    }

    public void handleResponse(final BaseRes baseRes) {
        RcProgressDialog.dismiss();
        if (baseRes.isSuccess() && ((AskRes) baseRes.response_data).is_ok == 1) {
            activity.askId = ((AskRes) baseRes.response_data).ask_id;
            // A fresh progress dialog covers the IM send; the activity's onSuccess or onError
            // dismisses it.
            RcProgressDialog.show(activity);
            activity.pendingMessage =ImUtil.getInstance().sendCpAskMessage(targetUid, ((AskRes) baseRes.response_data).ask_id, text, activity.day, activity.intimacy, ringId, activity.ringFlash, activity.charmValue, activity.loveValue, activity.ringUrl, activity);
        } else {
            RCToast.show(activity, null, null, HSingApplication.getStringRes(R.string.deal_error));
        }

    }

    @Override
    public void onFailure(int i, String s, int i1, Object o) {
        RcProgressDialog.dismiss();
        RCToast.show(activity, null, null, HSingApplication.getStringRes(R.string.deal_error));
    }

    @Override
    public void onResult(int i, BaseRes<AskRes> o, int i1, Object o1) {
        this.handleResponse((BaseRes) o);
    }
}

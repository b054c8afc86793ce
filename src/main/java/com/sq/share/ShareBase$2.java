/*
 * Callback for the Messenger message dialog built in ShareBase.shareToMessenger; it mirrors the
 * share dialog callback but tags the shared event "message". Success logs, shows the success toast
 * and posts handled true; an error shows the failure toast and posts handled false; a cancel is
 * only logged.
 */
package com.sq.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.views.RCToast;

public class ShareBase$2 implements  FacebookCallback {

    public final ShareBase shareBase;

    public ShareBase$2(ShareBase shareBase) {
        super();
        this.shareBase = shareBase;
    }

    public void onSuccess(Object result) {
        Sharer.Result shareResult = (Sharer.Result) result;
        reportSuccess();
    }

    public void onCancel() {
        LogUtil.debug("mMesDialog:", "onCancel");
    }

    /**
     * "message" matches the tag that shareToMessenger posts when Messenger is missing, so a
     * listener sees the same label whether a failure came from the dialog or from the app being
     * absent.
     */
    public void onError(FacebookException error) {
        LogUtil.debug("mMesDialog:", "onError");
        RCToast.show(HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(R.string.share_fail));
        if(error != null){
            error.toString();
        }
        if(shareBase.event!=null) {
            shareBase.event.handled = false;
            shareBase.event.data = "message";
            EventBus.getInstance().post(shareBase.event);
        }
    }

    public void reportSuccess(){
        LogUtil.debug( "mMesDialog:", "onSuccess");
        RCToast.show(HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(R.string.share_success));
        if(shareBase.event!=null) {
            shareBase.event.handled = true;
            shareBase.event.data = "message";
            EventBus.getInstance().post(shareBase.event);
        }
    }
}

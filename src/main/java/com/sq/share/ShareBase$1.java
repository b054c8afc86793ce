/*
 * Receives the outcome of the Facebook share dialog that ShareBase opens and turns it into a toast
 * plus a post of ShareBase's shared event tagged "fb". Success posts handled true and an error
 * posts handled false, while a cancel is only logged and posts nothing.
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

public class ShareBase$1 implements FacebookCallback {

    public final ShareBase shareBase;

    public ShareBase$1(ShareBase shareBase) {
        super();
        this.shareBase = shareBase;
    }

    public void onSuccess(Object result) {
        Sharer.Result shareResult = (Sharer.Result) result;
        reportSuccess();
    }

    public void onCancel() {
        LogUtil.debug("ShareDialog:", "onCancel");
    }

    /**
     * The same event object is changed in place and then posted, so its handled and data fields
     * reflect only the latest outcome; with no event, only the toast appears.
     */
    public void onError(FacebookException error) {
        LogUtil.debug("ShareDialog:", "onError");
        RCToast.show(HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(R.string.share_fail));
        if(error != null){
            error.toString();
        }
        if(shareBase.event!=null) {
            shareBase.event.handled = false;
            shareBase.event.data = "fb";
            EventBus.getInstance().post(shareBase.event);
        }
    }

    public void reportSuccess(){
        RCToast.show(HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(R.string.share_success));
        if(shareBase.event!=null) {
            shareBase.event.handled = true;
            shareBase.event.data = "fb";
            EventBus.getInstance().post(shareBase.event);
        }
    }
}

/*
 * Handles the HTTP response that decides whether the renew dialog should appear. If the request
 * succeeds and likeMeVip has isPopup 1 or 2, it creates a RenewLikeMeVipDialogFragment, gives it
 * the bean and shows it with the FragmentManager passed to the constructor. In every other
 * successful-result case it stores today's formatted date under "key_like_me_vip_expires_tip" and
 * posts event -631 right away. The dialog's onDismiss does the same two steps, so either path ends
 * with them. onFailure does nothing, so neither step happens after a failed request.
 */
package com.quavovo.hsing.fragment;

import androidx.fragment.app.FragmentManager;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.TaskSign;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

public final class RenewLikeMeVipDialogFragment$1 extends OnHttpsListener<BaseRes<TaskSign>> {
    public final FragmentManager fragmentManager;

    public RenewLikeMeVipDialogFragment$1(FragmentManager manager) {
        this.fragmentManager = manager;
    }

    @Override
    public final void onResult(int type, BaseRes<TaskSign> response, int requestCode, Object extra) {
        BaseRes baseRes = (BaseRes) response;
        if (baseRes.isSuccess()) {
            Object data = baseRes.response_data;
            // The null checks come before the getIsPopup calls, and short-circuit evaluation stops
            // at the first failed check, so a missing data object or bean falls through to the
            // store-and-post steps instead of throwing.
            if (data != null && ((TaskSign) data).likeMeVip != null && (((TaskSign) data).likeMeVip.getIsPopup() == 1 || ((TaskSign) baseRes.response_data).likeMeVip.getIsPopup() == 2)) {
                RenewLikeMeVipDialogFragment fragment = new RenewLikeMeVipDialogFragment();
                FragmentManager manager = this.fragmentManager;
                Object responseData = baseRes.response_data;
                TaskSign.LikeMeVipBean likeMeVipBean = ((TaskSign) responseData).likeMeVip;
                if (likeMeVipBean == null) {
                    return;
                }
                fragment.vipInfo = likeMeVipBean;
                // The return skips the store-and-post steps here; they run later, when the shown
                // dialog is dismissed.
                fragment.show(manager, "");
                return;
            }
        }
        String curDate = DateUtil.formatDate(System.currentTimeMillis());
        LoginedSPUtil.getInstance2().putStringAsync("key_like_me_vip_expires_tip", curDate);
        EventBus.getInstance().post(new EventBus.Event(-631));
    }

    @Override
    public final void onFailure(int type, String message, int requestCode, Object extra) {
    }
}

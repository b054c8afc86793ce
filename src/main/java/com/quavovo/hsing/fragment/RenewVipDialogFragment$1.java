/*
 * Handles the reply to a request that returns a TaskSign. Whenever the reply carries likeMeVip, it
 * is cached on the application singleton, even if isSuccess() is false. If the user VIP popup flag
 * qualifies, a RenewVipDialogFragment is built with the TaskSign and shown on the stored
 * FragmentManager. Otherwise today's date is saved under "key_vip_expires_tip" and event -631 is
 * posted. The dialog's onDismiss does the same two steps, so both paths end the same way. A failed
 * request does neither.
 */
package com.quavovo.hsing.fragment;

import androidx.fragment.app.FragmentManager;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.TaskSign;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

public final class RenewVipDialogFragment$1 extends OnHttpsListener<BaseRes<TaskSign>> {
    /**
     * Captured at construction so onResult can show the dialog later, when the reply arrives.
     */
    public final FragmentManager fragmentManager;

    public RenewVipDialogFragment$1(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onFailure(int code, String message, int requestId, Object extra) {
    }

    @Override
    public void onResult(int code, BaseRes<TaskSign> result, int requestId, Object extra) {
        BaseRes res = (BaseRes) result;
        if (res != null && res.response_data != null) {
            TaskSign.LikeMeVipBean likeMeVip = ((TaskSign) res.response_data).likeMeVip;
            if (likeMeVip != null) {
                HSingApplication.getInstance().likeMeVip = likeMeVip;
            }
        }

        // popup types 1 and 2 show the renew dialog
        if (res != null && res.isSuccess() && res.response_data != null && ((TaskSign) res.response_data).userVip != null
                && (((TaskSign) res.response_data).userVip.getIsPopup() == 1 || ((TaskSign) res.response_data).userVip.getIsPopup() == 2)) {
            // taskSign is set before show() because the dialog's onViewCreated reads
            // taskSign.userVip without a null check.
            RenewVipDialogFragment fragment = new RenewVipDialogFragment();
            FragmentManager manager = this.fragmentManager;
            fragment.taskSign = (TaskSign) res.response_data;
            if (fragment.taskSign != null && fragment.taskSign.userVip != null) {
                fragment.show(manager, "");
            }
        } else {
            // This is the path where no dialog is shown, so the date and event that onDismiss
            // would produce are written here.
            String today = DateUtil.formatDate(System.currentTimeMillis());
            LoginedSPUtil.getInstance2().putStringAsync("key_vip_expires_tip", today);
            EventBus.getInstance().post(new EventBus.Event(-631));
        }

    }
}

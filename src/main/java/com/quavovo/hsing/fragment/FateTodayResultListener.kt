/*
 * An HTTP callback that decides, from a recommendation response, whether to show
 * FateTodayFragment. onTransformRes first marks every user as selected when the response is a
 * success. onResult then shows the dialog with those users if the list is non-empty and the
 * FragmentManager has not saved its state. Otherwise it stores today under "today_fate" and posts
 * event -631 itself, the same pair the fragment's onDismiss writes.
 */
package com.quavovo.hsing.fragment

import androidx.fragment.app.FragmentManager
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.FateTodayUserInfo
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.LoginedSPUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import okhttp3.Response

class FateTodayResultListener(private val manager: FragmentManager) : OnHttpsListener<BaseRes<List<FateTodayUserInfo>>>() {
    override fun onResult(requestCode: Int, data: BaseRes<List<FateTodayUserInfo>>?, resultCode: Int, result: Any?) {
        // Stays false when the data or response_data is null, the list is empty, or the state is
        // saved.
        var showed = false
        (data as BaseRes<List<FateTodayUserInfo>>?)?.let { res ->
            res.response_data?.let {
                // The check on manager.isStateSaved() keeps the dialog from being shown when it returns true.
                if (it.isNotEmpty() && !manager.isStateSaved()) {
                    val fragment = FateTodayFragment()
                    // toList makes a new list holding the same item objects, so the dialog's
                    // selection toggles change those objects.
                    fragment.fateUsers = res.response_data?.toList()
                    fragment.show(manager, "fate_today")
                    showed = true
                }
            }
        }
        if (!showed) {
            val today = DateUtil.formatDay(System.currentTimeMillis())
            LoginedSPUtil.getInstance2().putStringAsync("today_fate", today)

            val event = EventBus.Event(-631)
            EventBus.getInstance().post(event)
        }
    }

    override fun onTransformRes(response: Response?, success: Boolean): BaseRes<List<FateTodayUserInfo>>? {
        // When isSuccess is false, the response is returned unchanged and its flags are left as
        // parsed.
        return (super.onTransformRes(response, success) as BaseRes<List<FateTodayUserInfo>>).apply {
            if (this.isSuccess()) {
                // every recommended user starts out selected
                response_data?.forEach {
                    it.client_select = true
                }
            }
        }
    }

    override fun onFailure(requestCode: Int, errorMsg: String?, resultCode: Int, result: Any?) {

    }
}

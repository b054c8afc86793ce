/*
 * A chat gift picker that sends the chosen gift to one user, set through giftTargetUid, in place
 * of a receiver list. The send override makes an HTTP request to the gift-send URL. On a result it
 * posts the sent item to giftSentLiveData, which callers can observe, and then closes the dialog.
 */
package com.sq.im.ui

import android.view.View

import androidx.lifecycle.MutableLiveData

import com.km.live.R
import com.quavovo.hsing.model.FriendsSongMenuGiftItem
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.ui.gift.GiftDialogFragment
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class ChatGiftDialogFragment : GiftDialogFragment() {
    val giftSentLiveData = MutableLiveData<FriendsSongMenuGiftItem?>()
    var giftTargetUid = 0

    init {
        showReceiverList = false
        fromType = 5
        giftSource = 0
        if (view != null && isRemoving) {
            refreshViews()
        }
    }

    override fun sendSingleGift(item: KRoomUserInfo?, sendGiftItem: FriendsSongMenuGiftItem, count: Int) {
        // The item argument is ignored, and the receiver comes only from giftTargetUid. A zero or
        // negative id closes the dialog without sending.
        if (giftTargetUid > 0) {
            val mapArg = mutableMapOf<String, Any?>()
            mapArg["uid"] = giftTargetUid
            mapArg["gid"] = sendGiftItem.id

            HttpsUtils.request(
                ApiUtils.Gift.sendGiftUrl(giftTargetUid, sendGiftItem.bid, sendGiftItem.id, count),
                object : OnHttpsListener<BaseRes<Any>>() {
                    // Runs for any response code, posting the item before dismissing.
                    override fun onResult(code: Int, data: BaseRes<Any>?, extra: Int, cookie: Any?) {
                        ReportUtil.recordClick(582)
                        giftSentLiveData.value = sendGiftItem
                        dismiss()
                    }

                    override fun onFailure(code: Int, msg: String?, extra: Int, cookie: Any?) {}
                }, mapArg)
        } else {
            dismiss()
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.bottom_layout_send_gift_tv -> {
                // No receiver is passed, since the target is held in giftTargetUid.
                sendGift(null, selectedGift, sendNum)
            }
            else -> super.onClick(v)
        }
    }
}

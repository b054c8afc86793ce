/*
 * Gift picker for a video call that sends every gift to one fixed user id through TalkJNI. The
 * send button builds a user object carrying only that id, and onSendGift resolves group gifts,
 * packs an optional bid and closes the window.
 */
package com.sq.call.ui.fragment

import JNI.pack.TalkJNI
import android.app.Activity
import android.view.View
import androidx.collection.ArrayMap
import com.km.live.R
import com.quavovo.hsing.model.FriendsSongMenuGiftItem
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.model.LuckyBoxGiftItem
import com.quavovo.hsing.ui.gift.GiftPopWindow
import com.quavovo.hsing.utils.gson.JsonParser

/**
 * 视频通话礼物
 */
class VideoGiftFragment(userId: Int, activity: Activity) : GiftPopWindow(activity) {

    private val userId: Int
    private val activity:Activity

    init {
        this.userId = userId
        this.activity = activity
        // Tabs 0 and 5 are hidden, and the recipient row is hidden below because the recipient
        // never changes.
        excludeGiftTabs(
            0,
            5
        )

        userLayout.visibility = View.GONE
    }

    override fun onSendGift(
        userInfo: KRoomUserInfo?,
        giftItem: FriendsSongMenuGiftItem,
        luckyBoxGiftItem: LuckyBoxGiftItem?,
        sendCount: Int
    ) {
        val paramsMap = ArrayMap<String, Any>()
        // For a group gift, the first sub-gift marked groupSelect is sent; with no marked one or
        // no sub-gifts, the group item itself is sent.
        val giftItem2 =
            if (giftItem.groupId > 0) {
// 礼物组,且有子礼物 ( 默认发选择的子礼物 )
                val subGifts = giftItem.subGifts
                if (subGifts != null && !subGifts.isEmpty()) {
                    val size = subGifts.size
                    var friendsSongMenuGiftItem: FriendsSongMenuGiftItem? = null
                    var i = 0
                    while (true) {
                        if (i >= size) {
                            break
                        }
                        val item: FriendsSongMenuGiftItem = subGifts[i]
                        if (item.groupSelect) {
                            friendsSongMenuGiftItem = item
                            break
                        }
                        i++
                    }
                    friendsSongMenuGiftItem ?: giftItem
                } else giftItem
            } else giftItem
        // bid goes into the JSON params only when its integer value is above zero; otherwise an
        // empty map is serialized.
        if (Integer.valueOf(giftItem2.bid).toInt() > 0) {
            paramsMap["bid"] = giftItem2.bid
        }
        // The target is the constructor's userId, not the userInfo argument.
        TalkJNI.sendGift(giftItem2.id, sendCount, userId, JsonParser.toJson(paramsMap))

        dismiss()
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.bottom_layout_send_gift_tv) {
            val user = KRoomUserInfo()
            user.setUid(userId)
            requestSendGift(user, selectedGiftItem, selectedLuckyBoxItem, selectedCount)
        } else {
            super.onClick(view)
        }
    }

}

/*
 * Builds share text and links from a bound `ShareMoment` and sends them to `ShareUtil` for each
 * channel, acting as the popup window's share callback. Setting the moment, via `bindMoment`, runs
 * a setter that derives the title, link, content and avatar. Each channel method reads those
 * fields, and some append a channel parameter to `shareLink` before sharing. Building the object
 * subscribes it to `EventBus` event 10103, whose results `onEvent` reports. `release` unsubscribes
 * and drops the activity, so it should run when the handler is done.
 */
package com.quavovo.hsing.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.ClipboardManager
import com.km.live.R
import com.sq.share.ShareUtil
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.ShareToFriendActivity
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.model.ShareItem
import com.quavovo.hsing.model.ShareMoment
import com.quavovo.hsing.views.RCToast
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow

open class SongShareHandler(activity: Activity) : ShareItem.IShareCallback, EventBus.EventSubscriber {

    var shareContent: String? = null
    var shareTitle: String? = null
    var shareLink: String? = null
    var avatarUrl: String? = null

    protected var popupWindow: ShareSongPopupWindow? = null

    protected var shareMoment: ShareMoment? = null
        set(value) {
            // The title is reset even when the moment is null; the link, content and avatar only
            // change for a non-null moment, so they keep earlier values otherwise.
            field = value
            shareTitle = HSingApplication.getStringRes(R.string.share_song_title)
            value?.apply {
                // The moment's usid is XORed with a fixed constant, and the result is appended to
                // the base URL in decimal.
                shareLink = Constants.SONG_SHARE_URL + (usid xor 0xC86E99)
                shareContent = Utils.formatString(
                    HSingApplication.getStringRes(R.string.share_song_content),
                    momentUserNick,
                    songName
                )
                avatarUrl = momentUserAvatar
            }
        }

    /**
     * Created with the same event id that `init` subscribes to.
     */
    private var shareUtil: ShareUtil = ShareUtil(activity,
        EventBus.Event(10103))

    fun release() {
        // After this, `shareToFriends` falls back to the top activity instead of this one.
        shareUtil.activity = null
        EventBus.getInstance().unsubscribe(this)
    }

    init {
        // Runs after the property initializers above, so `shareUtil` already exists here.
        EventBus.getInstance().subscribe(this, 10103)
    }

    override fun shareToFriend(friend: NewUserInfo?) {
    }

    override fun shareToLine() {
        // Kotlin templates print null fields as "null", so an unbound handler sends
        // "null\r\nnull&channel=ch_line".
        val content = "$shareContent\r\n$shareLink&channel=ch_line"
        shareUtil.shareToLine(content)
        ReportUtil.recordClick(423)

    }

    override fun shareToWhat() {
    }

    override fun shareToFriends() {
        shareMoment?.let {
            // A released handler has no activity, so the top activity starts the friend picker
            // instead.
            val context: Activity = shareUtil.activity ?: ActivityUtil.getTopActivity()
            val intent = Intent(context, ShareToFriendActivity::class.java).apply {
                putExtra("extra_song", it)
            }
            context.startActivity(intent)
        }
        ReportUtil.recordClick(421)
    }

    override fun shareToZaloFriend() {
        ReportUtil.recordClick(423)
        shareUtil.shareToZalo(shareTitle, shareContent, shareLink, avatarUrl, 0)
    }

    override fun shareToZaloCircle() {
    }

    override fun shareToFb() {
        // This overwrites the field itself, so the suffix stays on `shareLink` for every later
        // channel call on this handler.
        shareLink = "$shareLink&channel=ch_facebook"
        shareLink?.apply {
            shareUtil.shareLink(shareTitle, shareContent, this, avatarUrl, 1)
        }
        ReportUtil.recordClick(424)

    }

    override fun shareToIns() {
    }

    override fun shareToWX() {
    }

    override fun shareToWXCircle() {
    }

    override fun shareToMessenger() {
        shareLink = "$shareLink&channel=ch_fb_messager"
        shareLink?.apply {
            shareUtil.shareToMessenger(shareTitle, shareContent, this, avatarUrl)
        }

        ReportUtil.recordClick(425)
    }

    override fun shareToTwitter() {
    }

    override fun copyLink() {
        shareLink = "$shareLink&channel=ch_copy_link"
        // Uses the application context, so copying works even after `release`.
        val cm = HSingApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setText(shareLink)
        RCToast.show(HSingApplication.getInstance(), R.string.copied)
        ReportUtil.recordClick(426)
    }

    override fun onEvent(event: EventBus.Event) {
        // For "miyou" the event's extra is cast to `Int` and reported in place of 0; both branches
        // report 1 when the event was not handled and 0 when it was.
        if (event.data == "miyou") {
            ReportUtil.reportShareClick(
                0,
                2,
                event.extra as Int,
                shareMoment?.getUsid() ?: 0,
                "miyou",
                if (!event.handled) 1 else 0
            )
        } else {
            ReportUtil.reportShareClick(
                0,
                2, 0,
                shareMoment?.getUsid() ?: 0,
                event.data as String,
                if (!event.handled) 1 else 0
            )
            // Only events other than "miyou" also record click 422.
            ReportUtil.recordClick(422)
        }
    }

    companion object {

        @JvmStatic
        fun create(activity: Activity, popupWindow: ShareSongPopupWindow): SongShareHandler {
            return SongShareHandler(activity).apply {
                this.popupWindow = popupWindow
                // Makes this handler receive the popup's channel clicks.
                popupWindow.callback = this

            }
        }
    }

    fun bindMoment(shareMoment: ShareMoment?) {
        // Goes through the `shareMoment` setter, so the derived share fields are rebuilt.
        this.shareMoment = shareMoment
    }
}

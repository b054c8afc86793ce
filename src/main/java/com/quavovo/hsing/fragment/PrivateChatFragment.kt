/*
 * Runs a one-to-one chat screen with the peer whose uid arrives in the "opposite_uid" argument,
 * keeping one ArrayList of V2TIMMessage that PrivateChatAdapter renders. History comes from
 * getC2CHistoryMessageList into onSuccess, which filters, flags and de-duplicates messages by
 * msgID and then sorts them by timestamp. Live messages come from ImUtil through onMessages and
 * onMessagesLoaded, and event bus codes add more. For custom messages, the "type" in the JSON
 * description decides whether the message is shown, hidden, replaced by a synthesized tip or used
 * to trigger a fresh lookup of the peer's NewUserInfo. Outgoing messages are appended at once, and
 * a single shared sendCallback then updates accost counters, tips and per-message flags.
 * onViewCreated creates the list, adapter, handler and runnable that every other path uses, and
 * onDestroyView removes the subscriptions made in onCreateView.
 */
package com.quavovo.hsing.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.km.live.R
import common.app.util.helper.LabelTextBinder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sq.api.CoupleApi
import com.sq.api.PairingApi
import com.sq.cp.entity.ClockInRes
import com.sq.cp.ui.fragment.ClockInFragment
import com.sq.im.ui.ChatGiftDialogFragment
import com.sq.utils.BgHandler
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMImageElem
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.AlbumDetailActivity
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.adapter.PrivateChatAdapter
import com.quavovo.hsing.db.IMMessageDbHelper
import com.quavovo.hsing.db.SessionDbHelper
import com.quavovo.hsing.dialog.CourtingCardDialogFragment
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.IMMessage
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.model.Photo
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.ImUtil
import com.quavovo.hsing.utils.LoginedSPUtil
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.NotificationUtil
import com.quavovo.hsing.utils.PhotoUtil
import com.quavovo.hsing.utils.PublicSPUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.ChatInputLayout
import com.quavovo.hsing.views.ChatTopicLayout
import com.quavovo.hsing.views.CustomLinearLayoutManager
import com.quavovo.hsing.views.HSingSwipeRefreshLayout
import com.quavovo.hsing.views.RCToast
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.RcProgressDialog
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * Implements several listener interfaces so that the topic bar, pull-to-refresh, input layout,
 * history query, user info lookup, ImUtil message feed, clicks and the event bus all call back
 * into this one instance; onSuccess and onError here serve the V2TIMValueCallback used for history
 * loads.
 */
class PrivateChatFragment : BasicFragment(), ChatTopicLayout.OnChatTopicListener, SwipeRefreshLayout.OnRefreshListener,
        ChatInputLayout.IChatInputCallback, V2TIMValueCallback<List<V2TIMMessage>>, NewUserInfoUtil.OnGetUserInfoCallback,
        ImUtil.MsgCallback, View.OnClickListener, EventBus.EventSubscriber {


    /**
     * Despite the name, this holds layoutManager.childCount, the number of attached item views;
     * scrollToLatest and ChatOnScrollListener.onScrolled both write it.
     */
    @JvmField
    var lastVisiblePosition: Int = 0
    /**
     * Holds the adapter position of the first visible item, taken from
     * findFirstVisibleItemPosition.
     */
    @JvmField
    var visibleItemCount: Int = 0
    /**
     * Holds layoutManager.itemCount, the total number of items in the list.
     */
    @JvmField
    var firstVisiblePosition: Int = 0
    /**
     * Peer profile with relation, friend state, intimacy and price fields; it is null until a
     * lookup returns, and several paths return early or skip work while it is null.
     */
    @JvmField
    var userInfo: NewUserInfo? = null
    /**
     * Created lazily by showCourtingCard and reused for every later card.
     */
    @JvmField
    var courtingCardDialog: CourtingCardDialogFragment? = null
    /**
     * Read from the "extra_cupid" argument. A value of 1 makes sendText send a cupid greeting
     * first and makes sendCallback send a cupid gift; sendCallback resets it to 0 when the
     * application's cupid switch is off.
     */
    @JvmField
    var cupidType: Int = 0

    /**
     * Created on first use by showAccostFailDialog and reused afterwards.
     */
    @JvmField
    var accostFailDialog: AccostFailDialogFragment? = null
    /**
     * Free accost count, taken from the "hellow_gift_cnt" field. At 0, sendText blocks an accost
     * send, and sendCallback lowers this count by one per successful accost send while it is above
     * 0.
     */
    @JvmField
    var accostFreeLeft: Int = 0
    /**
     * Used accost count, taken from the "chat_accost_chat_cout" field and compared against the
     * application's accostLimit in sendText and sendCallback.
     */
    @JvmField
    var accostUsedCount: Int = 0

    /**
     * View references bound in onViewCreated; the non-null assertions elsewhere rely on that
     * method having run.
     */
    @JvmField
    var swipeRefreshLayout: HSingSwipeRefreshLayout? = null
    @JvmField
    var recyclerView: RecyclerView? = null
    @JvmField
    var inputLayout: ChatInputLayout? = null
    /**
     * Built in onViewCreated with the messages list; every change to that list in this class is
     * followed by notifyDataSetChanged, since no ranged notifications are used.
     */
    @JvmField
    var adapter: PrivateChatAdapter? = null

    /**
     * Its childCount, itemCount and first visible position are what scrollToLatest uses to decide
     * how to scroll.
     */
    @JvmField
    var layoutManager: CustomLinearLayoutManager? = null
    /**
     * The single list the adapter shows. Each history load sorts it by ascending timestamp; live
     * and sent messages are appended at the end, and the price tip is inserted at index 0.
     */
    @JvmField
    var messages: ArrayList<V2TIMMessage>? = null
    /**
     * Peer uid from the "opposite_uid" argument, turned into a string for every IM call. A value
     * of 0 makes onViewCreated show an error and load nothing, and the value 10000 gets special
     * handling in several places.
     */
    @JvmField
    var oppositeUid: Int = 0
    /**
     * Main-thread Handler that delays scrollToBottomRunnable by 300 ms.
     */
    @JvmField
    var handler: Handler? = null

    /**
     * One shared instance, so every delayed scroll posts the same runnable.
     */
    @JvmField
    var scrollToBottomRunnable: ScrollToBottomRunnable? = null
    /**
     * The message most recently created or sent here. sendCallback.onError marks this message
     * rather than the message it reports on, and the first-accost note is attached to it.
     */
    @JvmField
    var lastCustomMessage: V2TIMMessage? = null

    /**
     * Incremented each time the price tip is inserted at the head of the list.
     */
    @JvmField
    var lastIndex: Int = 0
    /**
     * Created on the first gift button click; its LiveData observer is registered only at that
     * moment.
     */
    @JvmField
    var giftDialog: ChatGiftDialogFragment? = null
    /**
     * Set when history contains the user's own type 203 tip with inner type 1.
     */
    @JvmField
    var peerSentFlag: Boolean = false
    /**
     * Guards insertFollowTipOne so its tip is inserted once. It is also set when history already
     * holds the user's own type 203 tip with inner type 0.
     */
    @JvmField
    var followTipOneSent: Boolean = false
    /**
     * Guards insertFollowTipThree; it is set as soon as the tip is sent, or when history shows the
     * tip was sent before.
     */
    @JvmField
    var followTipThreeSent: Boolean = false
    /**
     * Built on the first showCpApplyDialog call and shown again on later calls.
     */
    @JvmField
    var cpDisconnectDialog: RcConfirmDialog? = null

    /**
     * Set by reloadMessages when an IM login has to happen first; event -400 clears it and runs
     * the reload.
     */
    @JvmField
    var pendingReload: Boolean = false
    /**
     * True while the RecyclerView is in any non-idle scroll state; scrollToLatest does nothing
     * then, so it does not fight the user's own scrolling.
     */
    @JvmField
    var userScrolling: Boolean = false

    /**
     * Static helpers that take the fragment explicitly; their network results go to listener
     * objects that keep the fragment reference.
     */
    companion object Loader {
        const val defaultFlag = 0

        /**
         * Asks the server ("gift.sendCupidGift") to send the cupid gift to the peer. The reply
         * goes to CupidGiftListener, built with the fragment and the upgrade flag; sendCallback
         * calls this with upgrade true.
         */
        @JvmStatic
        fun sendCupidGift(fragment: PrivateChatFragment, upgrade: Boolean) {
            val uid = fragment.oppositeUid
            val map = ApiUtils.newRequestParams("gift.sendCupidGift")
            map.put("cupid_uid", uid)
            HttpsUtils.request(map, CupidGiftListener(fragment, upgrade))
        }

        /**
         * Requests the "backPhoto.photoList" album with the user's token and uid; the reply goes
         * to MessagePhotoListListener together with the message it relates to.
         */
        @JvmStatic
        fun loadPhotoList(fragment: PrivateChatFragment, message: V2TIMMessage?) {
            val params = HashMap<String, Any>()
            params.put("token", HSingApplication.getInstance().getToken())
            LabelTextBinder.putUid(HSingApplication.getInstance(), params, "uid")
            // touid is added only when the peer is someone else, so a chat with the user's own uid
            // requests the user's own album.
            if (fragment.oppositeUid != HSingApplication.getInstance().getUid()) {
                params.put("touid", fragment.oppositeUid)
            }
            params.put("action", "backPhoto.photoList")
            HttpsUtils.request(params, MessagePhotoListListener(fragment, message))
        }

        /**
         * Answers a super-like request with accept 1 or 0 while a progress dialog is shown; the
         * dialog is dismissed on both the result and the failure path.
         */
        @JvmStatic
        fun sendPairingRequest(fragment: PrivateChatFragment, message: V2TIMMessage?, accept: Int) {
            RcProgressDialog.show(fragment.activity)
            val params = PairingApi.acceptSuperLike(fragment.oppositeUid, accept)
            HttpsUtils.request(Constants.indexPhpUrl, params, object : OnHttpsListener<BaseRes<Any>>() {
                override fun onResult(code: Int, data: BaseRes<Any>?, flag: Int, tag: Any?) {
                    RcProgressDialog.dismiss()
                    val response = data as BaseRes<Any>
                    if (response.isSuccess()) {
                        if (fragment.adapter != null && message != null) {
                            // On success, the message's local marker is replaced by
                            // "superLike_accept" or "superLike_ignore". The adapter then redraws
                            // it, and sendCallback no longer finds the plain "superLike" marker on
                            // it. A null message, as passed from sendCallback, skips this redraw.
                            message.localCustomData = if (accept == 1) "superLike_accept" else "superLike_ignore"
                            fragment.adapter!!.notifyDataSetChanged()
                            fragment.scrollToLatest(true)
                        }
                    }
                }

                override fun onFailure(code: Int, respMsg: String?, flag: Int, tag: Any?) {
                    RcProgressDialog.dismiss()
                }
            })
        }
    }

    /**
     * Records click 903, shows the accost-fail dialog, and refreshes both accost counters from the
     * server in the background.
     */
    fun showAccostFailDialog() {
        ReportUtil.recordClick(903)
        if (accostFailDialog == null) {
            accostFailDialog = AccostFailDialogFragment()
        }
        // isVisible keeps a second show from being attempted while the dialog is already on
        // screen.
        if (!accostFailDialog!!.isVisible) {
            accostFailDialog!!.show(fragmentManager!!, "")
        }
        // Refreshes accostUsedCount and accostFreeLeft so the next sendText check uses server
        // values; a failure or a JSON error leaves the old values in place.
        val params = ApiUtils.newRequestParams("Action/Accost.getBalanceAndCardCnt")
        HttpsUtils.request(Constants.indexPhpUrl, params, object : OnHttpsListener<BaseRes<String>>() {
            override fun onResult(code: Int, response: BaseRes<String>?, flag: Int, tag: Any?) {
                if (code == 200 && (response as BaseRes<String>).isSuccess()) {
                    try {
                        val jsonObject = JSONObject(response.response_data as String)
                        accostUsedCount = jsonObject.optInt("chat_accost_chat_cout")
                        accostFreeLeft = jsonObject.optInt("hellow_gift_cnt")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onFailure(code: Int, msg: String?, flag: Int, tag: Any?) {}
        })
    }

    /**
     * Inserts the first follow tip locally once the conversation is long enough and the peer is in
     * friend state 0 or 3.
     */
    fun insertFollowTipOne() {
        // Because of operator precedence, this returns when userInfo is null or when the friend
        // state is anything other than 0 or 3.
        if (userInfo == null || userInfo!!.getFriend() != 0 && userInfo!!.getFriend() != 3) {
            return
        }
        // The tip needs at least 10 items in the list, and tips and other local items count toward
        // that total.
        if (messages != null && messages!!.size >= 10) {
            if (!followTipOneSent) {
                try {
                    val msgJson = JSONObject()
                    msgJson.put("type", 203)
                    val dataJson = JSONObject()
                    dataJson.put("text", HSingApplication.getStringRes(R.string.chat_follow_tip_1))
                    dataJson.put("type", 0)
                    // The description carries type 203 and the data carries inner type 0; on
                    // reload, onSuccess recognises this pair to set followTipOneSent.
                    lastCustomMessage = V2TIMManager.getMessageManager().createCustomMessage(
                            dataJson.toString().toByteArray(), msgJson.toString(), null)
                    // The message is stored only in local storage of the peer's conversation, with
                    // the user as sender, and is not sent to the peer.
                    V2TIMManager.getMessageManager()
                            .insertC2CMessageToLocalStorage(lastCustomMessage, "" + oppositeUid,
                                    "" + HSingApplication.getInstance().getUid(), object : V2TIMValueCallback<V2TIMMessage> {
                                override fun onSuccess(message: V2TIMMessage?) {
                                    messages!!.add(message as V2TIMMessage)
                                    adapter!!.notifyDataSetChanged()
                                    // The flag is set only after the insert succeeds, so a failed
                                    // insert lets a later call try again.
                                    followTipOneSent = true
                                    ReportUtil.recordClick(597)
                                }

                                override fun onError(i: Int, s: String?) {

                                }
                            })
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Builds a photo list from every message that has an image element, taking the URL of the
     * first entry in its image list. It then opens AlbumDetailActivity at the entry whose path
     * equals uri.
     */
    fun openImagePreview(uri: String?) {
        var currentIndex = 0
        val photoList = ArrayList<Photo>()

        for (i in messages!!.indices) {
            val message = messages!![i]
            if (message != null && message.imageElem != null) {
                val imageElem: V2TIMImageElem? = message.imageElem
                if (imageElem!!.imageList != null && imageElem.imageList.isNotEmpty()) {
                    val photo = Photo()
                    photo.path = (imageElem.imageList[0] as V2TIMImageElem.V2TIMImage).getUrl()
                    photoList.add(photo)
                    // currentIndex stays 0 when no URL matches, so the viewer then opens at the
                    // first image.
                    if (uri == photo.path) {
                        currentIndex = photoList.indexOf(photo)
                    }
                }
            }
        }
        // When no message has an image, nothing is opened.
        if (photoList.size > 0) {
            val intent = Intent(context, AlbumDetailActivity::class.java)
            intent.putExtra("photo_list", photoList)
            intent.putExtra("photo_position", currentIndex)
            ActivityUtil.startActivitySafely(context, intent)
        }
    }

    /**
     * Live messages from ImUtil are converted to V2TIMMessage through LabelTextBinder and passed
     * on with stopSound false.
     */
    override fun onMessages(messages: List<TIMMessage>) {
        onMessagesLoaded(messages.map { LabelTextBinder.toV2TIMMessage(it) }, false)
    }

    /**
     * Handles a batch of live messages. It marks the accost gift, acts on custom message types,
     * adds synthesized tip messages, and appends the peer's own messages before refreshing the
     * list once at the end.
     */
    fun onMessagesLoaded(newMessages: List<V2TIMMessage>, stopSound: Boolean) {
        var needNotify = false
        // Walks the batch from its last element to its first, so the batch is appended to messages
        // in the reverse of its given order.
        for (i in newMessages.indices.reversed()) {
            val message = newMessages.get(i)

            // A multi-element message with localCustomInt 0 carries a "jewel" value in a custom
            // element's desc. When there are several custom elements, the last one read wins. A
            // nonzero value turns on the accost gift in the input bar.
            if (LabelTextBinder.getElementCount(message) > 1 && message.localCustomInt == 0) {
                var jewelCount = 0
                for (j in 0 until LabelTextBinder.getElementCount(message)) {
                    val messageBaseElement = LabelTextBinder.getTIMMessage(message)!!.getElement(j)
                    if (messageBaseElement is TIMCustomElem) {
                        try {
                            jewelCount = JSONObject(messageBaseElement.desc).getInt("jewel")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
                if (jewelCount == 0) {
                    return
                }
                inputLayout!!.setHasAccostGift(true)
            }

            // Only a type 205 tip from the opposite user stays out of the list
            var needAdd = true
            try {
                if (message.customElem != null) {
                    // optInt gives 0 when the description has no "type"; that case reaches the
                    // else branch and matches none of its inner cases.
                    val type = JSONObject(message.customElem.description).optInt("type")
                    when (type) {
                        // Adds a synthesized message of type 1402 when the data's inner type is 1,
                        // and of type 1401 otherwise, with the data's uid as sender. A uid of 0
                        // adds nothing.
                        1400 -> {
                            val data = JSONObject(String(message.customElem.data, Charset.forName("utf-8")))
                            val operType = data.optInt("type")
                            val uid = data.optInt("uid")
                            if (uid != 0) {
                                val msgJson = JSONObject()
                                msgJson.put("type", if (operType == 1) 1402 else 1401)
                                val newMessage = V2TIMManager.getMessageManager().createCustomMessage(
                                        data.toString().toByteArray(), msgJson.toString(), null)
                                LabelTextBinder.getTIMMessage(newMessage)!!.setSender("" + uid)
                                messages!!.add(newMessage)
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                        // Turns the data's "msg" text into a type 204 message that is appended to
                        // the list only; it is neither stored nor sent.
                        1200 -> {
                            val data = JSONObject(String(message.customElem.data, Charset.forName("utf-8")))
                            val content = data.optString("msg")
                            val msgJson = JSONObject()
                            msgJson.put("type", 204)
                            val dataJson = JSONObject()
                            dataJson.put("text", content)
                            val newMessage = V2TIMManager.getMessageManager().createCustomMessage(
                                    dataJson.toString().toByteArray(), msgJson.toString(), null)
                            messages!!.add(newMessage)
                            adapter!!.notifyDataSetChanged()
                        }
                        // Same type 204 conversion as the 1200 case, but only when the data names
                        // a nonzero uid.
                        1100 -> {
                            val data = JSONObject(String(message.customElem.data, Charset.forName("utf-8")))
                            val friUid = data.optInt("uid")
                            val content = data.optString("msg")
                            if (friUid != 0) {
                                val msgJson = JSONObject()
                                msgJson.put("type", 204)
                                val dataJson = JSONObject()
                                dataJson.put("text", content)
                                val newMessage = V2TIMManager.getMessageManager().createCustomMessage(
                                        dataJson.toString().toByteArray(), msgJson.toString(), null)
                                messages!!.add(newMessage)
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                        // Re-creates the message with its own type, an empty data object and the
                        // user as sender, but only when the data names a nonzero touid.
                        1300, 1301 -> {
                            val data = JSONObject(String(message.customElem.data, Charset.forName("utf-8")))
                            val friUid = data.optInt("touid")
                            if (friUid != 0) {
                                val msgJson = JSONObject()
                                msgJson.put("type", type)
                                val dataJson = JSONObject()
                                val newMessage = V2TIMManager.getMessageManager().createCustomMessage(
                                        dataJson.toString().toByteArray(), msgJson.toString(), null)
                                LabelTextBinder.getTIMMessage(newMessage)!!.setSender("" + HSingApplication.getInstance().getUid())
                                messages!!.add(newMessage)
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                        else -> {
                            if (oppositeUid == 10000 && ImUtil.getInstance().isSystemType(type)) {
                                return
                            }
                            when (type) {
                                // Asks the server for the current intimacy with the peer; the
                                // reply goes to IntimacyListener built with this fragment.
                                220 -> {
                                    val params = ApiUtils.newRequestParams("user.getUserIntimacy")
                                    params.put("touid", oppositeUid)
                                    HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.getUserIntimacy", HttpsUtils.HttpMethod.POST, params, IntimacyListener(this), 0, null)
                                }
                                // Only a "ret" of 2 triggers a fresh lookup of the peer's info,
                                // whose reply arrives in onUserInfoResult.
                                602 -> {
                                    val data = JSONObject(String(message.customElem.data, Charset.forName("utf-8")))
                                    if (data.has("ret") && data.optInt("ret") == 2) {
                                        NewUserInfoUtil.getInstance().getUserInfo(oppositeUid, this, "withRelation")
                                    }
                                }
                                // Acts only when the user is one of the two sides. It then reloads
                                // the peer info and forces the final refresh and scroll.
                                607 -> {
                                    val data = JSONObject(String(message.customElem.data, Charset.forName("utf-8")))
                                    val fromUid = data.optInt("from_uid")
                                    val toUid = data.optInt("to_uid")
                                    if (fromUid == HSingApplication.getInstance().getUid() || toUid == HSingApplication.getInstance().getUid()) {
                                        needNotify = true
                                        NewUserInfoUtil.getInstance().getUserInfo(oppositeUid, this, "withRelation")
                                    }
                                }
                                606 -> {
                                    val data = JSONObject(String(message.customElem.data, Charset.forName("utf-8")))
                                    val ret = data.optInt("ret")
                                    var fromUid = data.optInt("from_uid")
                                    val toUid = data.optInt("to_uid")
                                    if (fromUid == HSingApplication.getInstance().getUid() || toUid == HSingApplication.getInstance().getUid()) {
                                        needNotify = true
                                        // With ret 1, a type 605 message is added whose sender is
                                        // the other party. For a user uid of 5, from 5 to 9 gives
                                        // sender "9", and from 9 to 5 also gives "9".
                                        if (ret == 1) {
                                            val builder = StringBuilder()
                                            if (fromUid == HSingApplication.getInstance().getUid()) {
                                                fromUid = toUid
                                            }
                                            val sender = builder.append(fromUid).append("").toString()
                                            val msgJson = JSONObject()
                                            msgJson.put("type", 605)
                                            val newMessage = V2TIMManager.getMessageManager().createCustomMessage(
                                                    JSONObject().toString().toByteArray(), msgJson.toString(), null)
                                            LabelTextBinder.getTIMMessage(newMessage)!!.setSender(sender)
                                            messages!!.add(newMessage)
                                            scrollToLatest(true)
                                        }
                                        NewUserInfoUtil.getInstance().getUserInfo(oppositeUid, this, "withRelation")
                                    }
                                }
                                608 -> {
                                    NewUserInfoUtil.getInstance().getUserInfo(oppositeUid, this, "withRelation")
                                }
                                // Updates the peer's intimacy when the data targets this peer and
                                // carries both "value" and "level". Any "is_ask_cp" field then
                                // also triggers a fresh peer lookup.
                                210 -> {
                                    val data = JSONObject(String(message.customElem.data, Charset.forName("UTF-8")))
                                    if (data.has("touid")) {
                                        val toUid = data.optInt("touid")
                                        // The stored total only moves up. With a total of 30, a
                                        // value of 25 is ignored, while 40 replaces it together
                                        // with the new level.
                                        if (toUid == oppositeUid && data.has("value") && data.has("level")) {
                                            val value = data.optInt("value")
                                            val info = userInfo ?: return
                                            // Creates an empty intimacy record when the peer info
                                            // has none, so the comparison below has a total to
                                            // read.
                                            if (info.intimacy == null) {
                                                info.intimacy = NewUserInfo.IntimacyBean()
                                            }
                                            val intimacy = userInfo!!.intimacy
                                            if (value > intimacy.total) {
                                                intimacy.total = value
                                                intimacy.setRelation(data.optInt("level"))
                                            }
                                        }
                                        if (data.has("is_ask_cp")) {
                                            val askCp = data.optInt("is_ask_cp")
                                            // A couple request for this peer adds a type 604
                                            // message only when the peer has no couple, meaning
                                            // cp_info is null or its cp_uid is 0.
                                            if (toUid == oppositeUid && askCp == 1) {
                                                val cpInfo = userInfo!!.cp_info
                                                if (cpInfo == null || cpInfo.cp_uid == 0) {
                                                    val msgJson = JSONObject()
                                                    msgJson.put("type", 604)
                                                    val newMessage = V2TIMManager.getMessageManager().createCustomMessage(
                                                            JSONObject().toString().toByteArray(), msgJson.toString(), null)
                                                    messages!!.add(newMessage)
                                                }
                                            }
                                            NewUserInfoUtil.getInstance().getUserInfo(oppositeUid, this, "withRelation")
                                        }
                                    }
                                }
                                // A type 203 tip from the peer with inner type 3 moves friend
                                // state 1 to 2; all other states are left alone.
                                203 -> {
                                    if (message.sender == "" + oppositeUid) {
                                        if (JSONObject(String(message.customElem.data, Charset.forName("UTF-8"))).optInt("type") == 3) {
                                            if (userInfo != null && userInfo!!.getFriend() == 1) {
                                                userInfo!!.setFriend(2)
                                            }
                                        }
                                    }
                                }
                                // A type 205 tip from the peer moves friend state 2 to 1 and state
                                // 3 to 0.
                                205 -> {
                                    if (message.sender == "" + oppositeUid) {
                                        if (userInfo != null && userInfo!!.getFriend() == 2) {
                                            userInfo!!.setFriend(1)
                                        } else if (userInfo != null && userInfo!!.getFriend() == 3) {
                                            userInfo!!.setFriend(0)
                                        }
                                        needAdd = false
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A parse failure leaves needAdd true, so the original message is still shown.
                e.printStackTrace()
            }

            // Only messages whose sender is the peer are added here; messages from any other
            // sender, the user included, are not.
            if (message.sender == "" + oppositeUid && needAdd) {
                this.messages!!.add(message)


                // Each added message can push the list past the 10-item and 50-item thresholds of
                // the two follow tips.
                insertFollowTipOne()
                insertFollowTipThree()


                needNotify = true
            }
        }
        // The synthesized 1400, 1200, 1100 and 1300 items already refreshed the adapter
        // themselves. This final refresh and scroll runs only after an added peer message or the
        // 606 and 607 cases.
        if (needNotify) {
            adapter!!.notifyDataSetChanged()
            scrollToLatest(true)
        }
    }

    /**
     * A topic pick hides the keyboard, goes through the same sendText checks as typed text,
     * records click 120, and tells the server which topic was used.
     */
    override fun onTopicSelected(content: String?, modelId: Int, topicId: Int) {
        inputLayout?.setKeyboardVisible(false)
        sendText(content)
        ReportUtil.recordClick(120)
        val params = HashMap<String, Any>()
        params.put("action", "matchOnline.useMatchHellowText")
        LabelTextBinder.putInts(modelId, params, "type", topicId, "id")
        params.put("token", HSingApplication.getInstance().getToken())
        // The server call only records the used topic; its result and its failure are both
        // ignored.
        HttpsUtils.request(Constants.indexPhpUrl, "matchOnline.useMatchHellowText", HttpsUtils.HttpMethod.GET, params, object : OnHttpsListener<BaseRes<Any>>() {
            override fun onResult(code: Int, data: BaseRes<Any>?, flag: Int, tag: Any?) {
            }

            override fun onFailure(code: Int, msg: String?, flag: Int, tag: Any?) {

            }
        }, 0, null)
    }

    /**
     * cardId is not passed to the card itself; it goes only to CourtingResultCallback, together
     * with the fragment and quotaUid.
     */
    fun showCourtingCard(quotaUid: Int, cardId: Int, quotaType: Int, color: Int, song: String, singer: String, buttonType: Int, date: Int, time: String) {
        if (courtingCardDialog == null) {
            courtingCardDialog = CourtingCardDialogFragment()
        }
        courtingCardDialog!!.showCard(quotaUid, quotaType, color, song, singer, buttonType, date, time, CourtingResultCallback(this, quotaUid, cardId), fragmentManager)
    }

    /**
     * Pull-to-refresh handler: it blocks touches on the list with a listener that consumes every
     * event until onSuccess replaces that listener, then asks for 20 history messages before an
     * anchor.
     */
    override fun onRefresh() {
        recyclerView!!.setOnTouchListener(View.OnTouchListener { view, motionEvent -> true })
        val messages = ArrayList<V2TIMMessage>()
        messages.addAll(this.messages as ArrayList<V2TIMMessage>)
        var lastMessage: V2TIMMessage? = null
        // Walking from the end of a copy of the list, each message without a custom element
        // overwrites the anchor and the walk continues. The first custom message that has a "type"
        // other than 202 becomes the anchor and stops the walk. When there is no such custom
        // message, the anchor ends as the earliest message without a custom element, and it stays
        // null when no message qualifies.
        for (i in messages.indices.reversed()) {
            val message = messages[i]
            if (message != null && message.customElem != null) {
                try {
                    val jsonObject = JSONObject(message.customElem.description)
                    if (jsonObject.has("type") && jsonObject.optInt("type") != 202) {
                        lastMessage = message
                        break
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                lastMessage = message
            }
        }
        // Results arrive in this fragment's onSuccess, which skips any message whose msgID is
        // already in the list.
        loadC2CHistory(20, lastMessage, this)
    }

    /**
     * Shows the confirm dialog for the peer's request to end the couple relation; userInfo must
     * already be loaded because its nick is read.
     */
    fun showCpApplyDialog(direction: Int) {
        val nickName = userInfo!!.nick
        // The dialog and its listeners are built only on the first call, so later calls show the
        // nickname and direction bound at that time.
        if (cpDisconnectDialog == null) {
            cpDisconnectDialog = RcConfirmDialog(activity)
            cpDisconnectDialog!!.messageGravity = Gravity.CENTER
            cpDisconnectDialog!!.message = Utils.formatString(HSingApplication.getStringRes(R.string.apply_for_cp_disconnect), nickName)
            cpDisconnectDialog!!.negativeText = HSingApplication.getStringRes(R.string.rejected)
            cpDisconnectDialog!!.negativeListener = RefuseDisconnectClickListener(this, direction)
            cpDisconnectDialog!!.positiveText = HSingApplication.getStringRes(R.string.agree)
            cpDisconnectDialog!!.positiveListener = AgreeDisconnectClickListener(this, direction)
            cpDisconnectDialog!!.setCanceledOnTouchOutside(true)
        }
        cpDisconnectDialog!!.show()
    }

    /**
     * Posts the shared scroll runnable 300 ms later; posting it again before it runs schedules one
     * more run.
     */
    override fun scrollToBottom() {
        handler!!.postDelayed(scrollToBottomRunnable!!, 300)
    }

    /**
     * Replies with auth false or with null info are ignored, and the previous userInfo is kept.
     */
    override fun onUserInfoResult(auth: Boolean, userInfo: NewUserInfo?, tag: Any?) {
        if (auth && userInfo != null) {
            this.userInfo = userInfo
            if (oppositeUid != 10000) {
                // For user_relation 0, 2, 3 or 4, matchOnline.getMatchInfo is called once per
                // peer. The key joins a base built by LabelTextBinder.appendKey with the peer uid
                // and is set to 1 only after a successful reply, so a failed call is made again on
                // the next lookup.
                if (userInfo.userRelation != null && (userInfo.userRelation.user_relation == 0 || userInfo.userRelation.user_relation == 2 || userInfo.userRelation.user_relation == 3 || userInfo.userRelation.user_relation == 4)) {
                    val builder = StringBuilder()
                    LabelTextBinder.appendKey(HSingApplication.getInstance(), builder, "addInfoCard")
                    val key = builder.append(oppositeUid).toString()
                    if (PublicSPUtil.getInstance().getInt2(key, 0) == 0) {
                        val params = LabelTextBinder.newParams("action", "matchOnline.getMatchInfo")
                        params.put("token", HSingApplication.getInstance().getToken())
                        params.put("push_uid", oppositeUid)
                        HttpsUtils.request(Constants.indexPhpUrl, params, object : OnHttpsListener<BaseRes<Any>>() {
                            override fun onResult(code: Int, response: BaseRes<Any>?, flag: Int, tag: Any?) {
                                if (code == 200 && (response as BaseRes<Any>).isSuccess()) {
                                    PublicSPUtil.getInstance().putIntAsync(key, 1)
                                }
                            }

                            override fun onFailure(code: Int, msg: String?, flag: Int, tag: Any?) {
                            }
                        })
                    }
                }
            }
            // The price check applies when active_relation is 1, or when active_relation is 0 and
            // user_relation is 0; the peer uid 10000 is excluded in either case.
            if (oppositeUid != 10000 && userInfo.userRelation != null && (if (userInfo.userRelation.active_relation != 0) userInfo.userRelation.active_relation == 1 else userInfo.userRelation.user_relation == 0)) {
                val oldCost = LoginedSPUtil.getInstance2().getInt2("chat_price$oppositeUid", 0)
                val newCost = userInfo.im2UNeedCoins
                // Example: a stored price of 0, a new price of 20 and a default of 10 produce a
                // tip and store 20; the next lookup finds 20 already stored and adds nothing. A
                // price at or below the default never adds a tip.
                if (oldCost != newCost && newCost > userInfo.im2UNeedDefaultCoins) {
                    try {
                        val msgJson = JSONObject()
                        msgJson.put("type", 204)
                        val dataJson = JSONObject()
                        dataJson.put("text", Utils.formatString(HSingApplication.getStringRes(R.string.im2UNeedCoins), userInfo.im2UNeedCoins))
                        val msg = V2TIMManager.getMessageManager().createCustomMessage(
                                dataJson.toString().toByteArray(), msgJson.toString(), null)
                        V2TIMManager.getMessageManager()
                                .insertC2CMessageToLocalStorage(msg, "" + oppositeUid,
                                        "" + HSingApplication.getInstance().getUid(), object : V2TIMValueCallback<V2TIMMessage> {
                                    override fun onSuccess(t: V2TIMMessage?) {
                                        val message = t as V2TIMMessage
                                        // The tip goes to the head of the list instead of its
                                        // timestamp position.
                                        messages!!.add(0, message)
                                        adapter!!.notifyDataSetChanged()
                                        lastIndex++
                                    }

                                    override fun onError(code: Int, desc: String?) {}
                                })
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // The price is stored whether or not the local insert succeeds, so a failed
                    // insert is not tried again for the same price.
                    LoginedSPUtil.getInstance2().putIntAsync("chat_price$oppositeUid", userInfo.im2UNeedCoins)
                }
            }
            adapter!!.setPeerUserInfo(this.userInfo)
        }
    }

    /**
     * Handles the event ids subscribed in onCreateView; ids with no case here are ignored.
     */
    override fun onEvent(event: EventBus.Event) {
        when (event.eventId) {
            -630 -> {
                // Event -630 carries a ready message in extra; it is appended to the list and
                // becomes lastCustomMessage.
                val message: V2TIMMessage = event.extra as V2TIMMessage
                lastCustomMessage = message
                messages!!.add(message)
                adapter!!.notifyDataSetChanged()
            }
            108 -> {
                // the photo picked with the Image button goes to the peer as an image message
                val photo = event.payload as File?
                if (event.extra != 106 || photo == null) {
                    return
                }
                // The image message is appended before its send result is known; sendCallback then
                // handles success or failure.
                lastCustomMessage = V2TIMManager.getMessageManager().createImageMessage(photo.path)
                V2TIMManager.getMessageManager().sendMessage(lastCustomMessage, "" + oppositeUid, null, 0, false, null, sendCallback)
                messages!!.add(lastCustomMessage!!)
                adapter!!.notifyDataSetChanged()
                scrollToLatest(true)
            }
            -400 -> {
                // Event -400 dismisses the progress dialog shown by reloadMessages. The deferred
                // reload runs only when the event is handled and a reload was pending.
                RcProgressDialog.dismiss()
                if (event.handled && pendingReload) {
                    pendingReload = false
                    reloadMessages()
                }
            }
            3103 -> {
                // Events for other peers are ignored, and handling stops when showErrorIfAny
                // reports an error.
                if (event.data as Int != oppositeUid) {
                    return
                }
                if (event.showErrorIfAny()) {
                    return
                }
                if (event.handled) {
                    RCToast.show(context, R.string.focus_success)
                    if (userInfo != null) {
                        // Friend state 1 becomes 2, and any other state becomes 1.
                        userInfo!!.setFriend(if (userInfo!!.getFriend() == 1) 2 else 1)
                    }
                    try {
                        // Every type 203 tip in the list gets localCustomInt 1.
                        for (message in messages!!) {
                            if (message.customElem != null) {
                                if (JSONObject(message.customElem.description).optInt("type") == 203) {
                                    message.localCustomInt = 1
                                }
                            }
                        }
                        adapter!!.notifyDataSetChanged()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Sends a type 203 tip with inner type 3 to the peer. onMessagesLoaded moves
                    // friend state 1 to 2 when such a tip arrives from the peer, and onSuccess
                    // hides the user's own copy on reload.
                    try {
                        val msgJson = JSONObject()
                        msgJson.put("type", 203)
                        val dataJson = JSONObject()
                        dataJson.put("text", HSingApplication.getStringRes(R.string.chat_follow_you_tip))
                        dataJson.put("type", 3)
                        lastCustomMessage = V2TIMManager.getMessageManager().createCustomMessage(
                                dataJson.toString().toByteArray(), msgJson.toString(), null)
                        V2TIMManager.getMessageManager().sendMessage(lastCustomMessage,
                                "" + oppositeUid, null, 0,
                                false, null, sendCallback)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
            3203 -> {
                if (event.data as Int != oppositeUid) {
                    return
                }
                if (event.showErrorIfAny()) {
                    return
                }
                // A successful unfollow resets friend state to 0 and sends the unfollow tip
                // through ImUtil with the shared sendCallback.
                if (event.handled) {
                    userInfo?.setFriend(0)
                }

                if (event.handled) {
                    ImUtil.getInstance().sendUnfollowTip(oppositeUid, sendCallback)
                }
            }
        }
    }

    /**
     * Lets PhotoUtil handle the picker result under request code 106, the same code onClick passes
     * to choosePhoto and event 108 checks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        PhotoUtil.handleActivityResult(106, requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Handles the gift and image buttons; the tracking call at the end runs for every click.
     */
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        if (view.id == R.id.chat_bottombar_gift_cb) {
            if (giftDialog == null) {
                giftDialog = ChatGiftDialogFragment()
                giftDialog!!.giftSentLiveData.observe(this, GiftObserver(this))
            }
            // The target uid is set on each show, so the reused dialog addresses the current peer.
            giftDialog!!.giftTargetUid = oppositeUid
            giftDialog!!.show(childFragmentManager, null)
            inputLayout!!.closeEmojiPanel()
            inputLayout!!.closeMorePanel()
            inputLayout!!.setKeyboardVisible(false)
        } else if (view.id == R.id.chat_bottombar_image_cb) {
            PhotoUtil.choosePhoto(activity, 0f, 106)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Registers with the event bus and ImUtil before the view is inflated; onDestroyView undoes
     * both registrations.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getInstance().subscribe(this, -630, -400, 108, 3103, 3203, 3301, 3302, -180)
        ImUtil.getInstance().addCallback(this)
        return inflater.inflate(R.layout.fragment_private_chat, container, false)
    }

    /**
     * Releases the adapter, drops both subscriptions, marks the peer conversation read and posts a
     * session update to the background handler.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (adapter != null) {
            adapter!!.release()
        }
        EventBus.getInstance().unsubscribe(this)
        ImUtil.getInstance().removeCallback(this)
        try {
            // Errors from the read-mark call are caught and printed, so they cannot stop the
            // teardown.
            V2TIMManager.getMessageManager().markC2CMessageAsRead("" + oppositeUid, object : V2TIMCallback {
                override fun onSuccess() {
                }

                override fun onError(i: Int, s: String?) {

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // SessionItemUpdater runs on BgHandler and holds the fragment reference.
        BgHandler.post(SessionItemUpdater(this))

    }

    /**
     * Called when a history load fails; only the refresh spinner is stopped.
     */
    override fun onError(i: Int, s: String?) {
        swipeRefreshLayout!!.setRefreshing(false)
    }

    /**
     * Both request codes are passed to PhotoUtil's camera permission handling.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            101 -> PhotoUtil.onCameraPermissionResult(grantResults, activity)
            202 -> PhotoUtil.onCameraPermissionResult(grantResults, activity)
        }
    }

    /**
     * Receives a page of history, oldest-first or in any order. It flags accost, ask and tip
     * messages, hides some types, adds new messages by msgID, sorts by timestamp, and restores
     * scrolling and touch.
     */
    override fun onSuccess(data: List<V2TIMMessage>?) {
        var hasAccostGift = false
        outer@ for (message in data!!) {
            // Messages with status 4 are skipped entirely.
            if (message.status == 4) {
                continue
            }
            // Messages from the peer: an unexpired jewel message turns on the accost gift, and
            // some custom types are flagged or hidden.
            if (!message.isSelf) {
                if (LabelTextBinder.getElementCount(message) > 1 && message.localCustomInt == 0) {
                    var jewelCount = 0
                    for (j in 0 until LabelTextBinder.getElementCount(message)) {
                        val messageBaseElement = LabelTextBinder.getTIMMessage(message)!!.getElement(j)
                        if (messageBaseElement is TIMCustomElem) {
                            try {
                                jewelCount = JSONObject(messageBaseElement.desc).getInt("jewel")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    if (jewelCount == 0) {
                        return
                    }
                    // The window is 12*60*60*1000 = 43,200,000 ms, and timestamps are in seconds.
                    // A message stamped 50,000 s ago is 50,000,000 ms old and gets localCustomInt
                    // 2; one stamped 3,600 s ago keeps 0 and turns on the accost gift.
                    if (System.currentTimeMillis() - message.timestamp * 1000 >= 12 * 60 * 60 * 1000) {
                        message.localCustomInt = 2
                    } else {
                        hasAccostGift = true
                    }
                }
                try {
                    if (message.customElem != null) {
                        val type = JSONObject(message.customElem.description).optInt("type")
                        if (type == 202) {
                            // A timestamp of 100 sorts type 202 messages ahead of every real
                            // timestamp in the sort below.
                            LabelTextBinder.getTIMMessage(message)!!.setTimestamp(100L)
                        } else if (type == 1004) {
                            // A type 1004 message is marked 1 once it is 12 hours old; younger
                            // ones stay 0.
                            if (message.localCustomInt == 0) {
                                if (System.currentTimeMillis() - message.timestamp * 1000 >= 12 * 60 * 60 * 1000) {
                                    message.localCustomInt = 1
                                }
                            }
                        } else if (type == 603 || type == 602) {
                            // For types 602 and 603, the ask_id is looked up in the local IM
                            // database, and only state 0 is acted on. After 24 hours the state
                            // becomes 3; before that, only type 603 opens the courting card.
                            val unlockData = JSONObject(String(message.customElem.data, Charset.forName("UTF-8")))
                            val unlockType = unlockData.optInt("ask_id")
                            if (IMMessageDbHelper.getInstance(context).getAskState(oppositeUid, unlockType) == 0) {
                                if (System.currentTimeMillis() - message.timestamp * 1000 >= 24 * 60 * 60 * 1000) {
                                    IMMessageDbHelper.getInstance(context).updateAskState(unlockType, 3)
                                } else if (type == 603) {
                                    // a pending invitation shows its card to the invitee
                                    showCourtingCard(oppositeUid, unlockType, unlockData.optInt("ringId"), unlockData.optInt("flash"),
                                            userInfo?.avatar ?: "", unlockData.optString("ringUrl"), unlockData.optInt("day"),
                                            unlockData.optInt("intimacy"), unlockData.optString("letterText"))
                                }
                            }
                        } else if (type == 1000 || (oppositeUid == 10000 && ImUtil.getInstance().isSystemType(type)) || type == 205) {
                            continue@outer
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (message.customElem != null) {
                try {
                    val type = JSONObject(message.customElem.description).optInt("type")
                    if (type == 202) {
                        LabelTextBinder.getTIMMessage(message)!!.setTimestamp(100L)
                    } else if (type == 203) {
                        val fmtType = JSONObject(String(message.customElem.data, Charset.forName("UTF-8"))).optInt("type")
                        // For the user's own type 203 tips, inner type 0 stays visible and sets
                        // followTipOneSent. Inner types 1, 2 and 3 are hidden, and 1 and 2 also
                        // set their flags.
                        if (fmtType == 0) {
                            followTipOneSent = true
                        } else if (fmtType == 1) {
                            peerSentFlag = true
                            continue@outer
                        } else if (fmtType == 2) {
                            followTipThreeSent = true
                            continue@outer
                        } else if (fmtType == 3) {
                            continue@outer
                        }
                    } else if (type == 205 || type == 1000) {
                        continue@outer
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                // An own message without a custom element re-flags every multi-element message
                // already in the list: under 12 hours old gives 1, and older gives 2.
                for (i in messages!!.indices) {
                    val oldMessage = messages!!.get(i)
                    if (LabelTextBinder.getElementCount(oldMessage) > 1 && oldMessage.localCustomInt == 0) {
                        var jewelCount = 0
                        for (j in 0 until LabelTextBinder.getElementCount(oldMessage)) {
                            val messageBaseElement = LabelTextBinder.getTIMMessage(oldMessage)!!.getElement(j)
                            if (messageBaseElement is TIMCustomElem) {
                                try {
                                    jewelCount = JSONObject(messageBaseElement.desc).getInt("jewel")
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        if (jewelCount == 0) {
                            return
                        }
                        if (System.currentTimeMillis() - oldMessage.timestamp * 1000 < 12 * 60 * 60 * 1000) {
                            oldMessage.localCustomInt = 1
                        } else {
                            oldMessage.localCustomInt = 2
                        }
                    }
                }
            }
            // The message is added at the head only when no message in the list has the same
            // msgID, so repeated loads and refreshes do not duplicate items.
            var flag = false
            for (i in 0 until this.messages!!.size) {
                if (this.messages!!.get(i).msgID == message.msgID) {
                    flag = true
                    break
                }
            }
            if (!flag) {
                this.messages!!.add(0, message)
            }
        }
        // The accost gift state reflects only this page: it is on when at least one unexpired
        // jewel message from the peer was seen in it.
        inputLayout!!.setHasAccostGift(hasAccostGift)
        // Returns 1, -1 or 0 by timestamp, so the list runs oldest first; messages with equal
        // timestamps keep their order because Collections.sort is stable.
        Collections.sort(this.messages!!, object : Comparator<V2TIMMessage> {
            var defaultFlag = 0
            override fun compare(m1: V2TIMMessage, m2: V2TIMMessage): Int {
                if (m1.timestamp > m2.timestamp) defaultFlag = 1
                else if (m1.timestamp < m2.timestamp) defaultFlag = -1
                else defaultFlag = 0
                return defaultFlag
            }
        })
        adapter!!.notifyDataSetChanged()
        // A normal load scrolls to the newest item, while during pull-to-refresh the position is
        // kept so that older messages appear above.
        if (this.messages!!.size > 0 && !swipeRefreshLayout!!.isRefreshing) {
            recyclerView!!.scrollToPosition(this.messages!!.size - 1)
        }
        // Restores normal touch handling, which onRefresh had blocked.
        recyclerView!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return false
            }
        })
        swipeRefreshLayout!!.setRefreshing(false)
    }

    /**
     * Binds the views and listeners, creates the list and adapter, reads the peer uid and cupid
     * flag, then starts the user lookup, the history load and the side requests.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvSpySpeak = view.findViewById(R.id.tv_spy_speak_intouch) as TextView?
        tvSpySpeak?.setText(HSingApplication.getStringRes(R.string.spy_speak_intouch))
        view.findViewById<View>(R.id.chat_bottombar_image_cb).setOnClickListener(this)
        swipeRefreshLayout = view.findViewById(R.id.activity_private_chat_sw)
        swipeRefreshLayout!!.setOnRefreshListener(this)
        recyclerView = view.findViewById(R.id.activity_private_chat_recyclerview)
        // Item animations are off and no extra view cache is kept, so each notifyDataSetChanged
        // simply rebinds the visible rows.
        recyclerView!!.setHasFixedSize(true)
        layoutManager = CustomLinearLayoutManager(activity)
        recyclerView!!.setLayoutManager(layoutManager)
        recyclerView!!.setOnScrollListener(ChatOnScrollListener())
        recyclerView!!.setItemAnimator(null)
        recyclerView!!.setItemAnimator(null)
        recyclerView!!.setItemViewCacheSize(0)
        inputLayout = view.findViewById(R.id.activity_private_chat_input_layout)
        inputLayout!!.setChatCallback(this)
        inputLayout!!.setActionType(101)
        // The list must exist before the adapter is built with it.
        messages = ArrayList<V2TIMMessage>()
        oppositeUid = arguments!!.getInt("opposite_uid", 0)
        inputLayout!!.oppositeUid = oppositeUid
        adapter = PrivateChatAdapter(HSingApplication.getInstance(), messages, oppositeUid)
        recyclerView!!.setAdapter(adapter)
        view.findViewById<View>(R.id.chat_bottombar_gift_cb).setOnClickListener(this)

        // The Handler is created on the thread running onViewCreated, so delayed scrolls run on
        // the main thread.
        handler = Handler()
        scrollToBottomRunnable = ScrollToBottomRunnable()
        cupidType = arguments!!.getInt("extra_cupid", 0)
        // A uid of 0 shows an error and skips both the user lookup and the history load; the
        // requests below still run.
        if (oppositeUid == 0) {
            RCToast.show(context, R.string.error)
        } else {
            // A non-null return is given to the adapter at once; replies that arrive through the
            // callback are applied by onUserInfoResult.
            userInfo = NewUserInfoUtil.getInstance().getUserInfo(oppositeUid, this, "withRelation")
            if (userInfo != null) {
                adapter!!.setPeerUserInfo(userInfo)
            }
            reloadMessages()
        }

        IMMessageDbHelper.getInstance(context).markSoundRead(oppositeUid)
        val params = HashMap<String, Any>()

        params.put("action", "matchOnline.getImTxt")
        params.put("token", HSingApplication.getInstance().getToken())
        params.put("touid", oppositeUid)
        // Requests matchOnline.getImTxt for this peer; the reply goes to TextMessageListener built
        // with this fragment.
        HttpsUtils.request(Constants.indexPhpUrl, params, TextMessageListener(this))
        // Loads the same accost counters that showAccostFailDialog refreshes, so sendText's check
        // has server values from the start.
        val accostParams = ApiUtils.newRequestParams("Action/Accost.getBalanceAndCardCnt")
        HttpsUtils.request(Constants.indexPhpUrl, accostParams, object : OnHttpsListener<BaseRes<String>>() {
            override fun onResult(code: Int, response: BaseRes<String>?, flag: Int, tag: Any?) {
                if (code == 200 && (response as BaseRes<String>).isSuccess()) {
                    try {
                        val jsonObject = JSONObject(response.response_data as String)
                        accostUsedCount = jsonObject.optInt("chat_accost_chat_cout")
                        accostFreeLeft = jsonObject.optInt("hellow_gift_cnt")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onFailure(code: Int, msg: String?, flag: Int, tag: Any?) {}
        })
    }

    /**
     * Queries up to count C2C messages for the peer, with lastMsg as the paging anchor; null asks
     * for the newest page.
     */
    fun loadC2CHistory(count: Int, lastMsg: V2TIMMessage?, callback: V2TIMValueCallback<List<V2TIMMessage>>) {
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(LabelTextBinder.concat(oppositeUid, ""), count, lastMsg, callback)
    }

    /**
     * Clears the list and loads the newest 20 messages. When the IM is not logged in, it shows
     * progress, marks the reload as pending and starts a login, and event -400 then finishes the
     * reload.
     */
    fun reloadMessages() {
        messages!!.clear()

        adapter!!.notifyDataSetChanged()

        if (ImUtil.getInstance().isLoggedIn) {
            loadC2CHistory(20, null, this)
        } else {
            RcProgressDialog.show(activity)
            pendingReload = true
            ImUtil.getInstance().login(HSingApplication.getInstance().getUid(), HSingApplication.getInstance().getToken())
        }
    }

    /**
     * childCount plus the first visible position decides the scroll. Example with 30 items and 8
     * attached views: a first visible position of 20 gives 28, below 29, so a true scroll flag
     * posts the delayed scroll; a first visible position of 22 gives 30, so the list jumps to the
     * last item at once. A false flag below 29 does nothing.
     */
    fun scrollToLatest(scroll: Boolean) {
        lastVisiblePosition = layoutManager!!.childCount
        firstVisiblePosition = layoutManager!!.itemCount
        visibleItemCount = layoutManager!!.findFirstVisibleItemPosition()
        val visibleLastIndex = lastVisiblePosition + visibleItemCount

        if (scroll && visibleLastIndex < firstVisiblePosition - 1 && !userScrolling) {
            handler!!.postDelayed(scrollToBottomRunnable!!, 300)
        } else if (visibleLastIndex >= firstVisiblePosition - 1 && !userScrolling) {
            recyclerView!!.scrollToPosition(messages!!.size - 1)
        }
    }

    /**
     * Checks the accost limit and the cupid state, then sends the text; empty or null content is
     * dropped.
     */
    override fun sendText(content: String?) {
        if (TextUtils.isEmpty(content)) {
            return
        }

        val relation = if (userInfo != null) userInfo!!.userRelation else null
        // Example: in an accost chat (relation_chat_tm below 0, active_relation 1) with no free
        // accosts, 3 used and a limit of 5, the fail dialog opens and nothing is sent. Once the
        // used count reaches 5, this check no longer blocks.
        if (relation != null && relation.relation_chat_tm < 0 && relation.active_relation == 1 && accostFreeLeft == 0 && accostUsedCount < HSingApplication.getInstance().accostLimit) {
            showAccostFailDialog()
            return
        }

        // With cupidType 1 and the cupid switch on, a cupid greeting is sent first. The text
        // follows only when the greeting succeeds, so a failed greeting drops the text.
        if (cupidType == 1 && HSingApplication.getInstance().cupidSwitch == 1) {
            ImUtil.getInstance().sendCupidGreeting(oppositeUid, object : V2TIMSendCallback<V2TIMMessage> {
                override fun onSuccess(message: V2TIMMessage?) {
                    sendTextMessage(content!!)
                }

                override fun onError(i: Int, s: String?) {
                }

                override fun onProgress(i: Int) {

                }
            })
        } else {
            sendTextMessage(content!!)
        }
    }

    /**
     * Sends the third follow tip once the list holds at least 50 items and the peer is not in
     * friend state 2 or 3.
     */
    fun insertFollowTipThree() {
        if (userInfo == null || userInfo!!.getFriend() == 3 || userInfo!!.getFriend() == 2) {
            return
        }
        if (messages == null || messages!!.size < 50) {
            return
        }

        if (!followTipThreeSent) {
            try {
                val msgJson = JSONObject()
                msgJson.put("type", 203)
                val dataJson = JSONObject()
                dataJson.put("text", HSingApplication.getStringRes(R.string.chat_follow_tip_3))
                dataJson.put("type", 2)
                lastCustomMessage = V2TIMManager.getMessageManager().createCustomMessage(
                        dataJson.toString().toByteArray(), msgJson.toString(), null)
                // Unlike the first tip, this one is sent to the peer through sendCallback, and the
                // flag is set without waiting for the result.
                V2TIMManager.getMessageManager().sendMessage(lastCustomMessage,
                        "" + oppositeUid, null, 0,
                        false, null, sendCallback)
                ReportUtil.recordClick(601)
                followTipThreeSent = true
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Calls the clock-in API with a progress dialog. On success it shows the result, disables the
     * button, marks the message and appends a clock-in message.
     */
    fun onClockIn(view: View, message: V2TIMMessage) {
        RcProgressDialog.show(activity as BasicActivity)
        HttpsUtils.request(CoupleApi.clockInTask(), object : OnHttpsListener<BaseRes<ClockInRes>>() {
            override fun onResult(code: Int, data: BaseRes<ClockInRes>?, flag: Int, tag: Any?) {
                RcProgressDialog.dismiss()
                val response = data as BaseRes<ClockInRes>
                if (code == 200 && response.isSuccess()) {
                    ReportUtil.recordClick(749)
                    ClockInFragment.show(activity as BasicActivity, response.response_data as ClockInRes)
                    view.isEnabled = false
                    message.localCustomInt = 1
                    // When ImUtil creates no clock-in message, the view is still disabled and the
                    // message marked; only the list append is skipped.
                    val newMessage = ImUtil.getInstance().createClockInMessage(response.response_data as ClockInRes) ?: return
                    messages!!.add(newMessage)
                    adapter!!.notifyDataSetChanged()
                    scrollToLatest(true)
                }
            }

            override fun onFailure(code: Int, msg: String?, flag: Int, tag: Any?) {
                RcProgressDialog.dismiss()
                // Failure code 34567 still disables the button and marks the message with
                // localCustomInt 1.
                if (34567 == code) {
                    view.isEnabled = false
                    message.localCustomInt = 1
                }
            }
        })
    }

    /**
     * The input layout's clear, pause, resume and stop callbacks do nothing on this screen.
     */
    override fun onInputCleared() {
    }

    /**
     * Quick replies go through the same checks as typed text and record click 120, as topic picks
     * do.
     */
    override fun sendQuickReply(text: String?) {
        sendText(text)
        ReportUtil.recordClick(120)
    }

    override fun onChatPause() {
    }

    override fun onChatResume() {
    }

    override fun onChatStop() {
    }

    /**
     * ImUtil sends the text with sendCallback and returns the message, which is appended before
     * the send result arrives; a null return adds nothing.
     */
    fun sendTextMessage(text: String) {
        lastCustomMessage = ImUtil.getInstance().sendText(oppositeUid, text, sendCallback)
        if (lastCustomMessage == null) return
        messages!!.add(lastCustomMessage as V2TIMMessage)
        adapter!!.notifyDataSetChanged()
        scrollToLatest(true)
    }

    /**
     * One callback shared by every send on this screen. It updates accost counters, may add a
     * notification tip and the follow tips, handles cupid and super-like replies, re-flags jewel
     * and 1004 messages, and on failure marks lastCustomMessage.
     */
    @JvmField
    var sendCallback: V2TIMSendCallback<V2TIMMessage> = object : V2TIMSendCallback<V2TIMMessage> {
        override fun onProgress(i: Int) {

        }

        override fun onSuccess(message: V2TIMMessage) {

            if (userInfo != null) {
                // Only accost sends (relation_chat_tm below 0 and active_relation 1) change the
                // counters.
                if (userInfo!!.userRelation != null && userInfo!!.userRelation.relation_chat_tm < 0
                        && userInfo!!.userRelation.active_relation == 1) {
                    if (accostFreeLeft > 0) {
                        accostFreeLeft--
                    } else {
                        // When no free accost is left and the used count is above the limit, the
                        // limit is subtracted: with a limit of 5, a used count of 7 becomes 2,
                        // while a count of 5 or less is left unchanged.
                        if (accostUsedCount > HSingApplication.getInstance().accostLimit) {
                            accostUsedCount = accostUsedCount - HSingApplication.getInstance().accostLimit
                        }
                    }
                }
            }
            val lastNoticeCheckTime = PublicSPUtil.getInstance().getString2("notice_enabled_check_date", "")
            val today = DateUtil.formatDay(System.currentTimeMillis())
            // The stored day and today's day are parsed as integers and compared by difference.
            // The check runs when nothing is stored yet or the difference exceeds 3, and it adds
            // the tip only while notifications are disabled.
            if ((TextUtils.isEmpty(lastNoticeCheckTime) || Integer.parseInt(today) - Integer.parseInt(lastNoticeCheckTime) > 3)) {
                if (!NotificationUtil.isNotificationEnabled()) {
                    PublicSPUtil.getInstance().putStringAsync("notice_enabled_check_date", today)
                    try {
                        val msgJson = JSONObject()
                        msgJson.put("type", 110)
                        // The type 110 tip becomes lastCustomMessage, which the first-accost step
                        // below reads.
                        lastCustomMessage = V2TIMManager.getMessageManager().createCustomMessage(
                                JSONObject().toString().toByteArray(), msgJson.toString(), null)
                        LabelTextBinder.getTIMMessage(lastCustomMessage!!)!!.setSender("" + HSingApplication.getInstance().getUid())
                        messages!!.add(lastCustomMessage as V2TIMMessage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
            val sendMsg = message


            // A successful send can push the list past the 10-item and 50-item tip thresholds.
            insertFollowTipOne()
            insertFollowTipThree()

            // After a text, sound or image send in a cupid chat, the gift is sent while the switch
            // is on; otherwise the session's cupid mark and cupidType are cleared.
            if (cupidType == 1 && (sendMsg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT
                            || sendMsg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND
                            || sendMsg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE)) {
                if (HSingApplication.getInstance().cupidSwitch == 1) {
                    sendCupidGift(this@PrivateChatFragment, true)
                } else {
                    SessionDbHelper.getInstance(HSingApplication.getInstance()).updateCupid(oppositeUid, 0)
                    cupidType = 0
                }

            }
            if (sendMsg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT || sendMsg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND || sendMsg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                // lastIndexOf gives -1 for a message not in the list, so the index becomes -2 and
                // the check is skipped. When the item before the sent message still carries
                // "superLike", the reply counts as declining it.
                val previousMsgIndex = messages!!.lastIndexOf(sendMsg) - 1
                if (previousMsgIndex >= 0 && messages!!.size > previousMsgIndex) {
                    val previousMsg = messages!!.get(previousMsgIndex)
                    if (previousMsg.localCustomData != null && previousMsg.localCustomData == "superLike") {
                        sendPairingRequest(this@PrivateChatFragment, null, 0)
                    }

                }
            }
            // Re-flags every multi-element message not yet flagged: under 12 hours old gives 1 and
            // older gives 2. A type 1004 message over 12 hours old is marked 1.
            for (i in messages!!.indices) {
                val message = messages!!.get(i)
                if (LabelTextBinder.getElementCount(message) > 1 && message.localCustomInt == 0) {
                    var jewelCount = 0
                    for (j in 0 until LabelTextBinder.getElementCount(message)) {
                        val messageBaseElement = LabelTextBinder.getTIMMessage(message)!!.getElement(j)
                        if (messageBaseElement is TIMCustomElem) {
                            try {
                                jewelCount = JSONObject(messageBaseElement.desc).getInt("jewel")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    if (jewelCount == 0) {
                        return
                    }
                    if (System.currentTimeMillis() - message.timestamp * 1000 < 12 * 60 * 60 * 1000) {
                        message.localCustomInt = 1
                    } else {
                        message.localCustomInt = 2
                    }
                } else if (message.customElem != null && message.localCustomInt == 0) {
                    try {
                        if (1004 == JSONObject(message.customElem.description).optInt("type")) {
                            if (System.currentTimeMillis() - message.timestamp * 1000 > 12 * 60 * 60 * 1000) {
                                message.localCustomInt = 1
                            }

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
            var hasAccostGift = false
            // Any successful send turns the accost gift off in the input bar.
            inputLayout!!.setHasAccostGift(hasAccostGift)
            val builder = StringBuilder()
            LabelTextBinder.appendKey(HSingApplication.getInstance(), builder, "first_accost")
            val firstAccostKey = builder.append(oppositeUid).toString()
            // The first-accost note is attached once per peer, and only for an accost chat with
            // active_relation 1 at the default price. The key is first written as 1, then reset to
            // 0 when those conditions fail, so a later send can try again.
            if (LoginedSPUtil.getInstance2().getInt2(firstAccostKey, 0) == 0) {
                if (userInfo != null && userInfo!!.userRelation != null && userInfo!!.userRelation.relation_chat_tm < 0) {
                    LoginedSPUtil.getInstance2().putIntAsync(firstAccostKey, 1)
                    if (adapter != null && lastCustomMessage != null
                            && userInfo!!.userRelation.active_relation == 1
                            && userInfo!!.im2UNeedCoins == userInfo!!.im2UNeedDefaultCoins) {
                        lastCustomMessage!!.localCustomData = Utils.formatString(HSingApplication.getStringRes(R.string.first_accost), HSingApplication.getInstance().accostLimit)
                        adapter!!.notifyDataSetChanged()
                        scrollToLatest(true)
                        LoginedSPUtil.getInstance2().putIntAsync(firstAccostKey, 1)
                    } else {
                        LoginedSPUtil.getInstance2().putIntAsync(firstAccostKey, 0)
                    }
                }
            }
            adapter!!.notifyDataSetChanged()
        }

        // Marks lastCustomMessage in the local IM database with mute -1 and a tip text for code
        // 20006 and for codes 120001 to 130000; code 128888 opens the accost-fail dialog instead.
        override fun onError(code: Int, desc: String?) {

            var resId = R.string.black_list_tip
            if (code == 20006 && lastCustomMessage != null) {
                val imMsg = IMMessage()
                imMsg.msg_id = lastCustomMessage!!.msgID
                imMsg.mute_tip_text = HSingApplication.getStringRes(R.string.black_list_tip)
                imMsg.mute = -1
                IMMessageDbHelper.getInstance(HSingApplication.getInstance()).updateMessage(imMsg)
            } else if (code == 128888) {
                showAccostFailDialog()
            } else if (code >= 120001 && code <= 130000 && lastCustomMessage != null) {
                // Only code 120001 uses the no_matching_statu text; the other codes in the range
                // keep black_list_tip.
                if (code == 120001) {
                    resId = R.string.no_matching_statu
                }

                val imMsg = IMMessage()
                imMsg.msg_id = lastCustomMessage!!.msgID
                imMsg.mute = -1
                imMsg.mute_tip_text = HSingApplication.getStringRes(resId)
                IMMessageDbHelper.getInstance(HSingApplication.getInstance()).updateMessage(imMsg)
            }
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Scrolls to the last item; an empty list is left alone.
     */
    inner class ScrollToBottomRunnable : Runnable {

        /**
         * The list size is read when the runnable runs, 300 ms after posting, so messages added in
         * the meantime are included.
         */
        override fun run() {
            if (messages!!.size > 0) {
                recyclerView!!.scrollToPosition(messages!!.size - 1)
            }
        }
    }


    /**
     * Tracks whether the user is scrolling and keeps the three position fields current for
     * scrollToLatest.
     */
    inner class ChatOnScrollListener : RecyclerView.OnScrollListener() {


        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Any state other than idle (0) counts as user scrolling, which also covers settling
            // after a fling.
            userScrolling = newState != 0
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            lastVisiblePosition = layoutManager!!.childCount
            firstVisiblePosition = layoutManager!!.itemCount
            visibleItemCount = layoutManager!!.findFirstVisibleItemPosition()
        }


    }

}

/*
 * Runs the video call screen for a direct outgoing call, an incoming call being answered, and a
 * random match that may turn into a call. onCreate picks one of these paths from the intent extras
 * and TalkCore's current call, then registers this activity as a TalkCore listener. From then on
 * the TalkListener callbacks move the screen along: they swap the match view for the inflated call
 * view, start preview and the call, and finish with a results screen or a message. Fields such as
 * peerUid, isCallIn, isAnswered and pendingCall carry the state between these callbacks. A
 * MainScope coroutine drives the repeating wallet checks, and finish() or onDestroy cancels it.
 */
package com.sq.call.ui.activity

import JNI.pack.TalkJNI
import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.view.Window
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.BaseViewModelActivity
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.kroom.KRoomCore
import com.km.kroom.entity.CallSession
import com.km.live.R
import com.sq.call.TalkCore
import com.sq.call.contract.VideoViewModel
import com.sq.call.ui.adapter.VideoChatAdapter
import com.sq.call.ui.view.MatchIngView
import com.sq.call.ui.view.VideoCallIngView
import com.sq.video.IVideo
import com.sq.video.VideoImpl
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.db.CallDbHelper
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.fragment.WalletCheckFragment
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.GiftManager
import com.quavovo.hsing.utils.ImUtil
import com.quavovo.hsing.utils.LimitArrayList
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.MediaUtil
import com.quavovo.hsing.utils.ToolBarUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.RCToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.math.floor
import kotlin.properties.Delegates

class VideoActivity : BaseViewModelActivity<VideoViewModel>(), TalkCore.TalkListener, EventBus.EventSubscriber,
    CoroutineScope by MainScope() {

    /**
     * Both stubs are inflated at most once. A ViewStub detaches itself on its first inflate, so
     * every inflate of callStub goes through the callView null checks.
     */
    private val matchStub by lazy {
        findViewById<ViewStub>(R.id.vsMatch)
    }
    private val callStub by lazy {
        findViewById<ViewStub>(R.id.vsCall)
    }

    /**
     * True when the peer is the caller. onCreate sets it from PARAM_FROM_IN, and onCallIncoming
     * overwrites it by comparing the extra's activeUid with the peer uid.
     */
    private var isCallIn = false
    /**
     * Read from PARAM_ORDER or the incoming extra's isOrder. It is sent as the isOrder field in
     * the accept and hang-up JSON.
     */
    private var orderType = 0
    /**
     * Stays 0 during a random match until onCallIncoming supplies the matched uid. Several
     * handlers use peerUid > 0 to tell a real call from a match that never paired.
     */
    private var peerUid = 0

    private val isForeground: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    /**
     * Divisor in checkWallet, replaced by the incoming extra's coins value. checkWallet resets it
     * to 200 whenever it is zero or below, so the division always has a positive divisor.
     */
    private var coins = 200
    /**
     * Set when a dial or answer had to wait for a TalkCore connection. onConnected replays the
     * action once that connection arrives.
     */
    private var pendingCall = false
    private var callView: VideoCallIngView? = null
    private var matchView: MatchIngView? = null
    private var isAnswered = false // 是否已接通
    /**
     * The three income values come from onCallUpdate. For an incoming call, onCallStatus forwards
     * them to VideoResActivity.
     */
    private var incomeCallDiamond = 0
    private var incomeGiftDiamond = 0
    private var incomeAll = 0
    private var peerInfo: NewUserInfo? = null
    private val roomLayout by lazy { findViewById<View>(R.id.clRoom) }
    private val toolBar: View by lazy { findViewById(R.id.tool_bar) }

    /**
     * 匹配模式;0=非匹配;1=随机匹配
     */
    private var matchMode = 0
    /**
     * Set from the extra's vMatchFree and cleared by special message code 2. It makes the first
     * wallet check run after 30 seconds and selects the free branch of the results screen.
     */
    private var isFreeMatch = false

    /**
     * 权限是否获取到了.
     */
    private var mPermission: Boolean by Delegates.observable(false) { _, _, new ->
        if (new && isForeground) {
            VideoImpl.instance.startPreview()
            if (isAnswered) {
                TalkCore.instance.startCurrentCall()
            }
        }
    }

    /**
     * 设置权限是否获取到，并启动渲染
     */
    fun setPermissionGranted(permissionGranted: Boolean) {
        this.mPermission = permissionGranted
    }

    /**
     * Posted on callView for 60 s when an outgoing call starts. If it runs before an answer or a
     * failure removes it, it hangs up, closes the screen and, for an unanswered outgoing call,
     * records a cancelled call and sends a call message with status 0.
     */
    private val noAnswerTask: Runnable = Runnable {
        if (isActive()) {
            sendHangUp()
            finish()
            showMessageRes(R.string.video_call_no_answer)
            // 没接到
            if (!isAnswered && !isCallIn) {
                saveCallRecord(CALL_STATUS_CANCEL)
                ImUtil.getInstance().sendCallMessage(peerUid, 0, "")
            }
        }
    }

    /**
     * Writes a call-log entry only for an outgoing call that was never answered and has a known
     * peer. Every other case returns early, so callers can invoke it on any ending path without
     * checking. Nick and avatar come from peerInfo and may be null if the user info has not loaded
     * yet.
     */
    private fun saveCallRecord(callStatus: Int) {
        if (peerUid <= 0) {
            return
        }
        if (isCallIn || isAnswered) {
            return
        }
        val session = CallSession()
        session.nick = peerInfo?.nick
        session.uid = peerUid
        session.avatar = peerInfo?.avatar
        session.callType = CALL_TYPE_VIDEO
        session.callStatus = callStatus
        session.callDirection = CALL_DIRECTION_OUT
        session.callDate = System.currentTimeMillis()
        session.readStatus = 0L
        CallDbHelper.getInstance().insertSessionAsync(session)
    }

    /**
     * 接听电话.
     */
    private fun answerCall() {
        // Any connection state other than 2 defers the accept. The pendingCall flag makes
        // onConnected call answerCall again after connectTalk succeeds.
        if (TalkCore.instance.connectState.get() != 2) {
            pendingCall = true
            TalkCore.instance.connectTalk()
            return
        }
        if (isActive()) {
            pendingCall = false
            // Utils.formatString fills the %s with orderType. An orderType of 1 gives
            // {"isVideo":"1","isOrder":"1"}.
            TalkJNI.acceptCall(
                peerUid,
                matchMode,
                Utils.formatString("{\"isVideo\":\"1\",\"isOrder\":\"%s\"}", orderType)
            )
        }
    }

    /**
     * 发起呼叫.
     */
    private fun dialCall() {
        // Uses the same deferral as answerCall. In random-match mode it starts matching instead of
        // calling, because no peer uid exists yet.
        if (TalkCore.instance.connectState.get() != 2) {
            pendingCall = true
            TalkCore.instance.connectTalk()
            return
        }
        if (isActive()) {
            pendingCall = false
            if (matchMode == 1) { // 随机匹配
                TalkJNI.startMatch("{\"isVideo\":\"1\"}")
            } else {
                TalkJNI.startCall(
                    peerUid, "{\"isVideo\":\"1\"}"
                )
            }
        }
    }

    private fun sendHangUp() {
        // Sends the same isVideo/isOrder JSON as acceptCall, together with matchMode.
        TalkJNI.hangUp(
            peerUid, matchMode,
            Utils.formatString("{\"isVideo\":\"1\",\"isOrder\":\"%s\"}", orderType)
        )
    }

    /**
     * peerUid > 0 means the ending belonged to a real call. For an outgoing call it sends a call
     * message whose status is 1 if answered and 0 if not, plus the call time. With no peer, a
     * random match ended unpaired, so the screen stays open to show the no-match state.
     */
    override fun onCallEnded() {
        callView?.removeCallbacks(noAnswerTask)
        MediaUtil.stop()
        if (peerUid > 0) {
            finish()
            showMessageRes(R.string.self_hang_up_net)
            if (!isCallIn) {
                saveCallRecord(CALL_STATUS_CANCEL)
                ImUtil.getInstance().sendCallMessage(peerUid, if (isAnswered) 1 else 0, callView?.callTime)
            }
        } else {
            pendingCall = false
            matchView?.showNoMatch()
            roomLayout.setBackgroundResource(R.drawable.call_video_match_fail_bg)
        }
    }

    /**
     * Runs both for a live event and for resuming an existing session from onCreate. It ignores
     * events meant for another local uid, and events from a different peer once a peer is known.
     */
    override fun onCallIncoming(uid: Int, selfUid: Int, callMode: Int, extra: JSONObject?) {
        if (selfUid != HSingApplication.getInstance().getUid()) {
            return
        }
        if (peerUid != 0 && uid != peerUid) {
            return
        }
        // Clears the matching background, because the call renderer takes over the room.
        roomLayout.background = null
        val activeUid = extra?.optInt("activeUid") ?: 0
        this.orderType = extra?.optInt("isOrder", 0) ?: 0
        val vMatchFree = extra?.optInt("vMatchFree", 0) ?: 0
        this.isFreeMatch = vMatchFree > 0
        // The peer is the caller when the extra's activeUid equals the peer's uid. A missing extra
        // gives activeUid 0, so the call counts as outgoing.
        this@VideoActivity.isCallIn = activeUid == uid
        this@VideoActivity.peerUid = uid
        // The null check keeps callStub from being inflated a second time, which would throw once
        // the stub is gone. It also loads the peer's info for a newly matched peer.
        if (callView == null) {
            initCallView()
            updateSystemUi() // 设置隐藏导航栏
            (viewModel as VideoViewModel).loadUserInfo(peerUid)
        }
        callView?.showObtainedGold(isCallIn)
        matchView?.setVisibility(View.GONE)
        toolBar.visibility = View.GONE
        callView?.removeCallbacks(noAnswerTask)
        // From here on isAnswered suppresses call-log writes in saveCallRecord. It also makes
        // onResume, the permission observer and onDestroy act on the live call.
        isAnswered = true
        if (extra != null) {
            coins = extra.optInt("coins", 200)
        }
        // Only the outgoing side polls its wallet during the call. A free match delays the first
        // check to 30 seconds, otherwise checkWallet waits the default 60 seconds.
        if (!isCallIn) {
            checkWallet(true, if (isFreeMatch) 30 else 0)
        }
        // An empty or blank provider from the current call falls back to "agora", the same
        // renderer initCallView uses for outgoing calls.
        var provider = TalkCore.instance.currentCall?.provider ?: ""
        if (callView != null) {
            if (Utils.isBlank(provider)) {
                provider = "agora"
            }
            callView?.showVideoRenderer(provider, false)
        }
        // Preview and call start only if the activity is resumed and permissions are already
        // granted. Otherwise onResume or the permission result starts them later through the
        // mPermission observer.
        checkPermissions()
        if (isForeground && mPermission) {
            VideoImpl.instance.startPreview()
            TalkCore.instance.startCurrentCall()
        }

        peerUid = uid
        callView?.startCallTimer()

        // Stops the ringing sound that onCreate starts for outgoing calls.
        MediaUtil.stop()
    }

    /**
     * Called after a TalkCore connection is set up. It does something only if a dial or answer was
     * deferred, and clears pendingCall first so the replay happens once.
     */
    override fun onConnected() {
        if (pendingCall) {
            pendingCall = false
            if (isCallIn) {
                answerCall()
            } else {
                dialCall()
            }
        }
    }

    /**
     * Acts only on status events with direction 1 whose reason equals the local uid. It closes the
     * call screen and opens VideoResActivity with one of three sets of extras: free match,
     * incoming call, or outgoing call.
     */
    override fun onCallStatus(code: Int, reason: Int, direction: Int, duration: Int, msg: JSONObject?) {
        if (direction != 1) {
            return
        }
        if (HSingApplication.getInstance().getUid() != reason) {
            return
        }
        finish()
        // The call time shown by callView becomes the param_time extra. The free-match branch
        // instead sends the fixed "00:30".
        val duration = callView?.callTime
        if (isFreeMatch) {// 免费匹聊
            ActivityUtil.startActivitySafely(
                this@VideoActivity,
                Intent(this, VideoResActivity::class.java)
                    .putExtra("param_uid", peerUid)
                    .putExtra("param_time", "00:30")
                    .putExtra("param_call_in", isCallIn)
                    .putExtra("param_match_coins", coins)
            )
            if (!isCallIn) {
                ImUtil.getInstance().sendCallMessage(peerUid, 1, duration)
            }
        } else if (isCallIn) {// 视频来电
            val callDiamond = incomeCallDiamond
            val giftDiamond = incomeGiftDiamond
            val totalDiamond = incomeAll
            // The incoming-call results also carry the server's duration under the key "minitues",
            // spelled as the server sends it. It defaults to 0 when msg is null.
            val duration1 = msg?.optInt("minitues", 0) ?: 0
            ActivityUtil.startActivitySafely(
                this@VideoActivity,
                Intent(this, VideoResActivity::class.java)
                    .putExtra("param_uid", peerUid)
                    .putExtra("param_time", duration) // 通话时长
                    .putExtra("param_call_in", true)
                    .putExtra("param_income_call", callDiamond)
                    .putExtra("param_income_gift", giftDiamond)
                    .putExtra("param_income_all", totalDiamond)
                    .putExtra("param_income_time", duration1)
            )
        } else { // 视频去电
            // Outgoing-call results take the intimacy, unlockPhoto and becomeCP values from msg,
            // each defaulting to 0.
            val intimacy = msg?.optInt("intimacy", 0) ?: 0
            val unlockPhoto = msg?.optInt("unlockPhoto", 0) ?: 0
            val becomeCP = msg?.optInt("becomeCP", 0) ?: 0
            ActivityUtil.startActivitySafely(
                this@VideoActivity,
                Intent(this, VideoResActivity::class.java)
                    .putExtra("param_uid", peerUid)
                    .putExtra("param_call_in", false)
                    .putExtra("param_intimacy", intimacy)
                    .putExtra("param_unlockPhoto", unlockPhoto)
                    .putExtra("param_becomeCP", becomeCP)
                    .putExtra("param_time", duration)
            )
            ImUtil.getInstance().sendCallMessage(peerUid, 1, duration)
        }
    }

    override fun onSpecialMessage(code: Int, msg: JSONObject?) {
        // Code 2 turns the rest of the call into a non-free one, so onCallStatus takes the paid
        // branches.
        if (code == 2) {
            isFreeMatch = false
        }
    }

    /**
     * When a real call fails to connect, the screen closes and the failure is recorded. When a
     * random match fails, the screen stays on the match view with its failure background so the
     * user can start matching again.
     */
    override fun onConnectFailed() {
        callView?.removeCallbacks(noAnswerTask)
        MediaUtil.stop()
        showMessageRes(R.string.self_hang_up_net)
        pendingCall = false
        if (peerUid > 0) {
            finish()
            saveCallRecord(CALL_STATUS_CANCEL)
            if (!isAnswered && !isCallIn) {
                ImUtil.getInstance().sendCallMessage(peerUid, 0, "")
            }
        } else if (matchMode == 1) {
            matchView?.showNoMatch()
            roomLayout.setBackgroundResource(R.drawable.call_video_match_fail_bg)
        }
    }

    /**
     * Only updates addressed to the local uid count. coins becomes the running total shown in the
     * call view, and msg supplies the split between gift and call income.
     */
    override fun onCallUpdate(reason: Int, coins: Int, msg: JSONObject?) {
        if (HSingApplication.getInstance().getUid() == reason) {
            incomeAll = coins
            callView?.setObtainedGoldAmount(coins)
            if (msg != null) {
                incomeGiftDiamond = msg.optInt("giftDiamond", 0)
                incomeCallDiamond = msg.optInt("callDiamond", 0)
            }
        }
    }

    /**
     * Ignores cancellations for any uid other than the current peer. saveCallRecord writes the
     * refused status only for an outgoing, unanswered call.
     */
    override fun onCallCancelled(uid: Int, msg: JSONObject?) {
        if (uid != peerUid) {
            return
        }
        MediaUtil.stop()
        saveCallRecord(CALL_STATUS_REFUSED)
        finish()
        showMessageRes(R.string.other_refuse_to_answer)
        ImUtil.getInstance().sendCallMessage(peerUid, 0, "")
    }

    override fun onGiftSent(bean: GiftBean?, sender: KRoomUserInfo?, receiver: KRoomUserInfo?, cnt: Int, result: Int, msg: JSONObject?) {
        // When the local user sends a gift during an outgoing call, the wallet is rechecked once
        // to refresh the balance, with no follow-up checks.
        if (sender != null && sender.getUid() == HSingApplication.getInstance().getUid()) {
            if (!isCallIn) {
                checkWallet(false, 0)
            }
        }
        if (sender == null) {
            return
        }
        // Only gifts exchanged between the local user and the current peer, in either direction,
        // go on, and both sender and receiver must be known.
        if (!((sender.getUid() == peerUid && receiver != null && receiver.getUid() == HSingApplication.getInstance().getUid())
                || (sender.getUid() == HSingApplication.getInstance().getUid() && receiver != null && receiver.getUid() == peerUid))
        ) {
            return
        }
        // 视频道具
        if (bean != null) {
            // The gift animation is queued only while the activity is resumed. onStop clears the
            // queue. The chat line is added in any case.
            if (isForeground) {
                val mCallView = callView
                if (mCallView != null) {
                    mCallView.giftBeans.offer(bean)
                    mCallView.playNextGift()
                }
            }
            val msgItem = MsgItem(
                sender, receiver,
                Html.fromHtml(Utils.formatString(HSingApplication.getStringRes(R.string.call_video_chat_gift), bean.name, cnt)), 0
            )
            onMessage(msgItem)
        }
    }

    override fun onCallAccepted(result: Int, msg: JSONObject?) {
    }

    /**
     * A positive reason means the call attempt failed. An error message from the server takes
     * priority: it is shown as a toast and the screen closes if a peer exists. Otherwise the
     * reason codes below choose a message for outgoing calls.
     */
    override fun onUserUpdate(reason: Int, msg: JSONObject?) {
        if (reason > 0) {
            callView?.removeCallbacks(noAnswerTask)
            matchView?.showNoMatch()
            roomLayout.setBackgroundResource(R.drawable.call_video_match_fail_bg)
            if (!isCallIn) {
                // A call message is sent only when a peer uid is known. In an unpaired random
                // match, peerUid is 0 and there is no one to message.
                if (peerUid > 0) {
                    ImUtil.getInstance().sendCallMessage(peerUid, 0, "")
                }
                saveCallRecord(CALL_STATUS_CANCEL)
            }
            val errmsg = msg?.optString("errmsg", "") ?: ""
            if (!Utils.isBlank(errmsg)) {
                RCToast.show(application, null, null, errmsg)
                if (peerUid > 0) {
                    finish()
                }
                return;
            }
        }
        if (!isCallIn) {
            var stringId = 0
            var talkFinished = false
            when (reason) {
                // 正在voip房间
                3 -> {
                    stringId = R.string.in_voice_call
                    talkFinished = true
                }
                // 用户不在线
                4 -> {
                    stringId = R.string.other_not_online
                    talkFinished = true
                }
                // 拒绝接听
                5, 7 -> {
                    stringId = R.string.other_refuse_to_answer
                    talkFinished = true
                }
                // 未适配version
                6 -> {
                    stringId = R.string.other_version_not_supported
                    talkFinished = true
                }
                // 用户正通话中
                8 -> {
                    stringId = R.string.other_on_call
                    talkFinished = true
                }
                // 用户正在爱心匹配中
                9 -> {
                    stringId = R.string.in_heart_match
                    talkFinished = true
                }
                // 用户正在音聊匹配中
                10 -> {
                    stringId = R.string.in_voice_match
                    talkFinished = true
                }
            }
            // Codes not listed leave talkFinished false, so the screen stays open. The screen also
            // stays open when no peer exists, which keeps the match view visible.
            if (talkFinished) {
                if (stringId > 0) {
                    showMessageRes(stringId)
                }
                if (peerUid > 0) {
                    finish()
                }
            }
        } else if (reason == 12) {
            showMessageRes(R.string.other_cancelled)
            if (peerUid > 0) {
                finish()
            }
        }
    }

    override fun onMessage(msgItem: MsgItem?) {
        if (msgItem == null) {
            return
        }
        val fromUser = msgItem.fromUser
        // Text from the peer with subType 0 gets the peer's name label, and anything sent by the
        // local user gets the self label. Other messages, such as the wallet notices with subType
        // 29, are added without a label.
        if (msgItem.subType == 0 && fromUser != null && fromUser.getUid() == peerUid) {
            appendSelfLabel(msgItem)
        } else if (fromUser != null && fromUser.getUid() == HSingApplication.getInstance().getUid()) {
            appendSelfLabel(msgItem)
        }
        callView?.addChatMsg(msgItem)
    }

    /**
     * Adds "name:" in front of the message. The label comes from the s_colon format, filled with
     * the peer's nick or an empty string when peerInfo is not loaded, or with the "myself" string.
     */
    private fun appendSelfLabel(msgItem: MsgItem) {
        val text = Utils.formatString(
            HSingApplication.getStringRes(R.string.s_colon),
            if (msgItem.fromUser != null && msgItem.fromUser!!.getUid() == peerUid) {
                peerInfo?.nick ?: ""
            } else {
                HSingApplication.getStringRes(R.string.myself)
            }
        )
        val sb = SpannableStringBuilder(text)
        val color = HSingApplication.getColorRes(R.color.pure_white_50)
        // The span is set before the content is appended and is exclusive at both ends. Only the
        // label gets the muted colour, and the appended content keeps its own styling.
        sb.setSpan(ForegroundColorSpan(color), 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Replaces msgItem.content, so the same item passed twice would carry two labels.
        msgItem.content = sb.append(msgItem.content)
    }

    override fun useBaseToolbar(): Boolean {
        return false
    }

    override fun updateSystemUi() {
        // Until callView exists, the base class handles the system UI, for example while matching
        // with the toolbar shown.
        if (callView == null) {
            super.updateSystemUi()
        } else {
            // 通话界面全屏沉浸，隐藏状态栏和导航栏
            window.decorView.systemUiVisibility = 5894
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before any content is set, so the window setup comes
        // before super.onCreate and setContentView. Keeping the screen on lasts for the whole
        // activity.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        isCallIn = intent.getIntExtra(PARAM_FROM_IN, 0) == 1
        // Only one TalkCore listener is allowed, so a second call screen closes at once. An
        // outgoing call or match is also refused while a KRoom is joined, matching the check in
        // start().
        if (TalkCore.instance.hasListeners()) {
            finish()
            return
        } else if (KRoomCore.getInstance().isJoined() && !isCallIn) {
            finish()
            return
        }
        matchMode = intent.getIntExtra(PARAM_MATCH, 0)
        // A peer uid is required for a direct call or an incoming call. Only an outgoing random
        // match may start without one.
        if (matchMode == 0 || isCallIn) {
            peerUid = intent.getIntExtra(PARAM_UID, 0)
            if (peerUid <= 0) {
                finish()
                return
            }
        }
        setContentView(R.layout.call_activity_video)
        val call = TalkCore.instance.currentCall
        orderType = intent.getIntExtra(PARAM_ORDER, 0)

        // With no current TalkCore call, the screen starts a new match or call. Otherwise it
        // resumes the existing session, provided that session's peer and local uid match this
        // screen.
        if (call == null) {
            if (matchMode == 1 && !isCallIn) { // 随机匹配
                toolBar.visibility = View.VISIBLE
                initTitle("", true)
                val bgColor = HSingApplication.getColorRes(R.color.transparent)
                supportActionBar!!.setBackgroundDrawable(ColorDrawable(bgColor))
                ToolBarUtil.fitStatusBar(getToolbar())
                // The start listener lets the user match again after a failure left the no-match
                // view on screen.
                matchView = matchStub.inflate().findViewById(R.id.layoutMatch)
                matchView?.setStartMatchListener { v ->
                    matchView?.showMatching()
                    roomLayout.setBackgroundResource(R.drawable.call_video_match_bg)
                    dialCall()
                }
                matchView?.setCancelMatchListener { v -> onBackPressed() }
                matchView?.setMatchTypeBackground(R.drawable.call_video_match_icon)
                matchView?.showMatching()
                roomLayout.setBackgroundResource(R.drawable.call_video_match_bg)
                (viewModel as VideoViewModel).callTips.observe(this, Observer {
                    if (it != null) {
                        matchView?.setCallTips(it)
                    }
                })
                (viewModel as VideoViewModel).myInfo.observe(this, Observer {
                    val userInfo = it as NewUserInfo
                    matchView?.setAvatarUrl(userInfo.avatar)
                });
                // Matching starts right away. The call tips and the local avatar load alongside it
                // and reach matchView through the observers above.
                dialCall()
                (viewModel as VideoViewModel).reqCallTips()
                (viewModel as VideoViewModel).loadMyInfo()
            } else {
                toolBar.visibility = View.GONE
                initCallView()
                // An incoming call is accepted as soon as the screen opens, and the call view
                // shows the obtained-gold display from the start.
                if (isCallIn) {
                    callView?.showObtainedGold(true)
                    answerCall()
                } else {
                    dialCall()
                    // The ringing tone is started on a pool thread. Because it is requested
                    // looping, it keeps playing until MediaUtil.stop() runs on answer, cancel,
                    // failure or onStop.
                    ThreadPool.getInstance().execute {
                        MediaUtil.play(
                            R.raw.calling_voice,
                            true,
                            true
                        )
                    }
                    callView?.startCallingAnimation()

                    // Starts the 60,000 ms no-answer timeout, along with a single wallet check
                    // that does not repeat.
                    callView?.postDelayed(noAnswerTask, 60 * 1000)
                    checkWallet(false, 0)
                }
            }
        } else {
            val info = call.sessionInfo
            if (info != null) {
                if (peerUid != info.uid) {
                    finish()
                    return
                } else if (HSingApplication.getInstance().getUid() != info.selfUid) {
                    finish()
                    return
                }
                // The call view is inflated here first, so onCallIncoming sees a non-null callView
                // and skips its own inflate and info load.
                initCallView()
                onCallIncoming(info.uid, info.selfUid, info.callMode, info.extra)
            } else {
                finish()
            }
        }

        // The listener is added only after the setup above, so callbacks arrive once the views
        // exist.
        TalkCore.instance.addListener(this)
        // 关注、取消关注事件
        EventBus.getInstance().subscribe(
            this,
            3103,
            3203
        )
        (viewModel as VideoViewModel).userInfo.observe(
            this
        ) {
            val userInfo = it as NewUserInfo
            callView?.bindUserInfo(userInfo)
            peerInfo = userInfo
        }
        if (peerUid > 0) {
            (viewModel as VideoViewModel).loadUserInfo(peerUid)
        }
    }

    /**
     * Back presses are consumed unless the screen is in random-match mode with no peer yet. In
     * that case matching is cancelled and the activity closes. During a call the user has to use
     * the hang-up control.
     */
    override fun onBackPressed() {
        if (matchMode == 1 && peerUid <= 0) {
            TalkJNI.cancelMatch("{\"isVideo\":\"1\"}")
            super.onBackPressed()
        }
    }

    /**
     * Inflates the call stub and wires the chat list, chat input and hang-up control. Callers
     * check that callView is null first, since a second inflate of the same stub would throw.
     */
    private fun initCallView() {
        callView = callStub.inflate()
            .findViewById(R.id.layouCall)
        callView?.mActivity = this@VideoActivity
        callView?.mUid = peerUid
        callView?.bindUserInfo(peerInfo)
        val adapter = VideoChatAdapter()
        // Chat messages are held in a LimitArrayList rather than a plain list.
        adapter.setData(LimitArrayList<MsgItem>())
        adapter.onItemClickListener =
            BaseRecyAdapter.OnItemClickListener { _, v, position ->
                val msgItem = adapter.getItem(position)
                if (msgItem == null) {
                    return@OnItemClickListener
                }
                // Subtype 29 items are the balance notices added by checkWallet, and tapping one
                // opens the wallet. Subtype 36 items offer an action button that renews the video
                // match once WalletCheckFragment reports success. isClick makes sure the renewal
                // is sent at most once per item.
                when (msgItem.subType) {
                    29 -> {
                        ActivityUtil.openWallet(this@VideoActivity)
                    }
                    36 -> {
                        if (v.id != R.id.tvAction || msgItem.isClick) {
                            return@OnItemClickListener
                        }
                        WalletCheckFragment.create(
                            this@VideoActivity, coins
                        ) { checkWallet ->
                            if (checkWallet && !msgItem.isClick) {
                                msgItem.isClick = true
                                TalkJNI.videoMatchRenew(peerUid, "{\"isVideo\":\"1\"}")
                            }
                        }
                    }
                }
            }
        callView?.chatAdapter = adapter
        callView?.setBackgroundColor(HSingApplication.getColorRes(R.color.pure_white))
        // Outgoing calls show the local "agora" renderer at once. Incoming calls wait for
        // onCallIncoming, which picks the provider.
        if (!isCallIn) {
            callView?.showVideoRenderer(
                "agora",
                true
            )
        }
        // A sent chat line goes to the peer through TalkJNI and is added to the local list through
        // onMessage, which adds the self label.
        callView?.setChatActionListener { message ->
            val mine = KRoomUserInfo()
            mine.setUid(HSingApplication.getInstance().getUid())
            val theirs = KRoomUserInfo()
            theirs.setUid(peerUid)
            val item = MsgItem(mine, theirs, message, 0)
            TalkJNI.sendText(peerUid, message, "")
            onMessage(item)
        }
        // Before an answer, hanging up closes the screen right away. An outgoing unanswered call
        // is also recorded as cancelled and reported with status 0. After an answer the screen
        // stays open, and the callbacks that call finish close it. The hang-up is sent in every
        // case.
        callView?.setHangUpListener {
            if (!isAnswered) {
                finish()
            }
            if (!isAnswered && !isCallIn) {
                //没接到电话，挂电话
                ImUtil.getInstance().sendCallMessage(peerUid, 0, "")
                saveCallRecord(CALL_STATUS_CANCEL)
            }
            sendHangUp()
        }
    }

    override fun createViewModel(): VideoViewModel {
        return ViewModelUtils.obtainViewModelDefault(
            this,
            VideoViewModel::class.java
        )
    }

    override fun onResume() {
        super.onResume()
        // A resume after the permission dialog or the settings screen rechecks permissions. A
        // grant starts preview through the mPermission observer.
        checkPermissions()
        if (mPermission) {
            VideoImpl.instance.startPreview()
            if (isAnswered) {
                TalkCore.instance.startCurrentCall()
            }
        }
    }

    override fun onStop() {
        // Queued gift animations are dropped while the screen is hidden. Preview and any ringing
        // tone stop, and onResume restarts preview.
        callView?.giftBeans?.clear()
        val delegate: IVideo? = VideoImpl.instance.delegate
        delegate?.stopPreview()
        MediaUtil.stop() // 在onstop中stop语音
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the full-screen or base UI flags each time focus returns, for example after a
        // dialog or the system bars take focus.
        updateSystemUi()
    }

    /**
     * 标记是否正在请求权限或正在展示权限没通过的dialog弹窗,避免重复弹出.
     */
    private var permissionRequesting = false

    /**
     * 检查摄像头和音频权限.
     */
    private fun checkPermissions() {
        // Below Android M, permissions are granted at install, so the method goes straight to
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionCamera =
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                )
            val permissionRecord =
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.RECORD_AUDIO
                )
            if (permissionCamera == PackageManager.PERMISSION_GRANTED && permissionRecord == PackageManager.PERMISSION_GRANTED) {
                setPermissionGranted(true)
            } else {
                if (!permissionRequesting) {
                    permissionRequesting = true
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                        ), REQUEST_CODE_PERMISSION_CAMERA
                    )
                }
            }
        } else {
            setPermissionGranted(true)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LogUtil.debug("VideoActivity", "onRequestPermissionsResult")
        // Any denied entry in grantResults counts as a refusal. The flag is cleared first so that
        // a grant, or a failure to show the dialog below, does not block later requests.
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
            var granted = true
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                    break
                }
            }
            permissionRequesting = false
            if (granted) {
                setPermissionGranted(true)
                return
            }
            if (isActive()) {
                try {
                    // While the explanation dialog is up, the flag stays true so resumes do not
                    // start another request. The dismiss listener clears it after either button.
                    permissionRequesting = true
                    val dialog = AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(R.string.selector_hint)
                        .setMessage(R.string.selector_permissions_hint)
                        .setNegativeButton(R.string.selector_cancel,
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.cancel()
                            })
                        .setPositiveButton(R.string.selector_confirm,
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.cancel()
                                try {
                                    // Opens this app's system settings page so the user can grant
                                    // camera and microphone. A failure to start that page is
                                    // swallowed.
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    intent.data = Uri.parse("package:$packageName")
                                    startActivity(intent)
                                } catch (ignored: Exception) {
                                }
                            })
                        .setOnDismissListener { permissionRequesting = false }.create()
                    if (isActive()) {
                        dialog.show()
                    } else {
                        permissionRequesting = false
                    }
                } catch (e: Exception) {
                    permissionRequesting = false
                }
            }
        }
    }

    /**
     * 检查金额，并在余额不足时提示.
     * @param nextCheck 是否下一次自动检查
     */
    private fun checkWallet(nextCheck: Boolean, minute: Int) {
        // Runs on the main-thread MainScope and updates the balance shown in callView. With
        // nextCheck it then waits and calls itself again, so checks keep repeating until finish()
        // or onDestroy cancels the scope.
        launch {
            GiftManager.getInstance().loadWalletInfo(object : GiftManager.IWalletCallback {
                override fun onWalletResult(goldCoins: Int, shellCoins: Int, phoneTime: Int, contents: String?) {
                    callView?.setGoldAmount(goldCoins)
                    if (coins <= 0) coins = 200
                    if (nextCheck) {
                        // For example, goldCoins 1000 with coins 200 gives 5 and adds the
                        // five-minute notice, and 600 gives 3. A balance of 399 floors to 1 and
                        // adds the end-of-time notice. Counts of 2, 4 or above 5 add nothing.
                        val count = floor(goldCoins.toFloat() / coins).toInt()
                        if (count == 5) {
                            callView?.addChatMsg(
                                MsgItem(
                                    KRoomUserInfo(),
                                    KRoomUserInfo(),
                                    Html.fromHtml(HSingApplication.getStringRes(R.string.video_only_enough_for_5_minutes)),
                                    29
                                )
                            )
                        } else if (count == 3) {
                            callView?.addChatMsg(
                                MsgItem(
                                    KRoomUserInfo(),
                                    KRoomUserInfo(),
                                    Html.fromHtml(HSingApplication.getStringRes(R.string.video_only_enough_for_3_minutes)),
                                    29
                                )
                            )
                        } else if (count <= 1) {
                            callView?.addChatMsg(
                                MsgItem(
                                    KRoomUserInfo(),
                                    KRoomUserInfo(),
                                    Html.fromHtml(HSingApplication.getStringRes(R.string.video_onen_time_end)),
                                    29
                                )
                            )
                        }
                    }
                }
            });

            if (nextCheck) {
                // A positive minute value is used as seconds. A free match passes 30, so the first
                // check comes after 30,000 ms, and every later check uses 60,000 ms.
                val checkTime: Long = if (minute > 0) {
                    minute * 1000L
                } else {
                    (60 * 1000).toLong()
                }
                delay(checkTime)
                checkWallet(true, 0)
            }
        }

    }

    /**
     * Cleans up at once on finish rather than waiting for onDestroy, so no TalkCore callback or
     * wallet check reaches a closing screen. onDestroy repeats this for a destroy that did not go
     * through finish.
     */
    override fun finish() {
        callView?.removeCallbacks(noAnswerTask)
        TalkCore.instance.removeListener(this@VideoActivity)
        cancel()
        super.finish()
    }

    override fun onDestroy() {
        // A destroyed screen with a live call always sends a hang-up, even if one was already
        // sent, and a pending random match is cancelled the same way onBackPressed does.
        if (isAnswered) {
            sendHangUp()
        }

        if (matchMode == 1 && peerUid <= 0) {
            TalkJNI.cancelMatch("{\"isVideo\":\"1\"}")
        }

        EventBus.getInstance().unsubscribe(this)
        TalkCore.instance.removeListener(this@VideoActivity)
        cancel()
        super.onDestroy()
    }

    /**
     * Events 3103 and 3203, subscribed in onCreate, update the follow state in the call view. They
     * only do so when the event reports no error, was handled, and carries the current peer's uid
     * as an Int. Event data of 0 is ignored.
     */
    override fun onEvent(event: EventBus.Event) {
        when (event.eventId) {
            3103 -> {
                if (event.showErrorIfAny()) { // ignore...
                    return
                }
                val def = 0
                val uid = event.data as Int
                if (uid == def) {
                    return
                }
                if (event.handled && peerUid == uid) {
                    showMessageRes(R.string.focus_success)
                    callView?.setUserFollow(true)
                }
            }
            3203 -> {
                if (event.showErrorIfAny()) { // ignore...
                    return
                }
                val def = 0
                val uid = event.data as Int
                if (uid == def) {
                    return
                }
                if (event.handled && peerUid == uid) {
                    showMessageRes(R.string.cancel_focus_success)
                    callView?.setUserFollow(false)
                }
            }
        }
    }

    override fun onEventReceived(p0: String?, p1: JSONObject?) {}

    companion object {
        private const val PARAM_UID = "param_uid"
        private const val PARAM_FROM_IN = "param_from_in"
        private const val PARAM_MATCH = "param_match"
        private const val PARAM_ORDER = "param_order"
        /**
         * Request code used in checkPermissions, and compared against in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_CODE_PERMISSION_CAMERA = 18
        /**
         * Values stored in CallSession fields by saveCallRecord.
         */
        private const val CALL_TYPE_VIDEO = 1
        private const val CALL_DIRECTION_OUT = 0
        private const val CALL_STATUS_CANCEL = 0
        private const val CALL_STATUS_REFUSED = 2

        /**
         * JvmOverloads lets Java callers omit the trailing arguments. Outgoing launches are
         * dropped while a KRoom is joined, the same rule onCreate enforces.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, uid: Int, fromIn: Int = 0, match: Int = 0, order: Int = 0) {
            if (fromIn != 1 && KRoomCore.getInstance().isJoined()) {
                return
            }
            ActivityUtil.startActivitySafely(
                context,
                Intent(context, VideoActivity::class.java)
                    .putExtra(PARAM_UID, uid)
                    .putExtra(PARAM_FROM_IN, fromIn)
                    .putExtra(PARAM_MATCH, match)
                    .putExtra(PARAM_ORDER, order)
            )
        }
    }
}

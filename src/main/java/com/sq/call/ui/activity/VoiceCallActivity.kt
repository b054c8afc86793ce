/*
 * A one-to-one voice call screen. It refuses to open while TalkCore has any listener; otherwise it
 * registers itself, connects to the talk service when needed and starts or accepts the call
 * through TalkJNI. pendingCall holds back a dial or answer until onConnected. isAnswered turns
 * true on the first matching onCallIncoming and gates the timeout, hang-up, permission and result
 * paths. income keeps the last amount from onCallUpdate for the result screen. Call ends arrive
 * through onCallStatus, onCallEnded, onCallCancelled and failing onUserUpdate; only onCallStatus
 * after a connected call opens the result screen.
 */
package com.sq.call.ui.activity

import JNI.pack.TalkJNI
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.km.kroom.KRoomCore
import com.km.live.R
import com.sq.call.TalkCore
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.views.RCToast
import org.json.JSONObject

/**
 * One-to-one voice call: dials the peer (mode 0) or answers the peer's call (mode 1) through
 * TalkCore, shows the peer and the call time, and opens VoiceCallResultActivity when the call
 * ends.
 */
class VoiceCallActivity : BasicActivity(), TalkCore.TalkListener {

    private var peerUid = 0
    private var isCallIn = false
    /**
     * Turns true once, in onCallIncoming, and is never reset.
     */
    private var isAnswered = false
    /**
     * Set when a dial or answer has to wait for the talk connection; onConnected retries it and
     * onConnectFailed drops it.
     */
    private var pendingCall = false
    /**
     * The latest value onCallUpdate gave for this user, passed to the result screen as the diamond
     * count.
     */
    private var income = 0
    private lateinit var statusView: TextView
    private lateinit var timeView: Chronometer

    /**
     * An outgoing call nobody answers within 60 seconds is hung up.
     */
    private val noAnswerTask = Runnable {
        // The task re-checks that the screen is active and the call still unanswered, since it was
        // posted 60 seconds earlier.
        if (isActive() && !isAnswered) {
            sendHangUp()
            showMessageRes(R.string.not_answer_temporarily)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        peerUid = intent.getIntExtra(PARAM_UID, 0)
        isCallIn = intent.getIntExtra(PARAM_MODE, 0) == 1
        // Another call screen is already listening, or there is no peer.
        if (peerUid <= 0 || TalkCore.instance.hasListeners()) {
            finish()
            return
        }
        setContentView(R.layout.call_activity_voice_call)
        val avatarView = findViewById<ImageView>(R.id.ivAvatar)
        val nameView = findViewById<TextView>(R.id.tvName)
        statusView = findViewById(R.id.tvStatus)
        timeView = findViewById(R.id.chTime)
        val hangUpView = findViewById<TextView>(R.id.tvHangUp)
        hangUpView.setText(R.string.hang_up_now)
        hangUpView.setOnClickListener {
            // A connected call keeps the screen open until onCallStatus reports the end, which
            // also opens the result screen.
            sendHangUp()
            // Before the call connects there is no end event to wait for.
            if (!isAnswered) {
                finish()
            }
        }
        val show = { info: NewUserInfo? ->
            if (info != null) {
                ImageLoader.getInstance().displayImage(info.avatar, avatarView)
                nameView.text = info.nick
            }
        }
        // The avatar and name show what getUserInfo returns right away, then again from the
        // callback if the lookup succeeds.
        show(NewUserInfoUtil.getInstance().getUserInfo(peerUid, NewUserInfoUtil.OnGetUserInfoCallback { success, info, _ ->
            if (success) {
                show(info)
            }
        }, null))

        // The listener is added before dialing or answering, so call callbacks can reach this
        // screen from the start.
        TalkCore.instance.addListener(this)
        if (isCallIn) {
            // Incoming calls get no no-answer timeout; only dialing posts noAnswerTask.
            answerCall()
        } else {
            statusView.setText(R.string.calling)
            dialCall()
            // Posted on the chronometer view so onCallIncoming and onDestroy can cancel it with
            // removeCallbacks on the same view; 60 * 1000L is 60000 ms.
            timeView.postDelayed(noAnswerTask, 60 * 1000L)
        }
    }

    private fun answerCall() {
        // Without a connection to the talk service the answer waits for onConnected.
        if (TalkCore.instance.connectState.get() != 2) {
            pendingCall = true
            TalkCore.instance.connectTalk()
            return
        }
        // Cleared before accepting, so a later onConnected does not answer a second time.
        pendingCall = false
        TalkJNI.acceptCall(peerUid, 0, "")
    }

    private fun dialCall() {
        if (TalkCore.instance.connectState.get() != 2) {
            pendingCall = true
            TalkCore.instance.connectTalk()
            return
        }
        // Cleared before starting, so a later onConnected does not dial a second time.
        pendingCall = false
        TalkJNI.startCall(peerUid, "")
    }

    private fun sendHangUp() {
        TalkJNI.hangUp(peerUid, 0, "")
    }

    /**
     * The call is started only with the microphone permission; without it the permission is asked
     * for and the call starts once granted.
     */
    private fun startVoice() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            TalkCore.instance.startCurrentCall()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_CODE_RECORD)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Acts only once the call is connected. A denied or empty result (an interrupted request
        // gives an empty array) hangs up, since the call would have no microphone.
        if (requestCode == REQUEST_CODE_RECORD && isAnswered) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TalkCore.instance.startCurrentCall()
            } else {
                sendHangUp()
            }
        }
    }

    override fun onConnected() {
        // Repeats whichever step was held back; with pendingCall false, a reconnect does nothing.
        if (pendingCall) {
            if (isCallIn) answerCall() else dialCall()
        }
    }

    override fun onConnectFailed() {
        pendingCall = false
        showMessageRes(R.string.self_hang_up_net)
        finish()
    }

    override fun onCallIncoming(uid: Int, selfId: Int, callMode: Int, extra: JSONObject?) {
        // Only the first event for this peer and this user counts; a repeat after answering
        // returns early, so the timer is not restarted.
        if (uid != peerUid || selfId != HSingApplication.getInstance().getUid() || isAnswered) {
            return
        }
        isAnswered = true
        // An answered call cancels the pending no-answer hang-up.
        timeView.removeCallbacks(noAnswerTask)
        statusView.visibility = View.GONE
        timeView.visibility = View.VISIBLE
        // The chronometer counts from now, and onCallStatus measures the call length from this
        // same base.
        timeView.base = SystemClock.elapsedRealtime()
        timeView.start()
        // Audio starts here, once the call connects, in both directions.
        startVoice()
    }

    /**
     * Direction 1 for this user ends the call.
     */
    override fun onCallStatus(uid: Int, selfId: Int, matchCancel: Int, callMode: Int, extra: JSONObject?) {
        if (matchCancel != 1 || selfId != HSingApplication.getInstance().getUid()) {
            return
        }
        // finish only marks the screen to close, so the result screen below is still started.
        finish()
        if (isAnswered) {
            // The time is elapsedRealtime minus the base set at answer: a call answered 95 seconds
            // earlier passes 95000 ms to DateUtil.formatDuration.
            ActivityUtil.startActivitySafely(
                this, Intent(this, VoiceCallResultActivity::class.java)
                    .putExtra(VoiceCallResultActivity.PARAM_UID, peerUid)
                    .putExtra(VoiceCallResultActivity.PARAM_TIMES, DateUtil.formatDuration(SystemClock.elapsedRealtime() - timeView.base))
                    .putExtra(VoiceCallResultActivity.PARAM_DIAMOND, income)
                    .putExtra(VoiceCallResultActivity.PARAM_CALL_IN, isCallIn)
            )
        }
    }

    override fun onCallEnded() {
        showMessageRes(R.string.self_hang_up_net)
        finish()
    }

    override fun onCallCancelled(uid: Int, extra: JSONObject?) {
        if (uid != peerUid) {
            return
        }
        showMessageRes(if (isCallIn) R.string.other_cancelled else R.string.other_refuse_to_answer)
        finish()
    }

    /**
     * A non-zero result is a failed call: its message, or a general one, is shown.
     */
    override fun onUserUpdate(result: Int, body: JSONObject?) {
        // Once the call is connected, these updates are ignored.
        if (result == 0 || isAnswered) {
            return
        }
        // A null body or a missing errmsg gives an empty string, which falls back to the general
        // call_fail message.
        val errmsg = body?.optString("errmsg", "") ?: ""
        if (errmsg.isNotBlank()) {
            RCToast.show(this, errmsg)
        } else {
            showMessageRes(R.string.call_fail)
        }
        finish()
    }

    override fun onCallUpdate(remain: Int, free: Int, extra: JSONObject?) {
        // Only an update whose remain equals this user's uid sets income, taking its free value.
        if (remain == HSingApplication.getInstance().getUid()) {
            income = free
        }
    }

    /**
     * The remaining TalkCore callbacks are not used by this screen.
     */
    override fun onGiftSent(gift: GiftBean?, sender: KRoomUserInfo?, receiver: KRoomUserInfo?, count: Int, combo: Int, extra: JSONObject?) {}

    override fun onCallAccepted(remain: Int, extra: JSONObject?) {}

    override fun onMessage(msg: MsgItem?) {}

    override fun onSpecialMessage(type: Int, extra: JSONObject?) {}

    override fun onEventReceived(from: String?, body: JSONObject?) {}

    override fun onDestroy() {
        // timeView is lateinit and never set when onCreate finished early, so it is checked before
        // use.
        if (this::timeView.isInitialized) {
            timeView.removeCallbacks(noAnswerTask)
            timeView.stop()
        }
        // Removing the listener lets the next call screen pass the hasListeners check in onCreate.
        TalkCore.instance.removeListener(this)
        super.onDestroy()
    }

    companion object {
        private const val PARAM_UID = "param_uid"
        private const val PARAM_MODE = "param_mode"
        /**
         * Matched in onRequestPermissionsResult to tell the microphone request apart.
         */
        private const val REQUEST_CODE_RECORD = 19

        /**
         * Mode 0 dials uid, mode 1 answers the call uid made. Outgoing calls are not started while
         * in a room.
         */
        @JvmStatic
        fun startCall(context: Context, uid: Int, mode: Int) {
            // Answering (mode 1) is allowed while joined to a room; any other mode is dropped.
            if (mode != 1 && KRoomCore.getInstance().isJoined()) {
                return
            }
            ActivityUtil.startActivitySafely(
                context,
                Intent(context, VoiceCallActivity::class.java)
                    .putExtra(PARAM_UID, uid)
                    .putExtra(PARAM_MODE, mode)
            )
        }
    }
}

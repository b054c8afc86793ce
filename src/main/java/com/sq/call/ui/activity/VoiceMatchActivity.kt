/*
 * Runs one voice match from the wait to the end of the call. It registers as a TalkCore listener
 * and reacts to its callbacks. onCreate either answers the invitation of the uid it was started
 * with or starts a random match. Both steps wait for TalkCore to connect first, and onConnected
 * repeats whichever step was put off. onCallIncoming turns the match into a call and starts the
 * timer, the topic, wallet polling and the microphone; onCallStatus then closes the screen and
 * opens the result screen with the call time and income. peerUid and isAnswered, set in
 * onCallIncoming, decide what back presses, the timeout, failures and onDestroy do.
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
import androidx.lifecycle.Observer
import com.km.base.ui.BaseMVPActivity
import com.km.live.R
import com.sq.call.TalkCore
import com.sq.call.contract.VoiceMatchPresenter
import com.sq.call.ui.view.MatchIngView
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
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
 * Random voice match. It waits for TalkCore to pair this user with someone, or answers the match
 * invitation of the uid it is started with, then runs the voice call with a chat topic and the call
 * time, and opens VoiceMatchResultActivity when the call ends.
 */
class VoiceMatchActivity : BaseMVPActivity<VoiceMatchPresenter>(), TalkCore.TalkListener {

    /**
     * 0 while matching; the matched user afterwards.
     */
    private var peerUid = 0
    /**
     * Becomes true once onCallIncoming accepts a peer and never goes back; from then on hang-up
     * replaces cancelMatch, and back presses and the match timeout are ignored.
     */
    private var isAnswered = false
    /**
     * Set when a match or accept step had to wait for a connection, so onConnected knows to run it
     * again; cleared once the step is sent or the connection fails.
     */
    private var pendingMatch = false
    /**
     * Holds the last free value from onCallUpdate for this user; it is handed to the result
     * screen.
     */
    private var income = 0
    /**
     * Elapsed-realtime start of the call in milliseconds; it is the chronometer base and the start
     * point for the duration.
     */
    private var callStart = 0L
    private lateinit var matchView: MatchIngView
    private lateinit var callLayout: View
    private lateinit var peerAvatarView: ImageView
    private lateinit var peerNameView: TextView
    private lateinit var topicView: TextView
    private lateinit var goldView: TextView
    private lateinit var timeView: Chronometer

    override fun createPresenter(): VoiceMatchPresenter {
        return VoiceMatchPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Another call screen is already listening to call events.
        if (TalkCore.instance.hasListeners()) {
            finish()
            return
        }
        setContentView(R.layout.call_activity_voice_match)
        initTitle("", true)
        matchView = findViewById(R.id.layoutMatch)
        callLayout = findViewById(R.id.llCall)
        peerAvatarView = findViewById(R.id.ivPeerAvatar)
        peerNameView = findViewById(R.id.tvPeerName)
        topicView = findViewById(R.id.tvTopic)
        goldView = findViewById(R.id.tvGold)
        timeView = findViewById(R.id.chTime)
        val hangUpView = findViewById<TextView>(R.id.tvHangUp)
        hangUpView.setText(R.string.hang_up_now)
        hangUpView.setOnClickListener { TalkJNI.hangUp(peerUid, 1, "") }

        matchView.setCancelMatchListener { finish() }
        matchView.setStartMatchListener { startMatching() }
        val avatar = intent.getStringExtra(PARAM_AVATAR)
        // The start helper never puts the avatar extra, so the current user's avatar is shown
        // unless another caller supplies one; that avatar may itself be null.
        matchView.setAvatarUrl(if (avatar.isNullOrEmpty()) NewUserInfoUtil.getInstance().getCurrentUserInfo()?.avatar else avatar)

        presenter.callTips.observe(this, Observer { tips ->
            if (tips != null) {
                matchView.setCallTips(tips)
            }
        })
        // The wait for a match has run out.
        presenter.delayedTime.observe(this, Observer {
            // The timeout from starDelayedTime may fire after the call is up; this check makes it
            // do nothing then.
            if (!isAnswered) {
                TalkJNI.cancelMatch("")
                matchView.showNoMatch()
            }
        })
        presenter.topicText.observe(this, Observer { topicView.text = it })
        presenter.balance.observe(this, Observer { goldView.text = it.toString() })
        presenter.reqCallTips()

        TalkCore.instance.addListener(this)
        val uid = intent.getIntExtra(PARAM_UID, 0)
        if (uid > 0) {
            // Answers the match invitation of this user.
            peerUid = uid
            matchView.showMatching()
            acceptMatch()
        } else {
            startMatching()
        }
    }

    private fun startMatching() {
        matchView.showMatching()
        presenter.starDelayedTime()
        // For any connect state other than 2, the match is queued and a connection is requested;
        // onConnected runs startMatching again, which also restarts the timeout.
        if (TalkCore.instance.connectState.get() != 2) {
            pendingMatch = true
            TalkCore.instance.connectTalk()
            return
        }
        pendingMatch = false
        TalkJNI.startMatch("")
    }

    private fun acceptMatch() {
        if (TalkCore.instance.connectState.get() != 2) {
            pendingMatch = true
            TalkCore.instance.connectTalk()
            return
        }
        pendingMatch = false
        TalkJNI.acceptCall(peerUid, 1, "")
    }

    private fun startVoice() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            TalkCore.instance.startCurrentCall()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_CODE_RECORD)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_RECORD && isAnswered) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TalkCore.instance.startCurrentCall()
            } else {
                TalkJNI.hangUp(peerUid, 1, "")
            }
        }
    }

    override fun onConnected() {
        if (pendingMatch) {
            // A known peerUid means the screen was started to answer an invitation, so the accept
            // is retried instead of a new random match.
            if (peerUid > 0) acceptMatch() else startMatching()
        }
    }

    override fun onConnectFailed() {
        // Clearing the flag stops a later onConnected from retrying a step the user has already
        // been told failed.
        pendingMatch = false
        if (isAnswered) {
            showMessageRes(R.string.self_hang_up_net)
            finish()
        } else {
            matchView.showNoMatch()
        }
    }

    /**
     * The call is up: the first uid reported while matching becomes the peer.
     */
    override fun onCallIncoming(uid: Int, selfId: Int, callMode: Int, extra: JSONObject?) {
        // Only events addressed to this user count, only the first one is taken, and when
        // answering an invitation only the inviting uid is accepted.
        if (selfId != HSingApplication.getInstance().getUid() || isAnswered || (peerUid > 0 && uid != peerUid)) {
            return
        }
        peerUid = uid
        isAnswered = true
        matchView.visibility = View.GONE
        callLayout.visibility = View.VISIBLE
        val show = { info: NewUserInfo? ->
            if (info != null) {
                ImageLoader.getInstance().displayImage(info.avatar, peerAvatarView)
                peerNameView.text = info.nick
            }
        }
        // The value returned by getUserInfo is shown at once if it is non-null, and the callback
        // shows the info again when the lookup succeeds.
        show(NewUserInfoUtil.getInstance().getUserInfo(uid, NewUserInfoUtil.OnGetUserInfoCallback { success, info, _ ->
            if (success) {
                show(info)
            }
        }, null))
        callStart = SystemClock.elapsedRealtime()
        timeView.base = callStart
        timeView.start()
        presenter.reqChatTopic()
        presenter.pollWalletInfo(true)
        startVoice()
    }

    /**
     * Direction 1 for this user ends the call.
     */
    override fun onCallStatus(uid: Int, selfId: Int, matchCancel: Int, callMode: Int, extra: JSONObject?) {
        if (matchCancel != 1 || selfId != HSingApplication.getInstance().getUid()) {
            return
        }
        finish()
        if (isAnswered) {
            // Duration is in milliseconds; for example, a call started at 10000 and ended at 75000
            // gives 65000, which is passed both formatted and raw.
            val duration = SystemClock.elapsedRealtime() - callStart
            VoiceMatchResultActivity.start(this, peerUid, DateUtil.formatDuration(duration), income, duration)
        }
    }

    override fun onCallEnded() {
        if (isAnswered) {
            showMessageRes(R.string.self_hang_up_net)
            finish()
        } else {
            matchView.showNoMatch()
        }
    }

    override fun onCallCancelled(uid: Int, extra: JSONObject?) {
        // While a random match is still waiting, peerUid is 0, so no cancel event can close the
        // screen.
        if (uid == peerUid && peerUid > 0) {
            showMessageRes(R.string.other_cancelled)
            finish()
        }
    }

    /**
     * A non-zero result before the call is up means the match failed.
     */
    override fun onUserUpdate(result: Int, body: JSONObject?) {
        if (result == 0 || isAnswered) {
            return
        }
        // A null body or a missing errmsg gives an empty string, so no toast is shown, but the
        // no-match view still appears.
        val errmsg = body?.optString("errmsg", "") ?: ""
        if (errmsg.isNotBlank()) {
            RCToast.show(this, errmsg)
        }
        matchView.showNoMatch()
    }

    override fun onCallUpdate(remain: Int, free: Int, extra: JSONObject?) {
        // The uid is compared against the remain argument; only when the two are equal is free
        // kept as income.
        if (remain == HSingApplication.getInstance().getUid()) {
            income = free
        }
    }

    /**
     * None of the listener's remaining events affects matching or the call here.
     */
    override fun onGiftSent(gift: GiftBean?, sender: KRoomUserInfo?, receiver: KRoomUserInfo?, count: Int, combo: Int, extra: JSONObject?) {}

    override fun onCallAccepted(remain: Int, extra: JSONObject?) {}

    override fun onMessage(msg: MsgItem?) {}

    override fun onSpecialMessage(type: Int, extra: JSONObject?) {}

    override fun onEventReceived(from: String?, body: JSONObject?) {}

    /**
     * Back leaves only while matching; during the call the hang-up button ends it.
     */
    override fun onBackPressed() {
        if (!isAnswered) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        if (isAnswered) {
            TalkJNI.hangUp(peerUid, 1, "")
        } else if (this::matchView.isInitialized) {
            TalkJNI.cancelMatch("")
        }
        // onCreate may finish before the views are found, so the chronometer is stopped only when
        // it was set.
        if (this::timeView.isInitialized) {
            timeView.stop()
        }
        TalkCore.instance.removeListener(this)
        super.onDestroy()
    }

    companion object {
        private const val PARAM_UID = "param_uid"
        private const val PARAM_AVATAR = "param_avatar"
        /**
         * Ties the microphone permission result in onRequestPermissionsResult to the request made
         * in startVoice.
         */
        private const val REQUEST_CODE_RECORD = 20

        /**
         * uid 0 starts a random match; a uid answers that user's match invitation.
         */
        @JvmStatic
        fun start(context: Context, uid: Int) {
            ActivityUtil.startActivitySafely(
                context,
                Intent(context, VoiceMatchActivity::class.java).putExtra(PARAM_UID, uid)
            )
        }
    }
}

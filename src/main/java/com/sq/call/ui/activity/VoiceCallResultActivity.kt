/*
 * Shows the summary screen after a voice call ends. It reads the peer id, duration text, diamond
 * count and call direction from the launching intent, fills the layout, and lets the user follow,
 * report, open the peer's profile or close. Peer details arrive through the presenter's userInfo
 * LiveData, which is requested right after its observer is registered. Following goes out through
 * NewFocusFansUtil with id 3103, and the result comes back on EventBus. The activity subscribes to
 * that bus at the end of onCreate and leaves it in onDestroy. A successful follow hides the button
 * and marks the cached user as a friend.
 */
package com.sq.call.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.ActionMenuView
import androidx.lifecycle.Observer

import com.km.base.ui.BaseMVPActivity
import com.km.base.ui.IPresenter
import com.km.live.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sq.call.contract.VoiceCallResultPresenter
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.NewFocusFansUtil
import com.quavovo.hsing.utils.ToolBarUtil
import com.quavovo.hsing.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

class VoiceCallResultActivity : BaseMVPActivity<VoiceCallResultPresenter>(), View.OnClickListener, EventBus.EventSubscriber {

    /**
     * Peer id from PARAM_UID. It stays 0 until onCreate reads it, and any value of 0 or below
     * closes the screen.
     */
    private var userId: Int = 0
    private lateinit var resultText: TextView
    private lateinit var callDescTitleText: TextView
    private lateinit var obtainGoldText: TextView

    private lateinit var timeText: TextView
    /**
     * Divider that is made visible only for incoming calls.
     */
    lateinit var viewLine: View
    private lateinit var avatarView: CircleImageView
    private lateinit var userNameText: TextView
    private lateinit var followText: TextView
    private lateinit var callInLayout: LinearLayout
    private lateinit var reportText: TextView
    private lateinit var iKnowText: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.call_activity_voice_call_result)

        val actionMenuView = findViewById<ActionMenuView>(R.id.action)
        viewLine = findViewById(R.id.viewLine)
        resultText = findViewById(R.id.tvResulut)
        timeText = findViewById(R.id.tvTime)

        avatarView = findViewById<CircleImageView>(R.id.ivAvatarIn)
        userNameText = findViewById<TextView>(R.id.ivUserName)
        followText = findViewById<TextView>(R.id.tvFollow)

        callDescTitleText = findViewById<TextView>(R.id.tvCallDescTitle)
        obtainGoldText = findViewById<TextView>(R.id.tvObtainGold)

        val callDescText = findViewById<TextView>(R.id.tvCallDesc)
        callInLayout = findViewById<LinearLayout>(R.id.layoutCallIn)
        iKnowText = findViewById<TextView>(R.id.tvIKnow)
        reportText = findViewById<TextView>(R.id.tvReport)

        ToolBarUtil.setTitleAndBack(getToolbar(), this, "", resources.getDrawable(R.drawable.back_close), navigationClickListener, 0)

        userId = intent.getIntExtra(PARAM_UID, 0)
        // This returns before any listener, observer or EventBus subscription is set up, so
        // onEvent and onClick never run with an invalid id.
        if (userId <= 0) {
            finish()
            return
        }
        timeText.setText(intent.getStringExtra(PARAM_TIMES))
        resultText.setText(HSingApplication.getStringRes(R.string.call_ended))
        // obtained_num is a format string filled with the PARAM_DIAMOND count, which is 0 if
        // absent. It is parsed as HTML, so markup in the resource styles the number.
        obtainGoldText.setText(
            Html.fromHtml(
                Utils.formatString(
                    HSingApplication.getStringRes(R.string.obtained_num),
                    intent.getIntExtra(PARAM_DIAMOND, 0)
                )
            )
        )
        followText.setText(HSingApplication.getStringRes(R.string.focus))
        iKnowText.setText(HSingApplication.getStringRes(R.string.i_know))
        reportText.setText(HSingApplication.getStringRes(R.string.match_report))
        avatarView.setOnClickListener(this)
        followText.setOnClickListener(this)
        iKnowText.setOnClickListener(this)
        reportText.setOnClickListener(this)

        // Registered before reqUserInfo so that the reply is delivered here. Null values are
        // skipped and the observer follows this activity's lifecycle.
        presenter.userInfo.observe(this, Observer { userInfo ->
            if (userInfo != null) {
                ImageLoader.getInstance().loader.displayImage(userInfo.avatar, avatarView)
                userNameText.setText(userInfo.nick)
                // The follow button shows only when getFriend() is 0 or 3. Any other value, such
                // as the 1 set after a successful follow, hides it while keeping its space.
                followText.setVisibility(if (userInfo.getFriend() == 0 || userInfo.getFriend() == 3) View.VISIBLE else View.INVISIBLE)
            }
        })
        presenter.reqUserInfo(userId)
        // Incoming calls reveal the diamond line, its title and the divider, and give the block a
        // background. Other calls only hide the diamond text, and the rest keep their layout
        // defaults.
        if (intent.getBooleanExtra(PARAM_CALL_IN, false)) {
            obtainGoldText.setVisibility(View.VISIBLE)
            callDescTitleText.setVisibility(View.VISIBLE)
            viewLine.setVisibility(View.VISIBLE)

            callInLayout.setBackgroundResource(R.drawable.shape_bg_f7f7f7_r7)
            callDescTitleText.setText(HSingApplication.getStringRes(R.string.get_diamonds_this_time))
        } else {
            obtainGoldText.setVisibility(View.GONE)
        }

        // Listens for 3103, the same id passed to subscribe() in onClick and in
        // InitBaseFollowListener, so follow results reach onEvent.
        EventBus.getInstance().subscribe(this, 3103)
    }

    override fun createPresenter(): VoiceCallResultPresenter {
        return VoiceCallResultPresenter()
    }

    override fun onDestroy() {
        EventBus.getInstance().unsubscribe(this)
        super.onDestroy()
    }

    override fun onEvent(event: EventBus.Event) {
        if (event.eventId == 3103) {
            // The event data is expected to be the followed uid as an Int. Events for any other
            // peer are ignored.
            var uid = event.data as Int
            if (uid != userId) {
                return
            }
            // Handling stops when showErrorIfAny() returns true. Only an event marked handled
            // updates the UI.
            if (event.showErrorIfAny()) {
                return
            } else if (event.handled) {
                followText.setVisibility(View.INVISIBLE)
                // This changes the cached object in place without setting a new value, so the
                // observer does not run again; the button was hidden directly above for that
                // reason.
                presenter.userInfo.value?.let {
                    it.setFriend(1)
                }
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvIKnow -> finish()
            // This only sends the request; the button is hidden later in onEvent once the result
            // arrives.
            R.id.tvFollow -> NewFocusFansUtil.getInstance().subscribe(userId, 3103)
            R.id.tvReport -> {
                // This local intent shadows the activity's intent property inside this branch.
                var intent = Intent(this, BaseWebViewActivity::class.java)
                intent.putExtra("actionbar_title", HSingApplication.getStringRes(R.string.report_complain))
                intent.putExtra(
                    "base_webview_url",
                    Constants.reportUrl + userId + "&source=2"
                )
                ActivityUtil.startActivitySafely(this, intent)
            }
            R.id.ivAvatarIn -> UserSpaceActivity.start(this, userId)
            else -> {}
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Intent extra keys that a caller sets. PARAM_UID must be positive. The others fall back to
     * null time text, 0 diamonds and false for call-in.
     */
    companion object {
        @JvmField
        val PARAM_UID = "param_uid"

        @JvmField
        val PARAM_TIMES = "param_times"

        @JvmField
        val PARAM_DIAMOND = "param_diamond"

        @JvmField
        val PARAM_CALL_IN = "param_call_in"
    }
}

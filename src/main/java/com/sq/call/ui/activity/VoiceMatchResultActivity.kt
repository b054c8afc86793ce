/*
 * Shows the summary after a voice match with one user, whose id comes from the launching intent,
 * and sends that user's rating when the screen closes. onCreate binds the views and fills the
 * texts from the intent extras. It shows the result of getUserInfo at once, and again whenever the
 * lookup callback reports success. Tapping follow sends a request tagged 3103, and the screen
 * subscribes on the event bus under that same id, so onEvent can hide the follow button once a
 * matching event succeeds. The good and bad icons work as an exclusive pair, and onDestroy reads
 * them to build the rating request.
 */
package com.sq.call.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.km.live.R
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.activity.BasicUmengReportActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.NewFocusFansUtil
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.ToolBarUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.HttpsUtils

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 语音匹配 结果页
 */
class VoiceMatchResultActivity : BasicUmengReportActivity(), View.OnClickListener,
    EventBus.EventSubscriber {

    /**
     * Stays 0 when the extra is missing. onDestroy sends a rating only when this is above 0, so an
     * early finish sends nothing.
     */
    private var uid = 0

    private lateinit var resultView: TextView
    private lateinit var timeView: TextView
    private lateinit var obtainGoldView: TextView
    private lateinit var avatarView: CircleImageView
    private lateinit var userNameView: TextView
    private lateinit var followView: TextView
    private lateinit var callDescTitleView: TextView
    private lateinit var badIcon: ImageView
    private lateinit var goodIcon: ImageView
    private lateinit var iKnowView: TextView
    private lateinit var reportView: TextView
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.call_activity_voice_match_result)
        resultView = findViewById(R.id.tvResulut)
        timeView = findViewById(R.id.tvTime)
        obtainGoldView = findViewById(R.id.tvObtainGold)
        avatarView = findViewById(R.id.ivAvatarIn)
        userNameView = findViewById(R.id.ivUserName)
        followView = findViewById(R.id.tvFollow)
        callDescTitleView = findViewById(R.id.tvCallDescTitle)
        badIcon = findViewById(R.id.ivBad)
        goodIcon = findViewById(R.id.ivGood)
        val layout = findViewById<LinearLayout>(R.id.layoutCallIn)
        iKnowView = findViewById(R.id.tvIKnow)
        reportView = findViewById(R.id.tvReport)

        val toolbar: Toolbar = getToolbar()
        val drawable = resources.getDrawable(R.drawable.back_close)
        ToolBarUtil.setTitleAndBack(toolbar, this, "", drawable, navigationClickListener, 0)

        // A missing extra reads as 0. Any id that is 0 or below finishes before the texts,
        // listeners and event subscription are set up.
        uid = intent.getIntExtra(PARAM_UID, 0)
        if (uid <= 0) {
            finish()
            return
        }

        timeView.text = intent.getStringExtra(PARAM_TIMES)
        resultView.text = HSingApplication.getStringRes(R.string.match_ended)
        callDescTitleView.text = HSingApplication.getStringRes(R.string.nice_encounter)
        // The diamond count, 0 if absent, is formatted into the obtained_num string and parsed as
        // HTML, so that resource may carry markup.
        obtainGoldView.text = Html.fromHtml(
            Utils.formatString(
                HSingApplication.getStringRes(R.string.obtained_num),
                intent.getIntExtra(PARAM_DIAMOND, 0)
            )
        )
        followView.text = HSingApplication.getStringRes(R.string.focus)
        iKnowView.text = HSingApplication.getStringRes(R.string.i_know)
        reportView.text = HSingApplication.getStringRes(R.string.match_report)

        followView.setOnClickListener(this)
        iKnowView.setOnClickListener(this)
        reportView.setOnClickListener(this)
        badIcon.setOnClickListener(this)
        goodIcon.setOnClickListener(this)

        // A null return leaves the views as laid out. A successful callback later redraws the same
        // views with its own result.
        showUserInfo(NewUserInfoUtil.getInstance().getUserInfo(uid, object : NewUserInfoUtil.OnGetUserInfoCallback {
            override fun onUserInfoResult(success: Boolean, userInfo: NewUserInfo?, tag: Any?) {
                if (success) {
                    showUserInfo(userInfo)
                }
            }
        }, null))

        // Uses the same id that NewFocusFansUtil receives in the follow click, so the follow
        // result comes back through onEvent.
        EventBus.getInstance().subscribe(this, 3103)
    }

    private fun showUserInfo(userInfo: NewUserInfo?) {
        userInfo?.let {
            ImageLoader.getInstance().loader.displayImage(it.avatar, avatarView)
            userNameView.text = it.nick
            // Friend values 0 and 3 keep the follow button visible. Any other value hides it, and
            // INVISIBLE keeps its layout space.
            when (it.getFriend()) {
                0, 3 -> followView.visibility = View.VISIBLE
                else -> followView.visibility = View.INVISIBLE
            }
            // The avatar only becomes clickable after some user info has been shown.
            avatarView.setOnClickListener(this)
            // The gold line is shown only when the user's sex value is 0.
            obtainGoldView.visibility = if (it.getSex() == 0) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvIKnow -> {
                finish()
            }
            R.id.tvReport -> { //举报
                val intent = Intent(this@VoiceMatchResultActivity, BaseWebViewActivity::class.java)
                intent.putExtra("actionbar_title", HSingApplication.getStringRes(R.string.report_complain))
                // The uid is appended directly to reportUrl, followed by the source flag. For
                // example, uid 42 gives reportUrl + "42&source=2".
                intent.putExtra("base_webview_url", Constants.reportUrl + uid + "&source=2")
                ActivityUtil.startActivitySafely(this@VoiceMatchResultActivity, intent)
            }
            R.id.ivAvatarIn -> {
                UserSpaceActivity.start(this@VoiceMatchResultActivity, uid)
            }
            // Selecting one icon clears the other, so at most one is selected when onDestroy reads
            // them.
            R.id.ivBad -> {
                goodIcon.isSelected = false
                badIcon.isSelected = true
            }
            R.id.ivGood -> {
                goodIcon.isSelected = true
                badIcon.isSelected = false
            }
            R.id.tvFollow -> {
                NewFocusFansUtil.getInstance().subscribe(uid, 3103)
            }
        }
    }


    override fun onDestroy() {
        // Unsubscribes on every destroy, including after the early finish in onCreate that happens
        // before any subscription.
        EventBus.getInstance().unsubscribe(this)
        if (uid > 0) {
            // 评价：0 未选，1 好评，2 差评
            var type = 0
            if (goodIcon.isSelected) {
                type = 1
            } else if (badIcon.isSelected) {
                type = 2
            }
            val url = ApiUtils.newRequestParams("talk.appraiseMatchUser")
            url["value"] = type
            url["touid"] = uid
            // Passing a null callback means the result is not handled here. Leaving without
            // picking an icon still sends value 0.
            HttpsUtils.request(url, null)
        }
        super.onDestroy()
    }

    override fun onEvent(event: EventBus.Event) {
        if (event.eventId == 3103) {
            // Follow events tagged 3103 for any other uid are ignored.
            if (event.data as Int != uid) {
                return
            }
            // When this returns true, the event is treated as failed and nothing on screen
            // changes.
            if (event.showErrorIfAny()) {
                return
            }
            if (event.handled) {
                showMessageRes(R.string.focus_success)
                followView.visibility = View.INVISIBLE
                // Marks the stored record as friend 1. On the next showUserInfo, this value keeps
                // the follow button hidden.
                NewUserInfoUtil.getInstance().getUserInfo(uid, null, null)?.let {
                    it.setFriend(1)
                }
            }
        }
    }

    companion object {

        private const val PARAM_UID = "param_uid"
        private const val PARAM_TIMES = "param_times"
        private const val PARAM_DIAMOND = "param_diamond"
        private const val PARAM_TIMEI = "param_timeI"

        @JvmStatic
        fun start(context: Context, uid: Int, times:String, diamond:Int, timeI:Long) {
            val intent = Intent(context, VoiceMatchResultActivity::class.java)
            intent.putExtra(PARAM_UID, uid)
                .putExtra(PARAM_TIMES, times)
                .putExtra(PARAM_DIAMOND, diamond)
                .putExtra(PARAM_TIMEI, timeI)
            ActivityUtil.startActivitySafely(context, intent)
        }
    }

    override fun reportPageEnd() {

    }

    override fun reportPageStart() {

    }
}

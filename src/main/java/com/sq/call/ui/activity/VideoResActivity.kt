/*
 * Reads the peer uid, call direction, call time and amounts from the launching intent, then lays
 * out one of two screens. When the intent carries a match coin price, it shows a free-match screen
 * with chat and paid-call buttons. Otherwise it shows a result screen with a result line, follow,
 * call-back or chat, and a tappable avatar. Click handling lives in the Init* listener classes,
 * which are given this activity, whose peerUid, isCallIn, isAnswered and followButton are public.
 * Events 3103 and 3203 for this peer keep the follow button's selected state current until
 * destroy.
 */
package com.sq.call.ui.activity

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.km.live.R
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.Utils

/**
 * Result of a video call. After a free 30-second match it offers chat and a paid call with the
 * peer; after other calls it shows the time, the diamonds earned (incoming) or the intimacy gained
 * (outgoing), with follow, profile and call-back or chat.
 */
class VideoResActivity : BasicActivity(), EventBus.EventSubscriber {

    var peerUid = 0
    var isCallIn = false

    /**
     * A call that was connected has a call time.
     */
    var isAnswered = false

    private lateinit var followView: TextView

    fun followButton(): View = followView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        peerUid = intent.getIntExtra("param_uid", 0)
        // Without a peer there is nothing to show, so the screen closes before any view is set.
        if (peerUid <= 0) {
            finish()
            return
        }
        setContentView(R.layout.call_activity_video_res)
        initTitle("", true)
        isCallIn = intent.getBooleanExtra("param_call_in", false)
        val time = intent.getStringExtra("param_time")
        isAnswered = !time.isNullOrEmpty()

        val avatarView = findViewById<ImageView>(R.id.ivAvatar)
        val timeView = findViewById<TextView>(R.id.tvTime)
        val resultView = findViewById<TextView>(R.id.tvResult)
        val actionView = findViewById<TextView>(R.id.tvAction)
        val chatView = findViewById<TextView>(R.id.tvChat)
        val callView = findViewById<TextView>(R.id.tvCall)
        followView = findViewById(R.id.tvFollow)

        timeView.text = time
        // Only the free match passes its coin price, which the paid call after it uses.
        if (intent.hasExtra("param_match_coins")) {
            followView.visibility = View.GONE
            actionView.visibility = View.GONE
            resultView.visibility = View.GONE
            chatView.setText(R.string.chat_with_ta)
            callView.setText(R.string.video_call)
            chatView.setOnClickListener(InitCall30ChatListener(this))
            callView.setOnClickListener(InitCall30WalletListener(this))
        } else {
            chatView.visibility = View.GONE
            callView.visibility = View.GONE
            resultView.text = if (isCallIn) {
                // The income string is formatted with the amount and parsed as HTML, so markup in
                // the resource is rendered.
                Html.fromHtml(Utils.formatString(HSingApplication.getStringRes(R.string.obtained_num),
                    intent.getIntExtra("param_income_all", 0)))
            } else {
                // With intimacy 5, this reads as the intimacy label, a space, then "+5".
                Utils.formatString("%s +%s", HSingApplication.getStringRes(R.string.intimacy),
                    intent.getIntExtra("param_intimacy", 0))
            }
            // Only an incoming call that never connected offers call back; answered calls and
            // outgoing calls offer chat.
            actionView.setText(if (isCallIn && !isAnswered) R.string.call_back else R.string.chat_with_ta)
            actionView.setOnClickListener(InitBaseCallListener(this))
            followView.setText(R.string.focus)
            followView.setOnClickListener(InitBaseFollowListener(this))
            avatarView.setOnClickListener(InitBaseUserSpaceListener(this))
        }

        val nameView = findViewById<TextView>(R.id.tvName)
        // One lambda serves both the immediate value and the callback; a null info leaves the
        // views unchanged.
        val show = { info: NewUserInfo? ->
            if (info != null) {
                ImageLoader.getInstance().displayImage(info.avatar, avatarView)
                nameView.text = info.nick
                // Friend values 1 and 2 both mark the button as selected; any other value leaves
                // it unselected.
                followView.isSelected = info.getFriend() == 1 || info.getFriend() == 2
            }
        }
        // Shown twice: first whatever getUserInfo returns right away, then the callback's info,
        // which replaces it if the lookup succeeds.
        show(NewUserInfoUtil.getInstance().getUserInfo(peerUid, NewUserInfoUtil.OnGetUserInfoCallback { success, info, _ ->
            if (success) {
                show(info)
            }
        }, null))
        EventBus.getInstance().subscribe(this, 3103, 3203)
    }

    override fun onEvent(event: EventBus.Event) {
        // Skips events that report an error through showErrorIfAny, events not handled, and events
        // whose data is not this peer's uid.
        if (event.showErrorIfAny() || !event.handled || event.data != peerUid) {
            return
        }
        // Event 3103 selects the follow button and 3203 clears it.
        followView.isSelected = event.eventId == 3103
    }

    override fun onDestroy() {
        EventBus.getInstance().unsubscribe(this)
        super.onDestroy()
    }
}

/*
 * Drives the in-call screen of a one-to-one video call: the peer's profile, coin counters, a chat
 * list with an input bar, a queued gift animation and the remote video frame. The host sets
 * mActivity, mUid, chatAdapter and the listeners, then calls bindUserInfo. It calls
 * startCallingAnimation while ringing, and startCallTimer and showVideoRenderer once connected.
 * Chat messages arrive through addChatMsg, which auto-scrolls only as allowed by isScrollLocked
 * and mIsScrollByUser; the touch listener set up in onFinishInflate maintains both flags. Gifts
 * are offered to giftBeans and played one at a time by playNextGift, which uses a view tag on
 * ivGiftPlay as its busy flag.
 */
package com.sq.call.ui.view

import android.animation.Animator
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Chronometer
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.call.ui.One2OneAgoraRendererView
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.sq.view.FadingRecyclerView
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.KeyboardUtil
import com.quavovo.hsing.utils.InputMethodUtils
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.WrapContentLinearLayoutManager
import de.hdodenhof.circleimageview.CircleImageView
import java.util.concurrent.LinkedBlockingQueue

/**
 * Every child view below is looked up by id on first access and then cached, so none of them may
 * be touched before the layout's children have been inflated.
 */
class VideoCallIngView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the raw text of editChat when the send button is tapped with a non-empty field.
     */
    private var chatActionListener: ((String) -> Unit)? = null

    fun setChatActionListener(l: (String) -> Unit) {
        chatActionListener = l
    }

    /**
     * Assigning attaches the adapter to recyMsg at once, and onFinishInflate also assigns the
     * current value, so the list gets the adapter whichever happens last.
     */
    var chatAdapter: BaseRecyAdapter<MsgItem, BaseViewHolder>? = null
        get() = field
        set(value) {
            field = value
            recyMsg.adapter = value
        }

    private val barrier: Barrier by lazy {
        findViewById<Barrier>(R.id.barrier)
    }

    private val chTime: Chronometer by lazy {
        findViewById<Chronometer>(R.id.chTime)
    }

    private val chatAction: ImageView by lazy {
        findViewById<ImageView>(R.id.chatAction)
    }

    private val editChat: EditText by lazy {
        findViewById<EditText>(R.id.editChat)
    }

    private val flVideo: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.flVideo)
    }

    private val ivAvatar: CircleImageView by lazy {
        findViewById<CircleImageView>(R.id.ivAvatar)
    }

    private val ivBg: ImageView by lazy {
        findViewById<ImageView>(R.id.ivBg)
    }

    private val ivChat: ImageView by lazy {
        findViewById<ImageView>(R.id.ivChat)
    }

    private val ivFollow: ImageView by lazy {
        findViewById<ImageView>(R.id.ivFollow)
    }

    private val ivGift: ImageView by lazy {
        findViewById<ImageView>(R.id.ivGift)
    }

    private val ivGiftPlay: ImageView by lazy {
        findViewById<ImageView>(R.id.ivGiftPlay)
    }

    private val ivHangUp: ImageView by lazy {
        findViewById<ImageView>(R.id.ivHangUp)
    }

    private val ivReport: ImageView by lazy {
        findViewById<ImageView>(R.id.ivReport)
    }

    private val ivSwitch: ImageView by lazy {
        findViewById<ImageView>(R.id.ivSwitch)
    }

    private val llChat: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.llChat)
    }

    private val recyMsg: FadingRecyclerView by lazy {
        findViewById<FadingRecyclerView>(R.id.recyMsg)
    }

    private val tobBg: View by lazy {
        findViewById<View>(R.id.tobBg)
    }

    private val tvCallIng: TextView by lazy {
        findViewById<TextView>(R.id.tvCallIng)
    }

    private val tvGold: TextView by lazy {
        findViewById<TextView>(R.id.tvGold)
    }

    private val tvHangUp: TextView by lazy {
        findViewById<TextView>(R.id.tvHangUp)
    }

    private val tvName: TextView by lazy {
        findViewById<TextView>(R.id.tvName)
    }

    private val tvObtainGold: TextView by lazy {
        findViewById<TextView>(R.id.tvObtainGold)
    }

    private val tvUserSex: TextView by lazy {
        findViewById<TextView>(R.id.tvUserSex)
    }

    private val viewBottomBg: View by lazy {
        findViewById<View>(R.id.viewBottomBg)
    }

    /**
     * 是否锁定滚动到最下面
     */
    private var isScrollLocked: Boolean = false

    /**
     * 消息列表是否是用户手动滚动
     */
    var mIsScrollByUser: Boolean = false

    /**
     * Passed to One2OneAgoraRendererView when the agora renderer is built, so it must be set
     * before showVideoRenderer.
     */
    var mUid: Int = 0

    /**
     * Scroller for short catch-up scrolls in addChatMsg: one millisecond per pixel (a 300 px gap
     * takes about 300 ms), and SNAP_TO_END lines the target item's bottom up with the list's
     * bottom so the newest message rests at the lower edge.
     */
    class EndLinearSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return 1f
        }

        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_END
        }

        override fun getHorizontalSnapPreference(): Int {
            return super.getHorizontalSnapPreference()
        }

    }

    /**
     * Each assignment builds a KeyboardUtil for the new activity; the chat input bar is shown
     * while the keyboard is up, and when it hides, the bar is removed and the activity's system UI
     * is restored.
     */
    var mActivity: BasicActivity? = null
        set(value) {
            field = value
            KeyboardUtil(value).also {
                it.setKeyboardChangeListener(object : KeyboardUtil.KeyboardChangeListener {
                    override fun hideInputBar() {
                        llChat.visibility = View.GONE
                        value?.updateSystemUi()
                    }

                    override fun onKeyboardShown(keyBoardHeight: Int) {
                        llChat.visibility = View.VISIBLE
                    }

                })
            }

        }

    fun setHangUpListener(listener: View.OnClickListener?) {
        tvHangUp.setOnClickListener(listener)
    }

    /**
     * A null argument leaves the view unchanged. Sex value 1 leaves the sex label unselected and
     * any other value selects it. A friend value of 1 or 2 hides the follow button. The background
     * image uses imageOptions, while the round avatar uses the loader's defaults.
     */
    fun bindUserInfo(data: NewUserInfo?) {
        if (data != null) {
            tvName.text = data.nick
            tvUserSex.text = data.age
            tvUserSex.isSelected = data.getSex() != 1
            val imageLoader = ImageLoader.getInstance()
            imageLoader.displayImage(data.avatar, ivBg, imageOptions)
            imageLoader.displayImage(data.avatar, ivAvatar)
            if (data.getFriend() == 1 || data.getFriend() == 2) {
                ivFollow.visibility = View.GONE
            } else {
                ivFollow.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the follow button only while the peer is not followed.
     */
    fun setUserFollow(followed: Boolean) {
        ivFollow.visibility = if (followed) View.GONE else View.VISIBLE
    }

    /**
     * 更新微币数
     */
    fun setGoldAmount(newGold: Int) {
        tvGold.text = "$newGold"
    }

    /**
     * Cycles the calling text through one to three trailing dots every 700 ms. Trace: after 700 ms
     * count is 1, giving "calling."; then 2 and 3 give two and three dots; at 4 count wraps to 0,
     * the text is reset and one dot is appended again. The runnable reposts itself with no stop
     * condition, and count lives only in this call's closure.
     */
    fun startCallingAnimation() {
        tvObtainGold.visibility = View.GONE
        tvGold.visibility = View.VISIBLE
        tvCallIng.visibility = View.VISIBLE
        tvCallIng.text = HSingApplication.getStringRes(R.string.calling)
        var count = 0
        tvCallIng.postDelayed(object : Runnable {
            override fun run() {
                count++
                if (count > 3) {
                    count = 0
                }
                if (count == 0) {
                    tvCallIng.text = HSingApplication.getStringRes(R.string.calling)
                }
                tvCallIng.append(".");
                tvCallIng.postDelayed(this, 700)
            }
        }, 700)
    }

    /**
     * 展示或隐藏接收到的微币
     */
    fun showObtainedGold(show: Boolean) {
        // Resets the obtained amount to "0" on every call; the two counters share one slot, so
        // exactly one of them is visible afterwards.
        tvObtainGold.text = "0"
        if (show) {
            tvObtainGold.visibility = View.VISIBLE
            tvGold.visibility = View.GONE
        } else {
            tvObtainGold.visibility = View.GONE
            tvGold.visibility = View.VISIBLE
        }
    }

    /**
     * 更新接收到的微币数
     */
    fun setObtainedGoldAmount(receivedGold: Int) {
        tvObtainGold.text = "$receivedGold"
    }

    /**
     * Options for the full-screen background copy of the avatar loaded in bindUserInfo; the
     * property initializer runs during construction, before any method here can use it.
     */
    private val imageOptions = ImageOptions.Builder()
            .scaleType(ImageView.ScaleType.CENTER_CROP)
            .setSize(24, 6)
            .build()

    /**
     * Stopping and rebasing to the current elapsed time makes every call restart the display from
     * zero. The calling text and background image are hidden while the in-call controls are
     * revealed.
     */
    fun startCallTimer() {
        chTime.visibility = View.VISIBLE
        ivReport.visibility = View.VISIBLE
        ivChat.visibility = View.VISIBLE
        ivGift.visibility = View.VISIBLE

        tvCallIng.visibility = View.GONE
        ivBg.visibility = GONE
        chTime.stop()
        chTime.base = SystemClock.elapsedRealtime()
        chTime.start()
    }

    /**
     * 获取当前通话时长
     */
    val callTime: String
        get() {
            // Milliseconds since the chronometer base, handed to DateUtil.formatDuration; this is
            // meaningful only after startCallTimer has set the base.
            return DateUtil.formatDuration(SystemClock.elapsedRealtime() - chTime.base)
        }

    /**
     * Last renderer type requested from showVideoRenderer; it starts empty, so the first call with
     * any non-empty type goes through.
     */
    var videoType: String = ""

    /**
     * 渲染通话对方画面
     * @param force 是否强制重新渲染
     */
    fun showVideoRenderer(type: String, force: Boolean) {
        // Skips rebuilding when the same type is requested again, unless force is set.
        if (videoType == type && !force) {
            return
        }
        videoType = type
        // Only "agora" yields a view, and building it requires mActivity to be non-null. Any other
        // type still updates videoType but leaves flVideo's current content in place.
        val view: FrameLayout? = when (type) {
            "agora" -> {
                One2OneAgoraRendererView(mActivity!!, mUid).container
            }
            else -> {
                null
            }
        }
        if (view != null) {
            flVideo.removeAllViews()
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            flVideo.addView(view, lp)
        }
    }

    /**
     * Applies text, backgrounds and list setup, and wires the listeners once the layout children
     * exist.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        tvHangUp.text = HSingApplication.getStringRes(R.string.hang_up_now)
        editChat.hint = HSingApplication.getStringRes(R.string.chat_room_input_tip)

        BGUtil.create(chTime).solidBackground(HSingApplication.getColorRes(R.color.pure_black_50), ViewUtil.labelRadius)

        val cornerRadius = ViewUtil.cornerRadius
        val rtl = Utils.isRtl()

        // The first two corner arguments swap when Utils.isRtl() is true, so the hang-up button's
        // corner shape mirrors for right-to-left layouts.
        BGUtil.create(tvHangUp).solidBackground(HSingApplication.getColorRes(R.color.color_ff5155), 0f)
                .setCornerRadii2(if (rtl) 0f else cornerRadius, if (rtl) cornerRadius else 0f, cornerRadius, cornerRadius)

        BGUtil.create(editChat).solidBackground(HSingApplication.getColorRes(R.color.color_f5f5f9), cornerRadius)
        BGUtil.create(tobBg).buildBackground(intArrayOf(HSingApplication.getColorRes(R.color.pure_black_40),
                HSingApplication.getColorRes(R.color.pure_black_0)), GradientDrawable.Orientation.TOP_BOTTOM, 0, 0f, 0, 0)


        val layoutManager = WrapContentLinearLayoutManager(context)
        // Stacking from the end keeps a short chat list pinned to the bottom of the area.
        layoutManager.stackFromEnd = true
        recyMsg.layoutManager = layoutManager
        recyMsg.adapter = chatAdapter
        recyMsg.addItemDecoration(object : RecyclerView.ItemDecoration() {
        })

        recyMsg.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // On touch down, the list is locked if the newest item is not visible.
                        // Example: with 20 items and last visible position 15, 15 < 19 locks it;
                        // with position 19 it stays unlocked. mIsScrollByUser becomes true on
                        // every touch down.
                        val down = ((recyMsg.layoutManager) as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0
                        val total = recyMsg.adapter!!.itemCount
                        if (down < total - 1) {
                            // 如果当前可见item不是最后的item,锁住滚动
                            isScrollLocked = true
                        } else {
                            isScrollLocked = false
                        }
                        mIsScrollByUser = true
                    }
                    MotionEvent.ACTION_UP -> {
                        // Releasing a locked touch unlocks the list, clears the user-scroll flag
                        // and jumps straight to the newest message.
                        if (isScrollLocked) {
                            // 取消锁住
                            isScrollLocked = false
                            mIsScrollByUser = false
                            recyMsg.scrollToPosition(recyMsg.adapter!!.itemCount - 1)
                        }
                    }
                }
                // Returning false never claims the gesture, so the list still scrolls normally
                // under the finger.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })
        recyMsg.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A positive dy shows the report, follow and gift buttons, but only during a user
                // scroll. Any other dy hides them, including the zero-distance calls RecyclerView
                // makes after layout.
                if (dy > 0) {
                    // down
                    if (mIsScrollByUser) {
                        ivReport.visibility = View.VISIBLE
                        ivFollow.visibility = View.VISIBLE
                        ivGift.visibility = View.VISIBLE
                    }
                } else {
                    // up
                    ivReport.visibility = View.GONE
                    ivFollow.visibility = View.GONE
                    ivGift.visibility = View.GONE
                }
            }
        })
        chTime.onChronometerTickListener = Chronometer.OnChronometerTickListener {
        }

        ivReport.setOnClickListener {
        }
        ivChat.setOnClickListener {
            editChat.visibility = View.VISIBLE
            chatAction.visibility = View.VISIBLE
            InputMethodUtils.showSoftInput(editChat)
        }
        ivSwitch.setOnClickListener {
        }
        tvGold.setOnClickListener {
        }
        flVideo.setOnClickListener {
        }
        ivHangUp.setOnClickListener {
        }
        ivGift.setOnClickListener {
        }

        // The send button starts disabled, and the watcher below re-enables it only while the
        // field has text.
        chatAction.isEnabled = false
        // 输入框有内容时才可发送
        editChat.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                chatAction.isEnabled = !TextUtils.isEmpty(s)
            }
        })
        chatAction.setOnClickListener {
            // The text is checked again on click; clearing the field afterwards triggers the
            // watcher, which disables the button again.
            if (!TextUtils.isEmpty(editChat.text.toString())) {
                chatActionListener?.invoke(editChat.text.toString())
                editChat.setText("")
            }
        }

        ivFollow.setOnClickListener {
        }
    }

    /**
     * Callers offer a GiftBean to giftBeans and then call this. A non-null tag means a gift is
     * still on screen, so the call returns and the running animation's end pulls the next entry
     * instead. The polled entry is stored as the tag; an empty queue stores null, so nothing is
     * left marked busy. The synchronized block keeps the check and the set together if calls come
     * from more than one thread.
     */
    fun playNextGift() {
        synchronized(this) {
            if (ivGiftPlay.getTag(R.id.res_display_tag) != null) {
                return@synchronized
            }
            val entry = giftBeans.poll()
            ivGiftPlay.setTag(R.id.res_display_tag, entry)

            if (entry == null) {
                return@synchronized
            }

            ImageLoader.getInstance().displayImage(entry.url, ivGiftPlay)

            // The view stays invisible during the 100 ms delay and is revealed in
            // onAnimationStart, so the image never flashes at its resting place.
            ivGiftPlay.visibility = View.INVISIBLE

            ivGiftPlay.postDelayed(Runnable {
                // Over 1500 ms linear: the view slides up from an offset equal to its own top
                // coordinate to rest by 33% (about 500 ms). It holds scale 1 until then, grows to
                // 1.16 by 66% (about 990 ms) and shrinks to 0 at the end.
                val pvhY = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                        Keyframe.ofFloat(0.00f, ivGiftPlay.top.toFloat()),
                        Keyframe.ofFloat(0.33f, 0f)
                )

                val pvhRotationSY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                        Keyframe.ofFloat(0.00f, 1f),
                        Keyframe.ofFloat(0.33f, 1f),
                        Keyframe.ofFloat(0.66f, 1.16f),
                        Keyframe.ofFloat(1.00f, 0f))

                val pvhRotationSX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                        Keyframe.ofFloat(0.00f, 1f),
                        Keyframe.ofFloat(0.33f, 1f),
                        Keyframe.ofFloat(0.66f, 1.16f),
                        Keyframe.ofFloat(1.00f, 0f))

                val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(ivGiftPlay, pvhRotationSY, pvhRotationSX, pvhY).setDuration(1500)
                objectAnimator.interpolator = LinearInterpolator()
                objectAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        // Clearing the tag before recursing is required, or the next playNextGift
                        // call would see the view as busy and stop the chain.
                        ivGiftPlay.setTag(R.id.res_display_tag, null)
                        ivGiftPlay.visibility = View.GONE
                        playNextGift()
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // A cancel frees the busy flag but does not hide the view or advance the
                        // queue; the next gift waits for another playNextGift call.
                        ivGiftPlay.setTag(R.id.res_display_tag, null)
                    }

                    override fun onAnimationStart(animation: Animator) {
                        ivGiftPlay.visibility = View.VISIBLE
                    }
                })
                objectAnimator.start()
            }, 100)
        }
    }

    /**
     * 添加一条聊天消息，用户未手动滚动时滚动到最新消息
     */
    fun addChatMsg(msg: MsgItem) {
        // Without an adapter nothing is added.
        chatAdapter?.let { adapter ->
            val oldCount = adapter.itemCount
            adapter.addData(msg)
            val newCount = adapter.itemCount
            // If adding did not grow the count by exactly one, the user-scroll flag is cleared and
            // the list jumps to the end.
            if (oldCount + 1 != newCount) {
                mIsScrollByUser = false
                recyMsg.scrollToPosition(newCount - 1)
            } else if (!isScrollLocked && !mIsScrollByUser) {
                val manager = recyMsg.layoutManager as LinearLayoutManager
                val lastVisible = manager.findLastVisibleItemPosition()
                val lastPosition = adapter.itemCount - 1
                if (lastPosition >= 0) {
                    // A large gap jumps, a small one glides. Example: lastPosition 30 and
                    // lastVisible 22 give 8 > 5, so it jumps; lastVisible 27 gives 3, so it
                    // smooth-scrolls with EndLinearSmoothScroller.
                    if (lastPosition - lastVisible > 5) {
                        recyMsg.scrollToPosition(adapter.itemCount - 1)
                    } else {
                        val scroller: RecyclerView.SmoothScroller = EndLinearSmoothScroller(recyMsg.context)
                        scroller.targetPosition = lastPosition
                        manager.startSmoothScroll(scroller)
                    }
                }
            }
        }
    }

    /**
     * Unbounded queue of gifts waiting to play; producers may offer from any thread, while
     * playNextGift polls one entry per animation.
     */
    var giftBeans: LinkedBlockingQueue<GiftBean> = LinkedBlockingQueue<GiftBean>()//剩余资源维护列表
}

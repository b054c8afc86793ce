/*
 * Shows a two-avatar header (ring animation, day count, sweetness value, clock-in button) above a
 * grid of rings and gifts, using a CPCaveFPresenter built from the fragment arguments. Calls run
 * in a fixed order: newInstance stores the uid and a CPCaveInfo, onCreateView binds the views and
 * subscribes to bus event -623, and onViewCreated wires the collapsing app bar, grid, clicks and
 * LiveData observers. onViewCreated then fills the header from the CPCaveInfo and asks the
 * presenter for the ring list and the first gift page. Later ring changes arrive through the event
 * bus, and list data arrives through the presenter's LiveData, which replaces the adapter
 * contents.
 */
package com.sq.cp.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.km.base.ui.BaseLazyLoadMVPFragment
import com.km.base.ui.IPresenter
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.anima.SvgaRes
import com.sq.cp.contract.CPCaveFPresenter
import com.sq.cp.entity.CPCaveInfo
import com.sq.cp.entity.GiftInfo
import com.sq.cp.entity.RingInfo
import com.sq.cp.ui.CaveComponent
import com.sq.cp.ui.activity.CPCaveActivity
import com.sq.cp.ui.adapter.CPCaveAdapter
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.sq.view.SqSvgaImageView
import com.sq.view.SqWebView
import com.sq.view.guideview.GuideBuilder
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.interfaces.OnLoadMoreListener
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.ToolBarUtil
import com.quavovo.hsing.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList

/**
 * The unchecked cast this suppresses is the cast of the items LiveData value to List<Any>? in
 * onViewCreated.
 */
@Suppress("UNCHECKED_CAST")
class CPCaveFragment : BaseLazyLoadMVPFragment<CPCaveFPresenter>(), EventBus.EventSubscriber {

    /**
     * Every lateinit view field is looked up from this root in onCreateView, so none may be read
     * before that method has run.
     */
    lateinit var mRootView: View
    lateinit var ivTopBg: ImageView
    lateinit var ivAvatarLeft: CircleImageView
    lateinit var ivRing: SqSvgaImageView
    lateinit var svgaRingFlash: SqSvgaImageView
    lateinit var ivAvatarRight: CircleImageView
    lateinit var tvCPTime: TextView
    lateinit var tvSweetnessValue: TextView
    lateinit var tvClockIn: TextView

    lateinit var appBarLayout: AppBarLayout
    lateinit var recyclerview: RecyclerView
    lateinit var tvAction: TextView

    /**
     * The span lookup and the click listener both read rows from this adapter by position, so they
     * always agree with what is displayed.
     */
    val adapter = CPCaveAdapter()

    /**
     * The uid falls back to the logged-in user's uid in two cases: when the key is missing (the
     * getInt default) and when arguments is null (the elvis operator).
     */
    override fun createPresenter(): CPCaveFPresenter {
        return CPCaveFPresenter(
            arguments?.getInt(PARAM_UID, HSingApplication.getInstance().uid)
                ?: HSingApplication.getInstance().uid
        )
    }

    /**
     * Only event -623 with a RingInfo payload is handled; is_flash equal to 1 shows the flash
     * overlay, any other value hides it, and the ring animation is then reloaded from
     * url_resource.
     */
    override fun onEvent(event: EventBus.Event?) {
        // Event -623 carries an updated ring
        if (event != null && event.eventId == -623) {
            val ringInfo = event.data
            if (ringInfo is RingInfo) {
                svgaRingFlash.visibility = if (ringInfo.is_flash == 1) View.VISIBLE else View.GONE
                SvgaRes.instance.display(ivRing, ringInfo.url_resource, null)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.cp_fragment_cp_cave, container, false)
        // Subscribing here and unsubscribing in onDestroyView limits onEvent to the time when the
        // view fields it touches are bound.
        EventBus.getInstance().subscribe(this, -623)
        mRootView.apply {
            ivTopBg = findViewById(R.id.ivTopBg)
            ivAvatarLeft = findViewById(R.id.ivAvatarLeft)
            ivRing = findViewById(R.id.ivRing)
            svgaRingFlash = findViewById(R.id.svgaRingFlash)
            ivAvatarRight = findViewById(R.id.ivAvatarRight)
            tvCPTime = findViewById(R.id.tvCPTime)
            tvSweetnessValue = findViewById(R.id.tvSweetnessValue)
            tvClockIn = findViewById(R.id.tvClockIn)

            appBarLayout = findViewById(R.id.appBarLayout)
            recyclerview = findViewById(R.id.recyclerview)
            tvAction = findViewById(R.id.tvAction)
        }
        return mRootView
    }

    /**
     * The subscription is removed before the base class tears the view down, so no event can reach
     * views that are being destroyed.
     */
    override fun onDestroyView() {
        EventBus.getInstance().unsubscribe(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvAction.text = HSingApplication.getStringRes(R.string.cp_tasks_and_rewards)
        tvClockIn.text = HSingApplication.getStringRes(R.string.clock_in)

        // The status bar and toolbar switch style once the bar has collapsed past 10% of its total
        // scroll range. lastState caches 0 (expanded, transparent) or 1 (collapsed, white), so
        // window flags and the menu change only on a transition. Example: with a range of 400 the
        // threshold is 40, so an offset of -30 gives state 0 and -50 gives state 1.
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            var lastState = -1
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Offset callbacks that arrive while the fragment is not active are ignored.
                if (!isActive) return
                // verticalOffset is zero or negative while collapsing, so its absolute value is
                // compared against the threshold.
                if (Math.abs(verticalOffset).toFloat() < this@CPCaveFragment.appBarLayout.totalScrollRange * .1f) {
                    if (lastState != 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            activity?.window?.run {
                                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                                statusBarColor = if (Build.VERSION.SDK_INT >= 23) Color.TRANSPARENT else Color.BLACK
                                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            }
                        }
                        (activity as BasicActivity).supportActionBar?.setBackgroundDrawable(
                            ColorDrawable(Color.TRANSPARENT)
                        )
                        // The host activity must be a BasicActivity, otherwise this cast throws
                        // ClassCastException.
                        ToolBarUtil.setWhiteStyle((activity as BasicActivity).toolbar)
                        // descEnabled is set before invalidateOptionsMenu, so the activity
                        // rebuilds its menu with the new value.
                        if (activity is CPCaveActivity) {
                            (activity as CPCaveActivity).descEnabled = true
                            activity?.invalidateOptionsMenu()
                        }
                    }
                    lastState = 0
                } else if (Math.abs(verticalOffset).toFloat() >= this@CPCaveFragment.appBarLayout.totalScrollRange * .1f) {
                    if (lastState != 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            activity?.window?.run {
                                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                                statusBarColor = if (Build.VERSION.SDK_INT >= 23) Color.TRANSPARENT else Color.BLACK
                                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so
                                // older versions keep the plain fullscreen flags over a black
                                // status bar.
                                decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= 23)
                                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                else
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            }
                        }
                        (activity as BasicActivity).supportActionBar?.setBackgroundDrawable(
                            ColorDrawable(
                                Color.WHITE
                            )
                        )
                        // The normal toolbar style goes with the white bar background set just
                        // above.
                        ToolBarUtil.setNormalStyle((activity as BasicActivity).toolbar)
                        if (activity is CPCaveActivity) {
                            (activity as CPCaveActivity).descEnabled = false
                            activity?.invalidateOptionsMenu()
                        }

                    }
                    lastState = 1
                } else {
                    lastState = -1
                }
            }
        })

        ImageLoader.Holder.INSTANCE.loader
            .displayImage(R.drawable.cp_cave_top_bg, ivTopBg, ImageOptions.DEFAULT)

        // The grid has 20 spans. A RingInfo takes 4, so five fit per row; a GiftInfo takes 5, so
        // four fit per row; any other or null item takes the full row.
        val layoutManager = GridLayoutManager(activity, 20)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val data = adapter.getItem(position) ?: return layoutManager.spanCount
                return when (data) {
                    is RingInfo -> 4
                    is GiftInfo -> 5
                    else -> layoutManager.spanCount
                }
            }
        }
        recyclerview.layoutManager = layoutManager
        recyclerview.adapter = adapter

        // Per the section comment, items 0 and 2 are the ring and gift headers. Their ivDesc view
        // opens a guide bubble with that section's description, and tvGoto on header 0 opens
        // RingBoxFragment.
        adapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseRecyAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                // A position with no item does nothing.
                val data = this@CPCaveFragment.adapter.getItem(position) ?: return
                // Section items: 0 belongs to rings, 2 to gifts
                if (view.id == R.id.ivDesc) {
                    when (data) {
                        0 -> {
                            GuideBuilder()
                                .run {
                                    setTargetView(view)
                                    setAlpha(0)
                                    addComponent(
                                        CaveComponent(R.string.cp_cave_ring_desc)
                                    )
                                    createGuide().show(activity, null)
                                }
                        }
                        2 -> {
                            GuideBuilder()
                                .run {
                                    setTargetView(view)
                                    setAlpha(0)
                                    addComponent(CaveComponent(R.string.cp_cave_gift_desc))
                                    createGuide().show(activity, null)
                                }
                        }
                    }
                } else if (view.id == R.id.tvGoto) {
                    when (data) {
                        0 -> {
                            // RingBoxFragment receives a new ArrayList copied from the presenter's
                            // ringList, and nothing is shown when the fragment has no fragment
                            // manager.
                            fragmentManager?.let { fm ->
                                RingBoxFragment.show(
                                    fm,
                                    ArrayList((presenter as CPCaveFPresenter).ringList)
                                )
                            }
                        }
                    }
                }

            }
        }

        // Opens the web page at CP_TASKS_URL with one right-side menu entry, which has an empty
        // title and the action_desc_61 icon and jumps to CP_TASKS_DESC_URL.
        tvAction.setOnClickListener {
            val intent = Intent(activity, BaseWebViewActivity::class.java)
            intent.putExtra(
                "base_webview_url",
                Constants.CP_TASKS_URL
            )
            val list = ArrayList<SqWebView.RightMenuInfo>()
            list.add(
                SqWebView.RightMenuInfo("", R.drawable.action_desc_61).apply {
                    jumpTo = Constants.CP_TASKS_DESC_URL
                }
            )
            intent.putParcelableArrayListExtra("web_right_menuinfos", list)
            ActivityUtil.startActivitySafely(activity, intent)
        }

        (presenter as CPCaveFPresenter).itemsLiveData.observe(this, Observer { t ->
            (t as List<Any>?)?.let {
                // Each emission replaces all adapter data and ends any pending load-more state; a
                // null emission is ignored.
                adapter.setData(it)
                adapter.loadMoreComplete()
            }
        })

        (presenter as CPCaveFPresenter).hasMoreLiveData.observe(this, Observer { t ->
            if (t as Boolean) {
                // While more gift pages exist, the listener is re-registered and the loading flags
                // are reset, so the next scroll to the end calls loadGiftList(true) once.
                adapter.setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore() {
                        (presenter as CPCaveFPresenter).loadGiftList(true)
                    }
                })
                adapter.setHasMore(true)
                adapter.loadMoreEnabled = true
                adapter.loadingMore = false
            } else {
                // With no more pages, the adapter is switched to its load-more-ended state.
                adapter.loadMoreEnd(true)
            }
        })

        (presenter as CPCaveFPresenter).clockInLiveData.observe(this, Observer {
            // After a clock-in result the dialog is shown, the button is deselected, and its
            // listener is replaced with a no-op, so it cannot trigger again in this view.
            ClockInFragment.show(activity as AppCompatActivity, it)
            tvClockIn.isSelected = false
            tvClockIn.setOnClickListener { }
        })

        // The header is filled only when the arguments hold a CPCaveInfo; otherwise the layout
        // defaults remain.
        arguments?.getParcelable<CPCaveInfo>(PARAM_CAVE_INFO)?.let { cpCaveInfo ->
            cpCaveInfo.ownerInfo?.let { owner ->
                ImageLoader.Holder.INSTANCE.loader
                    .displayImage(owner.avatar, ivAvatarLeft)
                // When the logged-in user is the owner, the tasks entry shows and the adapter
                // shows goto buttons; notifyDataSetChanged redraws rows that are already bound.
                if (owner.uid == HSingApplication.getInstance().uid) {
                    tvAction.visibility = View.VISIBLE
                    adapter.showGoto = true
                    adapter.notifyDataSetChanged()
                }
                // Tapping either avatar opens that user's space by uid.
                ivAvatarLeft.setOnClickListener {
                    UserSpaceActivity.start(activity, owner.uid)
                }
            }
            cpCaveInfo.cpInfo?.let { cp ->
                ImageLoader.Holder.INSTANCE.loader
                    .displayImage(cp.avatar, ivAvatarRight)
                // The same owner-only UI is enabled when the logged-in user is the cp side.
                if (cp.uid == HSingApplication.getInstance().uid) {
                    tvAction.visibility = View.VISIBLE
                    adapter.showGoto = true
                    adapter.notifyDataSetChanged()
                }
                ivAvatarRight.setOnClickListener {
                    UserSpaceActivity.start(activity, cp.uid)
                }
            }
            // A missing ring only hides the flash overlay; otherwise the same is_flash rule as
            // onEvent applies.
            if (cpCaveInfo.ring_info == null) {
                svgaRingFlash.visibility = View.GONE
            } else {
                svgaRingFlash.visibility =
                    if (cpCaveInfo.ring_info!!.is_flash == 1) View.VISIBLE else View.GONE
                SvgaRes.instance.display(ivRing, cpCaveInfo.ring_info!!.url_resource, null)
            }
            // cp_days and sweet_value are inserted into localized format strings.
            tvCPTime.text =
                Utils.formatString(HSingApplication.getStringRes(R.string.cp_num_day), cpCaveInfo.cp_days)
            tvSweetnessValue.text = Utils.formatString(
                HSingApplication.getStringRes(R.string.sweetness_value),
                cpCaveInfo.sweet_value
            )

            // clock_in_status 1 shows a selected, clickable button, 0 shows an unselected button
            // without a click action, and any other value hides it.
            tvClockIn.visibility =
                if (cpCaveInfo.clock_in_status == 1 || cpCaveInfo.clock_in_status == 0)
                    View.VISIBLE
                else View.GONE
            tvClockIn.isSelected = cpCaveInfo.clock_in_status == 1
            if (cpCaveInfo.clock_in_status == 1) {
                tvClockIn.setOnClickListener {
                    // The click handler checks isActive and the status again at click time, since
                    // the click can come later than this setup.
                    if (isActive && cpCaveInfo.clock_in_status == 1)
                        (presenter as CPCaveFPresenter).clockIn()
                }
            }
        }

        (presenter as CPCaveFPresenter).loadRingList()
        (presenter as CPCaveFPresenter).loadGiftList(false)
    }

    /**
     * Nothing is loaded lazily here, because onViewCreated starts both list loads, so each view
     * recreation reloads them.
     */
    override fun lazyLoad(firstLoad: Boolean, fromUser: Boolean) {
    }


    companion object {

        /**
         * These are the argument keys written by newInstance and read by createPresenter and
         * onViewCreated.
         */
        private const val PARAM_UID = "param_uid"
        private const val PARAM_CAVE_INFO = "param_cp_info"

        /**
         * Because the uid and info travel in the arguments Bundle, a fragment recreated by the
         * system still has them.
         */
        fun newInstance(uid: Int, caveInfo: CPCaveInfo): CPCaveFragment {
            val fragment = CPCaveFragment()
            val args = Bundle()
            args.putInt(PARAM_UID, uid)
            args.putParcelable(PARAM_CAVE_INFO, caveInfo)
            fragment.arguments = args
            return fragment
        }

    }
}

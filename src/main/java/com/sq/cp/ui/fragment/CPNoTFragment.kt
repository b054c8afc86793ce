/*
 * Shows a paged list of suggested users in a collapsing-header screen, built on
 * BaseLoadMoreFragment with CPNotPresenter and CPNotUserAdapter. onCreateView binds every view,
 * and onViewCreated then fills in texts, wires the app bar listener, observes the presenter's
 * intimacy limit and sets item clicks. After each load, hideStatusViews shows the scroll view only
 * when the adapter holds rows. As the header collapses, the listener switches the host activity's
 * status bar, toolbar and options menu between a transparent expanded style and a white collapsed
 * one.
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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.km.base.ui.IPresenter
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.base.ui.fragment.BaseLoadMoreFragment
import com.sq.cp.contract.CPNotPresenter
import com.sq.cp.entity.NotCPUserRes
import com.sq.cp.ui.activity.CPCaveActivity
import com.sq.cp.ui.adapter.CPNotUserAdapter
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.MainActivity
import com.quavovo.hsing.activity.PrivateChatActivity
import com.quavovo.hsing.activity.RingStoreActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ToolBarUtil
import com.quavovo.hsing.utils.Utils

class CPNoTFragment : BaseLoadMoreFragment<NotCPUserRes.UserInfo, CPNotPresenter>() {

    companion object {
        val defaultPosition: Int = 0
    }

    lateinit var mRootView: View

    lateinit var ivTopBg: ImageView
    lateinit var ivNotTitle: TextView
    lateinit var ivNotDesc: TextView
    lateinit var appBarLayout: AppBarLayout
    lateinit var tvNotUserDesc: TextView
    lateinit var tvNotUserAction: TextView
    lateinit var scrollView: NestedScrollView

    lateinit var tvLikeTitle: TextView
    lateinit var tvLikeDesc: TextView
    lateinit var llData:LinearLayout

    override fun createPresenter(): CPNotPresenter {
        return CPNotPresenter()
    }

    override fun createAdapter(): BaseRecyAdapter<NotCPUserRes.UserInfo, BaseViewHolder> {
        return CPNotUserAdapter()
    }

    /**
     * Once a load settles, the list shows when it holds rows.
     */
    override fun hideStatusViews() {
        super.hideStatusViews()
        // With zero rows the scroll view stays gone, and the base class's status views are hidden
        // either way.
        if (adapter.dataCount > 0) showContent() else hideContent()
    }

    /**
     * 隐藏内容
     */
    fun hideContent() {
        scrollView.visibility = View.GONE
    }

    /**
     * 展示数据
     */
    fun showContent() {
        scrollView.visibility = View.VISIBLE
        // llData is hidden whenever rows are shown, and hideContent leaves its visibility as it
        // was.
        llData.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.cp_fragment_not_cp_cave, container, false)
        mRootView = rootView

        // Each lateinit view is bound only here, so touching one before onCreateView throws
        // UninitializedPropertyAccessException.
        ivTopBg = rootView.findViewById(R.id.ivTopBg)
        ivNotTitle = rootView.findViewById(R.id.ivNotTitle)
        ivNotDesc = rootView.findViewById(R.id.ivNotDesc)
        appBarLayout = rootView.findViewById(R.id.appBarLayout)
        tvNotUserDesc = rootView.findViewById(R.id.tvNotUserDesc)
        tvNotUserAction = rootView.findViewById(R.id.tvNotUserAction)
        scrollView = rootView.findViewById(R.id.scrollView)
        tvLikeTitle = rootView.findViewById(R.id.tvLikeTitle)
        tvLikeDesc = rootView.findViewById(R.id.tvLikeDesc)
        llData = rootView.findViewById(R.id.llData)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvNotUserDesc.text = HSingApplication.getStringRes(R.string.no_suitable_friends)
        tvNotUserAction.text = HSingApplication.getStringRes(R.string.to_meet_new_friends)
        tvNotUserAction.setOnClickListener {
            // Records click 747 before opening MainActivity with extras "jump" = 0 and
            // "child_jump" = 1.
            ReportUtil.recordClick(747)
            ActivityUtil.startActivitySafely(activity,
                    Intent(activity,
                            MainActivity::class.java).putExtra("jump", 0).putExtra("child_jump", 1))
        }
        tvLikeTitle.text = HSingApplication.getStringRes(R.string.someone_you_might_like)
        tvLikeDesc.text = HSingApplication.getStringRes(R.string.send_gift_and_chat)

        ivNotTitle.text = HSingApplication.getStringRes(R.string.not_cp_title)
        // Starts hidden; hideStatusViews reveals it after a load returns rows.
        scrollView.visibility = View.GONE
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // Style currently applied: 0 = expanded (transparent bar), 1 = collapsed (white bar), -1 = none
            var lastState = -1
            override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
                // Returns without touching lastState while isActive is false, so the style is
                // applied on the next offset change after it turns true.
                if (!isActive) return
                val abs = Math.abs(verticalOffset)
                // The switch point is 10% of the scroll range. With totalScrollRange 300 the
                // threshold is 30, so offset -20 keeps the expanded style and -45 applies the
                // collapsed one.
                if (abs < appBarLayout.totalScrollRange * 0.1f) {
                    // Because of the lastState guard, the window and toolbar are restyled only
                    // when the offset crosses the threshold, not on every scrolled pixel.
                    if (lastState != 0) {
                        val sdk = Build.VERSION.SDK_INT
                        val activity = activity
                        if (activity != null) {
                            val window = activity.window
                            if (window != null) {
                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                                // On API 23 and later the bar is transparent over the header;
                                // below that it is black.
                                window.statusBarColor = if (sdk >= Build.VERSION_CODES.M) Color.TRANSPARENT
                                else Color.BLACK
                                val decor = window.decorView
                                // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the
                                // status bar, so the header image shows behind it.
                                decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            }
                        }
                        // Casts without a check, so the host must be a BasicActivity whose support
                        // action bar is set.
                        val activity1 = activity as BasicActivity
                        activity1.getSupportActionBar()!!.setBackgroundDrawable(
                                ColorDrawable(Color.TRANSPARENT))
                        ToolBarUtil.setWhiteStyle(activity1.getToolbar())
                        // The smart cast allows setting descEnabled; invalidateOptionsMenu makes
                        // the activity rebuild its menu for the new state.
                        if (activity is CPCaveActivity) {
                            activity.descEnabled = true
                            activity.invalidateOptionsMenu()
                        }
                    }
                    lastState = 0
                } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange * 0.1f) {
                    if (lastState != 1) {
                        val sdk = Build.VERSION.SDK_INT
                        val activity = activity
                        if (activity != null) {
                            val window = activity.window
                            if (window != null) {
                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                                window.statusBarColor = if (sdk >= Build.VERSION_CODES.M) Color.TRANSPARENT
                                else Color.BLACK
                                val decor = window.decorView
                                // LIGHT_STATUS_BAR gives dark status icons over the white bar and
                                // exists only from API 23, so older versions keep only the layout
                                // flags.
                                decor.systemUiVisibility = if (sdk >= Build.VERSION_CODES.M) {
                                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                } else View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            }
                        }
                        val activity1 = activity as BasicActivity
                        // Unlike the expanded branch, the action bar becomes opaque white once the
                        // header is mostly collapsed.
                        activity1.getSupportActionBar()!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
                        ToolBarUtil.setWhiteStyle(activity1.getToolbar())
                        if (activity is CPCaveActivity) {
                            activity.descEnabled = false
                            activity.invalidateOptionsMenu()
                        }
                    }
                    lastState = 1
                } else {
                    lastState = -1
                }
            }

        })
        // Loads the header background through the shared ImageLoader. The following observer
        // reformats ivNotDesc with each intimacy limit the presenter posts.
        ImageLoader.getInstance().loader.displayImage(R.drawable.cp_cave_top_bg_no, ivTopBg)
        (presenter as CPNotPresenter).intimacyLimitLiveData.observe(this, Observer { t ->
            ivNotDesc.text = Utils.formatString(HSingApplication.getStringRes(R.string.not_cp_desc), t)
        })
        // No empty view is used, because an empty list is handled by hiding the whole scroll view.
        adapter.setEmptyView(null)
        // Clicks are routed by the clicked view's id, so only ivAvatar and tvAction react and any
        // other id is ignored.
        adapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(recyAdapter: BaseRecyAdapter<*, *>?, view: View?, i: Int) {
                // getItem may return null, in which case the click does nothing.
                val item=adapter.getItem(i)
                if (item != null) {
                    view?.id?.let {when(it) {
                            R.id.ivAvatar -> {
                                UserSpaceActivity.start(activity, item.fuid)
                            }
                            R.id.tvAction -> {
                                // When is_love is 1, it opens the ring store for that user and
                                // records click 746; otherwise it opens a private chat keyed by
                                // "opposite_uid".
                                if (item.is_love==1){
                                    RingStoreActivity.start(activity, item.fuid)
                                    ReportUtil.recordClick(746)
                                }else{
                                    ActivityUtil.startActivitySafely(activity,
                                        Intent(activity, PrivateChatActivity::class.java)
                                                .putExtra("opposite_uid", item.fuid))
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}

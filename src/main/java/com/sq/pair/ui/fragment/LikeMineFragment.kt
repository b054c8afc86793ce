/*
 * Shows a two-column load-more grid of LikeUserInfo entries, with a count header, and unlocks it
 * from the view model's vipConfig. The isNoble flag set by that observer decides whether the grid
 * scrolls, whether taps act on items or open BuyPrivilegeFragment, and what the adapter's
 * isPrivate flag holds. A second observer on userInfoSetScale picks which of two empty-state views
 * shows, and the score is requested only on the first visible pass. likeMeCount feeds the header,
 * and onLoadFinished and hideStatusViews hide the upsell bar and grid while the adapter has no
 * data.
 */
package com.sq.pair.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.sq.pair.entity.LikeUserInfo
import com.sq.pair.entity.VipConfigRes
import com.sq.pair.ui.adapter.LikeMineAdapter
import com.sq.pair.viewmodel.InterestedInMeViewModel
import com.sq.utils.htmltag.WrapperContentHandler
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.PrivateChatActivity
import com.quavovo.hsing.activity.UserInfoActivity
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.UserInfoSetScale
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

class LikeMineFragment : BaseViewModelLoadMoreFragment<LikeUserInfo, InterestedInMeViewModel>() {

    /**
     * Starts false. vipConfig sets it from noble_view_like_me and also forces it true when the VIP
     * record has a positive etime.
     */
    private var isNoble = false
    private var perfectSettingView: View? = null
    private var noDataView4: View? = null
    private lateinit var llVip: LinearLayout
    private lateinit var tvUnlockPrivileges: TextView
    private lateinit var mRootView: View
    private lateinit var tvLikeCount: TextView
    private lateinit var tvNoble: TextView
    override fun createViewModel(): InterestedInMeViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, InterestedInMeViewModel::class.java)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Two columns, and vertical scrolling is allowed only while isNoble is true; the flag is
        // read afresh on every scroll check.
        return object : GridLayoutManager(activity, 2) {
            override fun canScrollVertically(): Boolean {
                return isNoble
            }
        }
    }

    override fun createAdapter(): BaseRecyAdapter<LikeUserInfo, BaseViewHolder> {
        val likeMineAdapter: LikeMineAdapter = LikeMineAdapter()
        likeMineAdapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyAdapter<*, *>, view: View, position: Int) {
                if (isNoble) {
                    // For noble users, only clicks on the ivHi view do anything; any other click
                    // on an item is ignored.
                    val id = view.id
                    if (id == R.id.ivHi) {
                        val userInfo = likeMineAdapter.getItem(position)
                        userInfo?.let {
                            if (it.has_chat == 0) { //未发起聊天，则此次为发起聊天，否则，为继续聊天
                                (activity as BasicActivity).showLoading()
                                (viewModel as InterestedInMeViewModel).chatOnLikeMePage(it)
                            } else {
                                PrivateChatActivity.start(activity, userInfo.uid)
                            }
                        }
                        // Recorded for every ivHi tap by a noble user, even when getItem returned
                        // null.
                        ReportUtil.recordClick(811)
                    }
                } else {
                    // Non-noble users get the purchase dialog for any click on any item, added to
                    // the parent fragment manager under the tag "buy".
                    BuyPrivilegeFragment().show(parentFragmentManager, "buy")
                }
            }
        }
        return likeMineAdapter
    }

    /**
     * These accessors return lateinit views, so calling them before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    fun getLlVip(): LinearLayout {
        return llVip
    }

    fun getTvUnlockPrivileges(): TextView {
        return tvUnlockPrivileges
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only tvUnlockPrivileges and llVip are bound here. The header and empty-state views are
        // built in onViewCreated, which touches recyclerView and adapter only after
        // super.onViewCreated.
        mRootView = inflater.inflate(R.layout.pair_fragment_like_me, container, false)
        tvUnlockPrivileges = mRootView.findViewById(R.id.tvUnlockPrivileges)
        llVip = mRootView.findViewById(R.id.llVip)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_like_me).isSelected =
            HSingApplication.getInstance().appType == 0
        val vipAction = view.findViewById<TextView>(R.id.tvAction)
        vipAction.text = HSingApplication.getStringRes(R.string.pair_open)
        vipAction.setBackgroundResource(R.drawable.shape_open_like_me_bg)
        vipAction.setOnClickListener {
            BuyPrivilegeFragment().show(parentFragmentManager, "buy")
        }
        llVip.isSelected = false
        tvUnlockPrivileges.text = HSingApplication.getStringRes(R.string.pair_unlock_vip_like_me)
        // Adds 10 dp of start and end margin around the grid, converted to pixels by
        // ViewUtil.dp2px.
        var lp = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        lp.marginStart = ViewUtil.dp2px(10f)
        lp.marginEnd = ViewUtil.dp2px(10f)
        val countView = layoutInflater.inflate(R.layout.pair_layout_like_me_count, recyclerView, false)
        // The count view becomes an adapter header, so it sits above the grid items and not in the
        // empty-state container.
        adapter.addHeaderView(countView)
        tvLikeCount = countView.findViewById(R.id.tvLikeCount)
        tvNoble = countView.findViewById(R.id.tvNoble)
        // Gives the header its text before likeMeCount first emits.
        setLikeCount(0)
        noDataView?.removeAllViews()
        perfectSettingView =
            layoutInflater.inflate(
                R.layout.pair_layout_userinfo_perfect_setting,
                noDataView,
                false
            )
        // Both views go into the same empty-state container. The profile prompt stays hidden until
        // the userInfoSetScale observer decides which of the two to show.
        perfectSettingView?.visibility = View.GONE
        //新增布局
        noDataView4 = layoutInflater.inflate(R.layout.layout_no_data_view2, noDataView, false)
        noDataView4?.findViewById<TextView>(R.id.tvNoData)?.text =
            HSingApplication.getStringRes(R.string.no_one_likes_me)
        noDataView?.addView(perfectSettingView)
        noDataView?.addView(noDataView4)
        // The prompt's button opens UserInfoActivity through ActivityUtil.startActivitySafely; the
        // null-tolerant lookups skip any view the layout lacks.
        perfectSettingView?.let {
            val tvActionSetting: TextView? = it.findViewById<TextView>(R.id.tvAction)
            tvActionSetting?.text = HSingApplication.getStringRes(R.string.go_settings)
            it.findViewById<TextView>(R.id.tvTitleSetting)?.text =
                HSingApplication.getStringRes(R.string.perfect_setting_desc)
            tvActionSetting?.setOnClickListener {
                ActivityUtil.startActivitySafely(
                    activity,
                    Intent(
                        activity,
                        UserInfoActivity::class.java
                    )
                )
            }
        }
        (viewModel as InterestedInMeViewModel).vipConfig.observe(
            this,
            object : Observer<Any?> {
                override fun onChanged(t: Any?) {
                    // The upsell bar is shown only when the adapter has data; with 0 items it
                    // stays gone whatever the VIP state.
                    llVip.setVisibility(if (adapter.getDataCount()<=0) View.GONE else View.VISIBLE)
                    // A null config counts as not noble, and the run branch below then resets the
                    // action button and bar to the open state.
                    val res = t as VipConfigRes?
                    isNoble = res?.noble_view_like_me ?: false
                    // tvNoble is decided here, before the etime check, so an account unlocked only
                    // by a positive etime keeps tvNoble hidden.
                    if (isNoble) {
                        tvNoble.visibility = View.VISIBLE
                        tvNoble.text = res?.noble_tip
                    } else {
                        tvNoble.visibility = View.GONE
                    }

                    res?.vip?.let {
                        // Any positive etime takes the renewal branch. etime is multiplied by 1000
                        // before formatting; for example, 86,400 becomes 86,400,000.
                        val remainDays = it.etime
                        if (remainDays > 0) { //续费
                            with(vipAction) {
                                visibility = View.VISIBLE
                                text = HSingApplication.getStringRes(R.string.renewal)
                            }
                            getTvUnlockPrivileges().text = Utils.formatString(
                                HSingApplication.getStringRes(R.string.pair_vip_expired),
                                DateUtil.formatDate(it.etime * 1000)
                            )
                            // The bar's selected state is true only in this branch and false in
                            // both others.
                            getLlVip().isSelected = true
                            //此时界面即可展示特权相关ui
                            isNoble = true
                        } else { //开通
                            with(vipAction) {
                                visibility = View.VISIBLE
                                text = HSingApplication.getStringRes(R.string.pair_open)
                            }
                            getTvUnlockPrivileges().text =
                                HSingApplication.getStringRes(R.string.pair_unlock_vip_like_me)
                            getLlVip().isSelected = false
                        }
                    } ?: run {
                        with(vipAction) {
                            visibility = View.VISIBLE
                            text = HSingApplication.getStringRes(R.string.pair_open)
                        }
                        getTvUnlockPrivileges().text =
                            HSingApplication.getStringRes(R.string.pair_unlock_vip_like_me)
                        getLlVip().isSelected = false
                    }
                    (adapter as LikeMineAdapter).isPrivate = isNoble
                    // Runs after every vipConfig emission, so the adapter's isPrivate matches the
                    // final isNoble, including the etime override.
                    adapter.notifyDataSetChanged()
                }
            }
        )
        (viewModel as InterestedInMeViewModel).userInfoSetScale.observe(this,
            object : Observer<Any?> {
                override fun onChanged(t: Any?) {
                    val res = t as UserInfoSetScale?
                    res?.let {
                        // A score of 80 or more shows the plain no-data message. Anything lower,
                        // such as 79, shows the profile prompt instead. A null result leaves both
                        // views as they were.
                        if (it.score >= 80) {
                            noDataView4?.visibility = View.VISIBLE
                            perfectSettingView?.visibility = View.GONE
                        } else {
                            noDataView4?.visibility = View.GONE
                            perfectSettingView?.visibility = View.VISIBLE
                        }
                    }
                }
            })
        (viewModel as InterestedInMeViewModel).likeMeCount.observe(
            this,
            object : Observer<Any?> {
                override fun onChanged(t: Any?) {
                    // The cast to Int throws if likeMeCount emits null or another type.
                    setLikeCount(t as Int)
                }
            })
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // Captured before the super call, so the check uses firstLoad as it was when this call
        // began.
        val firstShow = visible && firstLoad
        super.onVisibilityChanged(visible)
        // The profile score is requested only on that first visible pass, not on later returns.
        if (firstShow) {
            (viewModel as InterestedInMeViewModel).requestUserInfoSetScale()
        }
    }

    fun setLikeCount(count: Int) {
        // Html.fromHtml renders the formatted string, and tags it does not handle itself are
        // passed to WrapperContentHandler.
        tvLikeCount.text = Html.fromHtml(
            Utils.formatString(HSingApplication.getStringRes(R.string.people_like_you), count),
            null,
            WrapperContentHandler()
        )
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
        val adapterDataCount = adapter.getDataCount()
        // Hiding the RecyclerView also hides the count header, because the header is part of the
        // adapter.
        if (adapterDataCount <= 0) {
            recyclerView.visibility = View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
        }
        // Same rule as in the vipConfig observer: the bar shows only with at least one item.
        llVip.visibility = if(adapterDataCount<=0) View.GONE else View.VISIBLE
    }

    override fun hideStatusViews() {
        super.hideStatusViews()
        val adapterDataCount = adapter.getDataCount()
        // Reapplies the empty-list rule for the bar after the base class hides its status views.
        llVip.visibility = if(adapterDataCount<=0) View.GONE else View.VISIBLE
    }
}

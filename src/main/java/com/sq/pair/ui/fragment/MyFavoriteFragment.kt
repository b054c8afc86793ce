/*
 * Shows the users the current user has favorited in a two-column grid, with access gated by VIP
 * status. The isVip field is shared state: it controls grid scrolling, what an item tap does,
 * whether the VIP banner shows, and the adapter's isPrivate flag. It is set from the list view
 * model's isVip live data and from a pay result of 0, and both paths call refreshVipState to
 * redraw. A VIP tap on an item's greeting button either asks the hosting activity's view model to
 * start a chat or opens the existing private chat.
 */
package com.sq.pair.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.sq.pair.ui.activity.InterestedInMeActivity
import com.sq.pair.ui.adapter.IlikeAdapter
import com.sq.pair.viewmodel.InterestedInMeViewModel
import com.sq.pair.viewmodel.MyFavoriteViewModel
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.BuyVipActivity
import com.quavovo.hsing.activity.PrivateChatActivity
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.ILikeRes
import com.quavovo.hsing.pay.SubViewModel
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

class MyFavoriteFragment : BaseViewModelLoadMoreFragment<ILikeRes.ListBean, MyFavoriteViewModel>() {
    private lateinit var mRootView: View
    private lateinit var tvUnlockPrivileges: TextView
    private lateinit var llVip: LinearLayout
    private var isVip = false
    private var emptyView: View? = null

    /**
     * canScrollVertically is read on every scroll attempt, so a change to isVip takes effect
     * without replacing the manager; non-VIP users cannot scroll the grid.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val gridLayoutManager: RecyclerView.LayoutManager =
            object : GridLayoutManager(activity, 2) {
                override fun canScrollVertically(): Boolean {
                    return isVip
                }
            }

        return gridLayoutManager
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // These views are looked up here because onViewCreated sets tvUnlockPrivileges and
        // refreshVipState toggles llVip.
        mRootView = inflater.inflate(R.layout.pair_fragment_like_me, container, false)
        tvUnlockPrivileges = mRootView.findViewById(R.id.tvUnlockPrivileges)
        llVip = mRootView.findViewById(R.id.llVip)
        return mRootView
    }

    override fun createAdapter(): BaseRecyAdapter<ILikeRes.ListBean, BaseViewHolder> {
        val adapter = IlikeAdapter()
        // For non-VIP users, a tap on any view in any item opens the VIP purchase page; for VIP
        // users, only taps on ivHi are handled.
        adapter.onItemClickListener = BaseRecyAdapter.OnItemClickListener { _, view, position ->
            if (isVip) {
                when (view.id) {
                    R.id.ivHi -> {
                        val bean = adapter.getItem(position)
                        if (bean != null) {
                            // When has_chat is 0, the host must be an InterestedInMeActivity,
                            // because its view model is cast and asked to start the chat while
                            // loading shows; otherwise the uid is parsed with parseIntSafe and a
                            // private chat is opened.
                            if (bean.has_chat == 0) {
                                (activity as BasicActivity).showLoading()
                                val viewModel = (activity as InterestedInMeActivity).viewModel as InterestedInMeViewModel
                                viewModel.chatOnLikeMePage(bean)
                            } else {
                                PrivateChatActivity.start(activity, Utils.parseIntSafe(bean.uid))
                            }
                        }
                        // Reported for every VIP tap on ivHi, even when the item is null.
                        ReportUtil.recordClick(811)
                    }
                }
            } else {
                //没有vip，进入vip购买页面去购买
                BuyVipActivity.launch(requireActivity())
            }
        }
        return adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivLikeMe = view.findViewById<ImageView>(R.id.iv_like_me)
        ivLikeMe.isSelected = HSingApplication.getInstance().appType == 0
        val vipAction = view.findViewById<TextView>(R.id.tvAction)
        vipAction.text = HSingApplication.getStringRes(R.string.vip_open)
        vipAction.setOnClickListener {
            // requireActivity throws when the fragment is detached, so the click is ignored unless
            // the fragment is added.
            if (isAdded) {
                BuyVipActivity.launch(requireActivity())
            }
        }
        tvUnlockPrivileges.text = HSingApplication.getStringRes(R.string.pair_unlock_vip_my_favorite)
        // Adds 10 dp margins on both sides by editing the recycler's existing layout params.
        val layoutParams = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginStart = ViewUtil.dp2px( 10f)
        layoutParams.marginEnd = ViewUtil.dp2px( 10f)
        // 设置暂无数据
        noDataView?.removeAllViews()
        emptyView = layoutInflater.inflate(R.layout.layout_no_data_view2, noDataView, false)
        emptyView?.findViewById<TextView>(R.id.tvNoData)?.text = HSingApplication.getStringRes(R.string.no_one_my_facorite)
        noDataView?.addView(emptyView)
        (viewModel as MyFavoriteViewModel).isVip.observe(this, Observer {
            isVip = it
            refreshVipState(this)
        })
        val subViewModel = ViewModelUtils.obtainViewModelDefault(
            this, SubViewModel::class.java
        )
        subViewModel.payResultEvent.observe(this, Observer {
            //为0表示已经是vip
            if (it != null) {
                // Only a result of 0 marks the user as VIP here; null and any other value leave
                // the state unchanged.
                if (it == 0) {
                    isVip = true
                    refreshVipState(this)
                }
            }
        })
    }


    /**
     * It always receives this fragment: it hides the banner for VIP users, copies isVip into the
     * adapter's isPrivate, and rebinds every item with notifyDataSetChanged.
     */
    private fun refreshVipState(myFavoriteFragment: MyFavoriteFragment) {
        myFavoriteFragment.llVip.visibility = if (myFavoriteFragment.isVip) View.GONE else View.VISIBLE
        val ilikeAdapter = myFavoriteFragment.adapter as IlikeAdapter
        ilikeAdapter.isPrivate = myFavoriteFragment.isVip
        ilikeAdapter.notifyDataSetChanged()
    }

    /**
     * The view model is obtained with this fragment as its owner.
     */
    override fun createViewModel(): MyFavoriteViewModel =
        ViewModelUtils.obtainViewModelDefault(this, MyFavoriteViewModel::class.java)
}

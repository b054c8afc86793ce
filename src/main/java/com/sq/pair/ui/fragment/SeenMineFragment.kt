/*
 * Shows the users who viewed the current user, locked behind VIP. A non-VIP user sees the upsell
 * bar, cannot scroll the list, and any row tap opens the purchase screen. The VIP flag starts
 * false and is set from the view model's vipState or by a payment result of 0. Each change goes
 * through refreshVipView, which syncs the bar, the adapter's isPrivate flag and every row. The
 * first time the fragment becomes visible it asks the view model to mark these views as read, once
 * per instance.
 */
package com.sq.pair.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.sq.pair.ui.adapter.HaveSeenAdapter
import com.sq.pair.viewmodel.SeenMineViewModel
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BuyVipActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.ILikeRes
import com.quavovo.hsing.pay.SubViewModel
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

class SeenMineFragment: BaseViewModelLoadMoreFragment<ILikeRes.ListBean, SeenMineViewModel>() {
    /**
     * False until vipState or a payment result says otherwise, so the list is locked by default.
     */
    private var isVip = false

    companion object {
        /**
         * Reads the lateinit llVip, so it must only run after onCreateView has assigned it. The
         * observers registered in onViewCreated meet that order.
         */
        fun refreshVipView(fragment: SeenMineFragment) {
            fragment.llVip.visibility = if (fragment.isVip) View.GONE else View.VISIBLE
            // The cast holds because createAdapter always returns a HaveSeenAdapter. Calling
            // notifyDataSetChanged redraws every row with the new isPrivate value.
            val adapter = fragment.adapter as HaveSeenAdapter
            adapter.isPrivate = fragment.isVip
            adapter.notifyDataSetChanged()
        }
    }
    private var emptyView: View? = null
    private lateinit var mRootView:View
    private lateinit var tvUnlockPrivileges: TextView// VIP details

    private lateinit var llVip: LinearLayout// VIP details
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return object :WrapContentLinearLayoutManager(activity){
            /**
             * Vertical scrolling follows isVip live, so non-VIP users only see the rows that fit
             * on screen.
             */
            override fun canScrollVertically(): Boolean {
                return isVip
            }
        }
    }

    override fun createAdapter(): BaseRecyAdapter<ILikeRes.ListBean, BaseViewHolder> {
        val b = HaveSeenAdapter()
        b.onItemClickListener = object :BaseRecyAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseRecyAdapter<*, *>,
                view: View,
                position: Int
            ) {
               // A VIP tap opens the row's user space, with the uid parsed by Utils.parseIntSafe.
               // Any tap by a non-VIP user, or any tap on a null item, does not open a profile.
               if(this@SeenMineFragment.isVip){
                   val bean =b.getItem(position)
                   if(bean!=null){
                       UserSpaceActivity.start(requireActivity(), Utils.parseIntSafe(bean.uid))
                   }
               } else BuyVipActivity.launch(requireActivity())
            }
        }
        return b
    }

    override fun createViewModel(): SeenMineViewModel = ViewModelUtils.obtainViewModelDefault(this, SeenMineViewModel::class.java)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The lateinit views are bound here, before onViewCreated and any refreshVipView call can
        // read them.
        mRootView = inflater.inflate(R.layout.pair_fragment_like_me,container,false)
        tvUnlockPrivileges = mRootView.findViewById(R.id.tvUnlockPrivileges)
        llVip = mRootView.findViewById(R.id.llVip)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivLikeMe = view.findViewById<ImageView>(R.id.iv_like_me)
        ivLikeMe.isSelected =
            HSingApplication.getInstance().appType == 0
        val tvAction = view.findViewById<TextView>(R.id.tvAction)
        tvAction.text = HSingApplication.getStringRes(R.string.vip_open)
        tvAction.setOnClickListener {
            BuyVipActivity.launch(requireActivity())
        }

        llVip.isSelected = false
        tvUnlockPrivileges.text = HSingApplication.getStringRes(R.string.pair_unlock_vip_seen_mine)
        // The placeholder is cleared before the custom empty view is added, so only this one empty
        // view stays in noDataView.
        noDataView?.removeAllViews()
        emptyView = layoutInflater.inflate(
            R.layout.layout_no_data_view2,
            noDataView, false
        )
        emptyView?.findViewById<TextView?>(R.id.tvNoData)?.text=HSingApplication.getStringRes(R.string.no_one_seen_mine)
        // no data view
        noDataView?.addView(emptyView)
        // Observed with the fragment as lifecycle owner. Each value replaces isVip and reapplies
        // the locked or unlocked state.
        viewModel.vipState.observe(this) {
            isVip = it
            refreshVipView(this)
        }

        // A payResultEvent of 0 unlocks the screen at once, without waiting for vipState to
        // report.
        ViewModelUtils.obtainViewModelDefault(this, SubViewModel::class.java).payResultEvent.observe(this) {
            if (it == 0) {
                isVip = true
                refreshVipView(this@SeenMineFragment)
            }
        }
    }

    /**
     * Guards against reporting more than once per fragment instance.
     */
    private var hasReportedRead = false

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible && !hasReportedRead) {
            reportViewRead()
        }
    }

    /**
     * Sets the flag before calling the view model, so a direct call also stops the automatic
     * report in onVisibilityChanged.
     */
    fun reportViewRead() {
        hasReportedRead = true
        viewModel.setViewMeNumRead()
    }

}

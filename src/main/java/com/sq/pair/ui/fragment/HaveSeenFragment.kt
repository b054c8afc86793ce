/*
 * Shows a load-more list of ILikeRes.ListBean entries and locks it behind a VIP flag. The view
 * model's vipState and the payment view model's payResultEvent both write the shared vip field and
 * then call refreshVipState. refreshVipState hides the upsell bar, sets the adapter's isPrivate
 * flag and redraws the list. The same flag decides whether the list can scroll and whether a row
 * tap opens UserSpaceActivity or BuyVipActivity.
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
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.sq.pair.ui.adapter.HaveSeenAdapter
import com.sq.pair.viewmodel.HaveSeenViewModel
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BuyVipActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.ILikeRes
import com.quavovo.hsing.pay.SubViewModel
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

class HaveSeenFragment : BaseViewModelLoadMoreFragment<ILikeRes.ListBean, HaveSeenViewModel>() {
    /**
     * Starts false, so until a VIP signal arrives the list cannot scroll and any tap opens the
     * purchase screen.
     */
    private var vip = false
    private var noDataView3: View? = null
    private lateinit var llVip: LinearLayout
    private lateinit var tvUnlockPrivileges: TextView
    private lateinit var mRootView: View
    override fun createViewModel(): HaveSeenViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, HaveSeenViewModel::class.java)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // canScrollVertically reads vip on every check, so a change to the flag takes effect
        // without rebuilding the layout manager.
        return object : WrapContentLinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return vip
            }
        }
    }

    override fun createAdapter(): BaseRecyAdapter<ILikeRes.ListBean, BaseViewHolder> {
        val haveSeenAdapter = HaveSeenAdapter()
        haveSeenAdapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyAdapter<*, *>, view: View, position: Int) {
                if (vip) {
                    val userInfo = haveSeenAdapter.getItem(position)
                    // If getItem returns null, the tap does nothing.
                    userInfo?.let {
                        UserSpaceActivity.start(requireActivity(), Utils.parseIntSafe(userInfo.uid))
                    }
                } else {
                    BuyVipActivity.launch(requireActivity())
                }

            }
        }
        return haveSeenAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // mRootView and the two bound views are lateinit and exist only from here on, so
        // refreshVipState must not run before onCreateView.
        mRootView = inflater.inflate(R.layout.pair_fragment_like_me, container, false)
        tvUnlockPrivileges = mRootView.findViewById(R.id.tvUnlockPrivileges)
        llVip = mRootView.findViewById(R.id.llVip)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_like_me).isSelected =
            HSingApplication.getInstance().appType == 0
        view.findViewById<TextView>(R.id.tvAction).apply {
            text = HSingApplication.getStringRes(R.string.vip_open)
            setOnClickListener {
                BuyVipActivity.launch(requireActivity())
            }
        }
        llVip.isSelected = false
        tvUnlockPrivileges.text = HSingApplication.getStringRes(R.string.pair_unlock_vip_have_seen)
        // Clears whatever the base class put in its empty-state container so that only the custom
        // message below shows for an empty list; if noDataView is null, these calls do nothing.
        noDataView?.removeAllViews()
        //新增布局
        noDataView3 = layoutInflater.inflate(R.layout.layout_no_data_view2, noDataView, false)
        noDataView3?.findViewById<TextView>(R.id.tvNoData)?.text =
            HSingApplication.getStringRes(R.string.no_one_has_seen)
        noDataView?.addView(noDataView3)
        (viewModel as HaveSeenViewModel).vipState.observe(
            this,
            Observer<Any> { isVip ->
                vip = isVip as Boolean
                // vipState values are cast straight to Boolean, so an emitted null or non-Boolean
                // value throws here.
                refreshVipState()
            }
        )
        ViewModelUtils.obtainViewModelDefault(this, SubViewModel::class.java).payResultEvent.observe(
            this
        ) { value: Int? ->
            if (null != value && value == 0) {
                // Only a payResultEvent of exactly 0 unlocks the list locally; null or any other
                // value leaves vip unchanged.
                vip = true
                refreshVipState()
            }
        }
    }

    private fun refreshVipState() {
        llVip.visibility = if (vip) View.GONE else View.VISIBLE
        // The cast relies on createAdapter having produced a HaveSeenAdapter.
        val adapter = this.adapter as HaveSeenAdapter
        adapter.isPrivate = vip
        // A full notifyDataSetChanged redraws every bound row after isPrivate flips.
        adapter.notifyDataSetChanged()
    }
}

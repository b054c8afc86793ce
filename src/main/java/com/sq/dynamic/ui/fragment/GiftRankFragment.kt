/*
 * Shows a gift ranking list from GiftRankViewModel and lets the viewer open a ranked user's space,
 * send a gift through DynamicGiftPopWindow, or have the view model load or update an entry. Item
 * clicks are routed by the id of the clicked view. Rows with no item, and the action button, open
 * the gift window, but only when the view model's lastStart differs from the application's uid.
 * Observers feed gift lists and the owner's rank limit into the adapter, reopen the window when
 * loading is signalled, and reload the list after a gift is sent.
 */
package com.sq.dynamic.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.sq.dynamic.contract.GiftRankViewModel
import com.sq.dynamic.entity.GiftRankInfo
import com.sq.dynamic.ui.DynamicGiftPopWindow
import com.sq.dynamic.ui.adapter.GiftRankAdapter
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.adapter.BaseViewHolder

class GiftRankFragment : BaseViewModelLoadMoreFragment<GiftRankInfo, GiftRankViewModel>() {

    /**
     * Created on first access, with the fragment's activity, so onViewCreated can observe its
     * sendGiftLiveData.
     */
    val giftPopWindow: DynamicGiftPopWindow by lazy { DynamicGiftPopWindow(activity) }

    override fun createAdapter(): BaseRecyAdapter<GiftRankInfo, BaseViewHolder> {
        val giftRankAdapter = GiftRankAdapter()
        giftRankAdapter.ownerUid = viewModel.lastStart
        giftRankAdapter.setOnItemClickListener { _, view, position ->
            val data: GiftRankInfo? = adapter.getItem(position)
            when (view.id) {
                R.id.ivUserAvatar -> {
                    // A row without an item falls back to the gift window instead of opening a
                    // profile.
                    if (data == null) {
                        if (viewModel.lastStart != HSingApplication.getInstance().uid) {
                            giftPopWindow.show(viewModel.uid)
                        }
                    } else {
                        UserSpaceActivity.start(activity, data.uid)
                    }
                }
                R.id.tvAction -> {
                    if (viewModel.lastStart != HSingApplication.getInstance().uid) {
                        giftPopWindow.show(viewModel.uid)
                    }
                }
                else -> {
                    if (data == null) {
                        if (viewModel.lastStart != HSingApplication.getInstance().uid) {
                            giftPopWindow.show(viewModel.uid)
                        }
                    } else {
                        // A row with an item asks the view model to load gifts for, or update,
                        // that entry.
                        viewModel.loadGiftOrUpdate(data)
                    }
                }
            }
        }
        return giftRankAdapter
    }

    override fun onLoadMore() {
        // The rank is one page (the view model replaces the list and pads it), so there is no more.
        adapter.loadMoreEnd(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.giftsLiveData.observe(this, Observer {
            // The cast relies on the adapter in use being the GiftRankAdapter built in
            // createAdapter.
            val adapter = adapter as GiftRankAdapter
            adapter.rankAndGifts = it
            adapter.notifyDataSetChanged()
        })

        giftPopWindow.sendGiftLiveData.observe(this, Observer {
            // After each gift sent from the window, the rank is reloaded with loadDatas(false).
            viewModel.loadDatas(false)
        })
        viewModel.loadingLiveData.observe(this, Observer {
            if (it && viewModel.lastStart != HSingApplication.getInstance().uid) {
                giftPopWindow.show(viewModel.uid)
            }
        })
        viewModel.rankLiveData.observe(this, Observer {
            // Only a result whose first value is 0 and which carries owner_rank changes rankLimit;
            // any other result keeps the previous limit.
            if (it?.first == 0 && it.second?.owner_rank != null) {
                (adapter as GiftRankAdapter).rankLimit = it.second?.owner_rank!!.rank
            }
        })
    }

    override fun createViewModel(): GiftRankViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, GiftRankViewModel::class.java)
    }

    companion object
}

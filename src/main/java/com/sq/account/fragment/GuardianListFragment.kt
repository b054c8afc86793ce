/*
 * Shows GuardianRes.GuardianInfo entries as a paged list on top of BaseViewModelLoadMoreFragment,
 * which takes its data from GuardianViewModel and its rows from the adapter built here. Tapping a
 * row opens that guardian's user space. When there are no entries, the no-data view is moved down
 * with custom margins and shows a guardian-specific message.
 */
package com.sq.account.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.ViewModel

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.account.adapter.GuardianAdapter
import com.sq.account.viewmodel.GuardianViewModel
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.sq.entity.GuardianRes
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.ViewUtil

class GuardianListFragment : BaseViewModelLoadMoreFragment<GuardianRes.GuardianInfo, GuardianViewModel>() {

    override fun createAdapter(): BaseRecyAdapter<GuardianRes.GuardianInfo, BaseViewHolder> {
        val adapter = GuardianAdapter()
        // Clicks on a position with no item are ignored; otherwise the guardian's uid is passed to
        // UserSpaceActivity.
        adapter.onItemClickListener = BaseRecyAdapter.OnItemClickListener { _, view, position ->
            val info: GuardianRes.GuardianInfo? = adapter.getItem(position)
            if (info != null) UserSpaceActivity.start(view.context, info.uid)
        }
        return adapter
    }

    override fun onRefresh() {
        super.onRefresh()
    }

    override fun createViewModel(): GuardianViewModel = ViewModelUtils.obtainViewModelDefault(this, GuardianViewModel::class.java)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        noDataView?.let {
            // The cast requires noDataView to sit in a FrameLayout. Its top margin is 32.5 + 147.5
            // = 180 dp, converted to pixels.
            val params: FrameLayout.LayoutParams = it.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.CENTER_HORIZONTAL
            params.topMargin = ViewUtil.dp2px(32.5f + 147.5f)
            params.marginStart = ViewUtil.horizontalMargin
            params.marginEnd = ViewUtil.horizontalMargin
            it.layoutParams = params
            it.setNoDataText(HSingApplication.getStringRes(R.string.guardian_empty_desc))
        }

    }
}

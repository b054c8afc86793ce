/*
 * Shows a bottom dialog that lists the interest labels picked so far, grouped as in
 * CompleteInfoViewModel.sortedLabelCounts. The dialog is stretched to full width with a fixed
 * height. An InterestTypeSelectAdapter, built on the view model, refills the list each time the
 * sorted counts change.
 */
package com.sq.account.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.km.live.R
import com.sq.account.adapter.InterestTypeSelectAdapter
import com.sq.account.viewmodel.CompleteInfoViewModel
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

class InterestSelectedFragment : BaseBottomDialogFrament() {
    /**
     * Touching outside the dialog does not close it; ivClose dismisses it.
     */
    override fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

    lateinit var mRootView: View
    lateinit var tvTitle: TextView
    lateinit var ivClose: ImageView
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: InterestTypeSelectAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window comes from the dialog returned by super.onCreateDialog; its width fills the
        // parent, and 446.32 dp is converted to pixels for its height.
        dialog.window?.let { it ->
            val lp = it.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewUtil.dp2px(446.32f)
            it.attributes = lp
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.account_fragment_label_select, container, false)
        tvTitle = mRootView.findViewById(R.id.tvTitle)
        ivClose = mRootView.findViewById(R.id.ivClose)
        recyclerView = mRootView.findViewById(R.id.recyclerView)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle.text = HSingApplication.getStringRes(R.string.selected_interest_tags)
        ivClose.setOnClickListener { dismissAllowingStateLoss() }
        val viewModel = ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)
        // The adapter is given the same view model object whose sortedLabelCounts feed it below.
        adapter = InterestTypeSelectAdapter(viewModel)
        viewModel.sortedLabelCounts.observe(this,
            Observer {
                // Null emissions are skipped, so the list already shown stays in place.
                if (it != null) {
                    adapter.setData(it)
                }
            })
        recyclerView.layoutManager = WrapContentLinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }
}

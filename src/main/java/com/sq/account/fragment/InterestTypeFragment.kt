/*
 * Shows the selectable interest labels for one label type, passed in as an argument, and lets the
 * user pick, remove or add labels for that type. Label data and the current selection come from
 * two map-valued LiveData fields of CompleteInfoViewModel, keyed by label type; this fragment
 * reads only its own type's entry from each. Taps on items go back to the view model as toggle or
 * remove calls, and the footer opens an input dialog for a custom label. Loading starts from
 * onVisibilityChanged. When a type's entry is present but null, the load is treated as failed and
 * a retry dialog is shown.
 */
package com.sq.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.km.base.ui.BaseViewModelFragment
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.account.adapter.InterestLabelAdapter
import com.sq.account.viewmodel.CompleteInfoViewModel
import com.sq.onlinematch.entity.LabelInfo
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.RcDialog

class InterestTypeFragment : BaseViewModelFragment<CompleteInfoViewModel>() {
    private lateinit var mRootView: View
    private lateinit var recyclerView: RecyclerView
    /**
     * Stays 0 when the fragment has no arguments; in that case no adapter is created and clicks
     * and data updates do nothing.
     */
    private var labelType = 0
    private var labelAdapter: InterestLabelAdapter? = null

    companion object {
        // Most labels that can be selected for one label type
        const val MAX_COUNT = 10

        /**
         * The type is stored under "labelType", the same key onViewCreated reads back and hands to
         * the input dialog.
         */
        fun newInstance(type: Int) = InterestTypeFragment().apply {
            val args = Bundle()
            args.putInt("labelType", type)
            arguments = args
        }
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.account_fragment_lable, container, false)
        recyclerView = mRootView.findViewById(R.id.recyclerView)
        return mRootView
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.setLayoutManager(FlexboxLayoutManager(context))

        val args = this@InterestTypeFragment.arguments
        if (args != null) {
            labelType = args.getInt("labelType", 0)
            labelAdapter = InterestLabelAdapter(labelType)
            //添加底部view
            val footer = View(context)
            // The empty footer is kept at least ViewUtil.bottomSpaceHeight tall so it still
            // occupies a clickable row with no content.
            footer.setMinimumHeight(ViewUtil.bottomSpaceHeight)
            labelAdapter?.addFooterView(footer)

            recyclerView.adapter = labelAdapter
            labelAdapter?.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseRecyAdapter<*, *>?, view: View?, position: Int) {
                    // getItem gives null for the footer position, so a null item means the add
                    // entry was tapped.
                    val info = labelAdapter!!.getItem(position) as LabelInfo?
                    if (info == null) { //footer
                        // Counts only the labels already selected for this type. For example, with
                        // 10 selected, 10 < MAX_COUNT is false, so the input dialog is not opened
                        // and label_full is shown.
                        var size = 0
                        val list = (viewModel as CompleteInfoViewModel).selectedInterestLabels.value
                        val subList = list?.get(labelType)
                        if (subList != null) {
                            size = subList.size
                        }
                        if (size < MAX_COUNT) {
                            //添加
                            val fragment = parentFragmentManager ?: return
                            // The input dialog gets the same type under the same key, so a label
                            // it adds belongs to this page's type.
                            val args = Bundle()
                            args.putInt("labelType", labelType)
                            val inputFragment = InterestInputFragment()
                            inputFragment.setArguments(args)
                            inputFragment.show(fragment, "input")
                        } else {
                            //标签数量已满
                            showMessageRes(R.string.label_full)
                        }
                    } else {
                        //点击删除或点击item
                        if (view!!.id == R.id.ivHander) {
                            (viewModel as CompleteInfoViewModel).removeSpecialLabelInterest(info)
                        } else {
                            // Shadows the fragment property so the cast is written only once in
                            // this branch.
                            val viewModel = viewModel as CompleteInfoViewModel
                            // A false result means the toggle was refused because adding the label
                            // would pass MAX_COUNT for this type.
                            val result = viewModel.toggleInterestLabel(labelType, info, MAX_COUNT)
                            if (!result) {
                                showMessageRes(R.string.label_full)
                            }
                        }
                    }
                }
            }
        }
        val interestLabelList = (viewModel as CompleteInfoViewModel).interestLabelList
        interestLabelList.observe(this, Observer { result ->
            //获取兴趣标签失败
            if (result != null && result.containsKey(labelType) && result[labelType] == null && userVisibleHint) {
                val dialog = RcConfirmDialog(activity)
                dialog.message = Utils.nonNull(HSingApplication.getStringRes(R.string.network_try_again))
                dialog.setPositiveButton(HSingApplication.getStringRes(R.string.try_again), object : GTDialogInterface.OnClickListener {
                    override fun onClick(dialog: RcDialog, which: Int) {
                        dialog.dismiss()
                        // Retrying goes through onVisibilityChanged, which reloads only while the
                        // adapter is still empty.
                        onVisibilityChanged(true)
                    }
                })
                // Skipping posts false to updateResult instead of reloading.
                dialog.setNegativeButton(HSingApplication.getStringRes(R.string.jump_over), object : GTDialogInterface.OnClickListener {
                    override fun onClick(dialog: RcDialog, which: Int) {
                        dialog.dismiss()
                        (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
                    }
                })
                dialog.show()
            }
            // A null or missing list leaves the rows already shown unchanged.
            val list = result?.get(labelType)
            if(list != null) {
                labelAdapter?.setData(list)
            }
        })
        (viewModel as CompleteInfoViewModel).selectedInterestLabels.observe(this, Observer { result ->
            val list: List<LabelInfo?> = result?.get(labelType) ?: ArrayList<LabelInfo?>()
            // A type with no entry yet gets an empty list, so no label shows as selected.
            labelAdapter?.setLabels(list)
        })
    }

    override fun onVisibilityChanged(bVisible: Boolean) {
        if (bVisible) {
            // Loads only when the adapter holds no data, so revisiting a page that already loaded
            // sends no new request.
            if(labelAdapter != null && labelAdapter!!.getDataCount() <= 0) {
                (viewModel as CompleteInfoViewModel).getLabelListInterest(labelType)
            }
        }
    }

    override fun createViewModel(): CompleteInfoViewModel = ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)
}

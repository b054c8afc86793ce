/*
 * Shows the labels already picked for one label type in a bottom dialog, where tapping an entry's
 * handle removes it and tapping elsewhere on it toggles it through CompleteInfoViewModel. The view
 * model's selectedAboutLabels map is the single source for the list: each change replaces both the
 * adapter's data and its selected set, so a removal or toggle made here redraws the list once the
 * view model publishes the new map. Views are bound in onCreateView and must exist before
 * onViewCreated wires them.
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
import com.google.android.flexbox.FlexboxLayoutManager
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.account.adapter.AboutYouAdapter
import com.sq.account.viewmodel.CompleteInfoViewModel
import com.sq.onlinematch.entity.LabelInfo
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.ViewUtil

/**
 * 已选标签
 */
class AboutYouSelectedFragment : BaseBottomDialogFrament() {
    private lateinit var rootView:View
    private lateinit var tvTitle:TextView
    private lateinit var ivClose:ImageView
    private lateinit var recyclerView:RecyclerView
    /**
     * Left non-private; the item click listener reaches it through the fragment label because its
     * own parameter named adapter hides this field.
     */
    lateinit var adapter:AboutYouAdapter
    /**
     * 0 picks the personal title; any other value picks the ideal title. It also keys the
     * selected-label map and is passed to the adapter.
     */
    private var labelType = 0
    override fun usesFullScreen(): Boolean {
        return false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        window?.let {
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Fixed height of 446.32 dp, converted to pixels, while the width spans the screen;
            // the window is changed only if the dialog has one.
            params.height = ViewUtil.dp2px(446.32f)
            it.attributes = params
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.account_fragment_label_select,container,false)

        tvTitle = rootView.findViewById(R.id.tvTitle)
        ivClose = rootView.findViewById(R.id.ivClose)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to 0, so a dialog built without newInstance behaves as the
        // personal type.
        labelType = arguments?.getInt("labelType",0)?:0
        tvTitle.text = if(labelType == 0){
            HSingApplication.getStringRes(R.string.personal_label_selected)
        }else{
            HSingApplication.getStringRes(R.string.ideal_label_selected)
        }
        ivClose.setOnClickListener{
            dismissAllowingStateLoss()
        }
        val viewModel = ViewModelUtils.obtainViewModelDefault(this@AboutYouSelectedFragment, CompleteInfoViewModel::class.java)

        adapter = AboutYouAdapter(labelType)
        adapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyAdapter<*, *>?, v: View?, position: Int) {
                // The item comes from this fragment's adapter by position; a null item is ignored.
                val labelInfo = this@AboutYouSelectedFragment.adapter.getItem(position) as LabelInfo?
                labelInfo?.let {
                    // A tap on the handle view removes the label; a tap anywhere else toggles it,
                    // capped at InterestTypeFragment.MAX_COUNT.
                    if (v?.id == R.id.ivHander) {
                        //删除移除选中
                        viewModel.removeSpecialLabelInterest(it)
                    } else {
                        viewModel.toggleAboutLabel(labelType,it, InterestTypeFragment.MAX_COUNT)
                    }
                }
            }

        }
        recyclerView.layoutManager = FlexboxLayoutManager(activity)
        recyclerView.adapter = adapter
        // Observed with the fragment as lifecycle owner, so updates stop once it is destroyed.
        viewModel.selectedAboutLabels.observe(this@AboutYouSelectedFragment, object : Observer<Any?> {
            override fun onChanged(t: Any?) {
                val map = t as Map<Int, MutableList<LabelInfo>>?
                map?.apply {
                    // Only the entry for this dialog's label type is used; if the map has no such
                    // entry the list keeps what it shows.
                    val list = this[labelType]
                    list?.let {
                        // The same list becomes both the shown items and the selected set, so
                        // every shown label is drawn as selected.
                        adapter.setData(it)
                        adapter.selectedLabels.clear()
                        adapter.selectedLabels.addAll(it)
                        adapter.notifyDataSetChanged()
                    }
                }

            }
        })

    }

    companion object {
        /**
         * Stores the type under "labelType", the key onViewCreated reads back.
         */
        fun newInstance(labelType: Int): AboutYouSelectedFragment {
            val fragment = AboutYouSelectedFragment()
            fragment.arguments = Bundle().apply { putInt("labelType", labelType) }
            return fragment
        }
    }
}

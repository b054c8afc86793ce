/*
 * Shows the labels of one label type in a flexbox-wrapped list and sends taps on them to
 * CompleteInfoViewModel. The type comes from the arguments set by newInstance. The list is fetched
 * lazily from onVisibilityChanged, and two LiveData observers push the loaded labels and the
 * current selection into AboutYouAdapter. Tapping an item toggles it, tapping its ivHander view
 * deletes it, and tapping a position with no LabelInfo opens AoutYouInputFragment, all under a cap
 * of MAX_ABOUT_SELECT_COUNT selections. A failed load, marked by a null list for this type, offers
 * a retry or a skip in a dialog.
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
import com.sq.account.adapter.AboutYouAdapter
import com.sq.account.viewmodel.CompleteInfoViewModel
import com.sq.onlinematch.entity.LabelInfo
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.RcConfirmDialog

class AboutYouFragment : BaseViewModelFragment<CompleteInfoViewModel>() {
    companion object {
        /**
         * Upper bound on selected labels per type, checked before opening the input fragment and
         * also passed into toggleAboutLabel.
         */
        private const val MAX_ABOUT_SELECT_COUNT = 10

        /**
         * Stores labelType in the arguments bundle under the "labelType" key, which onViewCreated
         * reads back.
         */
        fun newInstance(labelType: Int): AboutYouFragment {
            val bundle = Bundle()
            val fragment = AboutYouFragment()
            bundle.putInt("labelType", labelType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var labelType: Int = 0

    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView
    private var adapter: AboutYouAdapter? = null

    override fun createViewModel(): CompleteInfoViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.account_fragment_lable, container, false)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to type 0.
        labelType = arguments?.getInt("labelType", 0) ?: 0
        recyclerView.layoutManager = FlexboxLayoutManager(context)
        adapter = AboutYouAdapter(labelType)
        // An empty view whose minimum height is footerHeight is added as a footer, which leaves
        // trailing space below the last label.
        val footView = View(context)
        footView.minimumHeight = ViewUtil.footerHeight
        adapter?.addFooterView(footView)
        recyclerView.adapter = adapter
        adapter?.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyAdapter<*, *>, view: View, pos: Int) {
                val labelInfo = this@AboutYouFragment.adapter!!.getItem(pos) as LabelInfo?
                if (labelInfo == null) {
                    // Counts the labels already selected for this type, or 0 when the map or its
                    // entry is absent. With 9 selected the input opens, and with 10 the label_full
                    // message shows instead.
                    val size = (viewModel as CompleteInfoViewModel).selectedAboutLabels.value?.get(labelType)?.size?: 0
                    if (size < MAX_ABOUT_SELECT_COUNT) {
                        val fm = parentFragmentManager
                        if (fm != null) {
                            AoutYouInputFragment
                                    .newInstance(labelType)
                                    .show(fm, "input")
                        }
                    }else{
                        showMessageRes(R.string.label_full)
                    }

                } else {
                    // A tap on the item's ivHander view removes the label, and any other tap
                    // toggles its selection.
                    if (view.id == R.id.ivHander) {
                        (viewModel as CompleteInfoViewModel).delSpecialLabelAbout(labelType,labelInfo)
                    } else {
                        // A false return from toggleAboutLabel, which is given the cap, is
                        // reported as the label_full message.
                        if (!(viewModel as CompleteInfoViewModel).toggleAboutLabel(labelType, labelInfo, MAX_ABOUT_SELECT_COUNT)) {
                            showMessageRes(R.string.label_full)
                        }
                    }
                }
            }
        }

        (viewModel as CompleteInfoViewModel).aboutLabelList.observe(this, Observer {
            if (it?.containsKey(labelType) == true && it[labelType] == null) {
                //网络错误
                if (userVisibleHint) {
                    var dialog = RcConfirmDialog(activity)
                    dialog.message = Utils.formatString(HSingApplication.getStringRes(R.string.network_try_again))
                    // Retry runs onVisibilityChanged(true), which requests again only while the
                    // adapter still holds no data.
                    dialog.setNegativeButton(HSingApplication.getStringRes(R.string.try_again), GTDialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        onVisibilityChanged(true)
                    })
                    // Skipping posts false to updateResult instead of loading again.
                    dialog.setPositiveButton(HSingApplication.getStringRes(R.string.jump_over), GTDialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
                    })
                    dialog.show()
                }
            }
            // Only a non-null list for this type reaches the adapter, so the error case leaves the
            // data already shown untouched.
            if (it != null && it.containsKey(labelType) && it[labelType] != null) {
                var labels = it[labelType]
                adapter?.setData(labels)
            }
        })
        (viewModel as CompleteInfoViewModel).selectedAboutLabels.observe(this, Observer {
            // Selections stored for other label types in the same map are ignored.
            if (it != null && it.containsKey(labelType) && it[labelType] != null) {
                var labels = it[labelType]
                adapter?.setSelected(labels)
            }
        })
    }


    override fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            // Fetches only when the page becomes visible with an empty adapter, so returning to a
            // loaded page does not request again.
            if (adapter != null && adapter!!.getDataCount() <= 0) {
                (viewModel as CompleteInfoViewModel).getLabelListAbout(labelType)
            }
        }
    }

}

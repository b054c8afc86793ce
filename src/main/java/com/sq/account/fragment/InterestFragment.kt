/*
 * Builds the interest picker screen: a tabbed pager with one InterestTypeFragment per label type,
 * a header that shows how many labels are picked, and a confirm button. Pages and tab titles are
 * built as two parallel lists, and both skip type 5 when EnvConfig.getAreaType() returns 3, so tab
 * i names page i. State moves through CompleteInfoViewModel: the selected count drives the header
 * text and the button state, and the button either submits the joined label ids or posts a result.
 */
package com.sq.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.km.base.ui.BaseViewModelFragment
import com.km.live.R
import com.sq.account.viewmodel.CompleteInfoViewModel
import com.sq.config.EnvConfig
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BasicLazyLoadFragment
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.SlidingTabScaleLayout

/**
 * Views are bound in onCreateView and set up in onViewCreated, so the lateinit fields must not be
 * read before onCreateView has run.
 */
class InterestFragment : BaseViewModelFragment<CompleteInfoViewModel>() {
    override fun onVisibilityChanged(visible: Boolean) {

    }

    lateinit var mRootView: View
    lateinit var tvTitle: TextView
    lateinit var tvTitleSub: TextView
    lateinit var ivChoose: ImageView
    lateinit var tvSelectTitle: TextView
    lateinit var tabLayout: SlidingTabScaleLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.account_fragment_interest, container, false)
        tvTitle = mRootView.findViewById(R.id.tvTitle)
        tvTitleSub = mRootView.findViewById(R.id.tvTitleSub)
        tabLayout = mRootView.findViewById(R.id.tabLayout)
        tvSelectTitle = mRootView.findViewById(R.id.tvSelectTitle)
        ivChoose = mRootView.findViewById(R.id.ivChoose)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // viewPager has to be assigned before the adapter and the tab layout are attached to it
        // below.
        viewPager = view.findViewById(R.id.viewPager)
        tvTitle.text = HSingApplication.getStringRes(R.string.your_interest)
        tvTitleSub.text = HSingApplication.getStringRes(R.string.your_interest_desc)
        // Shows a count of 0 until interestLabelSelectCount emits and the observer below rewrites
        // this text.
        tvSelectTitle.text = Utils.formatString(HSingApplication.getStringRes(R.string.account_select_item), 0)
        // Page order is 1, 2, 3, 4, 5, 6, 0, so type 0 sits last and lines up with the final
        // even_more title.
        val arrayList: ArrayList<BasicLazyLoadFragment> = arrayListOf()
        arrayList.add(InterestTypeFragment.newInstance(1))
        arrayList.add(InterestTypeFragment.newInstance(2))
        arrayList.add(InterestTypeFragment.newInstance(3))
        arrayList.add(InterestTypeFragment.newInstance(4))
        // This test must match the one on the titles list; if only one of them drops its entry,
        // six pages end up paired with seven titles.
        if (EnvConfig.getAreaType() != 3) {
            arrayList.add(InterestTypeFragment.newInstance(5))
        }
        arrayList.add(InterestTypeFragment.newInstance(6))
        arrayList.add(InterestTypeFragment.newInstance(0))

        viewPager.adapter = RTLSupportedFragmentStatePagerAdapter(childFragmentManager, arrayList)

        tabLayout.setIndicatorColors(intArrayOf(
            HSingApplication.getColorRes(R.color.color_7a68f8),
            HSingApplication.getColorRes(R.color.pure_white)
        ))

        // Titles follow the page list index for index, from music for type 1 to even_more for type
        // 0.
        val titles: MutableList<String> = arrayListOf()
        titles.add(HSingApplication.getStringRes(R.string.music))
        titles.add(HSingApplication.getStringRes(R.string.movie))
        titles.add(HSingApplication.getStringRes(R.string.gourmet))
        titles.add(HSingApplication.getStringRes(R.string.sports))
        if (EnvConfig.getAreaType() != 3) {
            titles.add(HSingApplication.getStringRes(R.string.journey))
        }
        titles.add(HSingApplication.getStringRes(R.string.game))
        titles.add(HSingApplication.getStringRes(R.string.even_more))

        tabLayout.setSnapOnTabClick(true)
        tabLayout.setViewPager(viewPager, titles.toTypedArray())
        // Starts on the first tab, which is the type 1 page.
        tabLayout.setCurrentTab(0)

        // Opens the dialog that lists the picked labels, on the parent fragment manager under the
        // tag select.
        tvSelectTitle.setOnClickListener {
            parentFragmentManager?.let { it1 ->
                InterestSelectedFragment().show(
                    it1,
                    "select"
                )
            }
        }
        // The button submits only when the observer below has marked it selected; otherwise it
        // posts false to updateResult, because isSelected is false in that branch.
        ivChoose.setOnClickListener {
            val viewModelTemp = viewModel
            if (ivChoose.isSelected) {
                // Joins the ids of all selected labels into a comma separated list
                val builder = StringBuilder()
                // Walks the groups in sorted order and skips null groups and null labels; groups
                // holding ids 3 and 8, then 5, produce 3,8,5.
                viewModelTemp.sortedLabelCounts.value?.forEach { labelCount ->
                    labelCount?.second?.forEach { labelInfo ->
                        labelInfo?.let {
                            if (builder.isNotEmpty()) {
                                builder.append(",")
                            }
                            builder.append(labelInfo.id)
                        }
                    }
                }
                // When the joined ids equal the ids already stored, no update request is sent and
                // updateResult is set to false.
                if (viewModelTemp.interestLabelIds == builder.toString()) {
                    viewModelTemp.updateResult.value =
                        false
                } else {
                    viewModelTemp.updateLabelInterest(builder.toString())
                }
            }
            else {
                viewModelTemp.updateResult.value = ivChoose.isSelected
            }
        }
        // The button is selected only when at least one label is picked and interestLabelsChanged
        // is true; with a count of 2 and no change, it stays unselected.
        viewModel.interestLabelSelectCount.observe(this, Observer {
            tvSelectTitle.text = Utils.formatString(HSingApplication.getStringRes(R.string.account_select_item), it!!)
            ivChoose.isSelected = it > 0 && viewModel.interestLabelsChanged
        })
    }

    /**
     * BaseViewModelFragment calls this to supply the viewModel used above, which is obtained
     * through ViewModelUtils with this fragment passed in.
     */
    override fun createViewModel(): CompleteInfoViewModel? {
        return ViewModelUtils.obtainViewModelDefault(
            this,
            CompleteInfoViewModel::class.java
        )
    }
}

/*
 * Hosts the label picker for one label type. It has a header whose texts depend on whether the
 * type is 0, a single-page ViewPager holding an AboutYouFragment of the same type, and a tab strip
 * bound to that pager. The select-count line opens AboutYouSelectedFragment, and the ivChoose
 * button either saves the selection or reports a false result. Both the count text and the button
 * state follow the aboutYouSelectCount LiveData of CompleteInfoViewModel.
 */
package com.sq.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.km.base.ui.BaseViewModelFragment
import com.km.live.R
import com.sq.account.viewmodel.CompleteInfoViewModel
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.SlidingTabScaleLayout

class AboutYouGroupFragment : BaseViewModelFragment<CompleteInfoViewModel>() {
    override fun createViewModel(): CompleteInfoViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)
    }

    override fun onVisibilityChanged(isVisible: Boolean) {

    }

    private lateinit var rootView: View
    private lateinit var tvTitle: TextView
    private lateinit var tvTitleSub: TextView

    private lateinit var tabLayout: SlidingTabScaleLayout
    private var labelType: Int = 0
    private lateinit var tvSelectTitle: TextView
    lateinit var ivChoose: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.account_fragment_interest, container, false)
        tvTitle = rootView.findViewById(R.id.tvTitle)
        tvTitleSub = rootView.findViewById(R.id.tvTitleSub)
        tabLayout = (rootView.findViewById(R.id.tabLayout))
        tvSelectTitle = rootView.findViewById(R.id.tvSelectTitle)
        ivChoose = rootView.findViewById(R.id.ivChoose)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument falls back to type 0, the same default AboutYouFragment uses.
        labelType = arguments?.getInt("labelType", 0) ?: 0
        viewPager = view.findViewById(R.id.viewPager)
        // Type 0 shows the about-you texts, and every other type shows the ideal texts.
        tvTitle.text = HSingApplication.getStringRes(if (labelType == 0) R.string.about_you else R.string.accout_ideal)
        tvTitleSub.text = HSingApplication.getStringRes(if (labelType == 0) R.string.about_you_desc else R.string.accout_ideal_desc)
        // Starts at a count of 0 until aboutYouSelectCount delivers a value for this type.
        tvSelectTitle.text = Utils.formatString(HSingApplication.getStringRes(R.string.account_select_item), 0)

        // One fragment and one title: the pager's pages and the titles array passed to
        // setViewPager must stay the same length.
        var fragments = ArrayList<Fragment>()
        fragments.add(AboutYouFragment.newInstance(labelType))
        viewPager.adapter = RTLSupportedFragmentStatePagerAdapter(childFragmentManager, fragments)
        tabLayout.setIndicatorColors(intArrayOf(HSingApplication.getColorRes(R.color.color_7a68f8),
                HSingApplication.getColorRes(R.color.pure_white)))
        var titles = ArrayList<String>()
        titles.add(HSingApplication.getStringRes(if (labelType == 0) R.string.my_tags else R.string.accout_my_ideal))
        tabLayout.setSnapOnTabClick(true)
        // Binds the tab strip after the pager adapter is set, then selects the first and only tab.
        tabLayout.setViewPager(viewPager, titles.toTypedArray())
        tabLayout.setCurrentTab(0)

        tvSelectTitle.setOnClickListener {
            val fm = parentFragmentManager
            if (fm != null) {
                AboutYouSelectedFragment.newInstance(labelType).show(fm, "select")
            }
        }
        ivChoose.setOnClickListener {
            // Selected means at least one label and unsaved changes, so the tap saves through
            // updateLabelAbout. Otherwise isSelected is false here, and false is posted to
            // updateResult.
            if (ivChoose.isSelected) {
                (viewModel as CompleteInfoViewModel).updateLabelAbout(labelType)
            } else {
                (viewModel as CompleteInfoViewModel).updateResult.postValue(ivChoose.isSelected)
            }
        }
        (viewModel as CompleteInfoViewModel).aboutYouSelectCount.observe(this, Observer {
            // Counts stored for other label types are ignored.
            if (it != null && it.containsKey(labelType) && it[labelType] != null) {
                var count = it[labelType]
                tvSelectTitle.text = Utils.formatString(HSingApplication.getStringRes(R.string.account_select_item), count?:0)
                // For example, a count of 3 with aboutLabelsChanged true selects the button, while
                // a count of 0 or no change clears it.
                ivChoose.isSelected = ((count?:0)>0 && (viewModel as CompleteInfoViewModel).aboutLabelsChanged)
            }
        })
    }


    companion object {
        /**
         * Puts labelType under the same "labelType" key that onViewCreated reads and then passes
         * on to AboutYouFragment.
         */
        fun newInstance(labelType: Int): AboutYouGroupFragment {
            val fragment = AboutYouGroupFragment()
            fragment.arguments = Bundle().apply { putInt("labelType", labelType) }
            return fragment
        }
    }
}

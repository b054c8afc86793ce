/*
 * Handles the "drink" extra question in the same way as the other question pages. Becoming visible
 * triggers loadUserExtraQuestion("drink"). The extraQuestions observer then sets the option list
 * and records the stored answer in selectedId. A tap that differs from that stored answer goes
 * straight to updateUserExtra. The ivChoose button resubmits a changed answer or posts false to
 * updateResult. A null entry under "drink" is read as a failed load and offers retry or skip while
 * the page is visible.
 */
package com.sq.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.BaseViewModelFragment
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.account.adapter.SelectAdapter
import com.sq.account.entity.ExtraQuestionInfo
import com.sq.account.viewmodel.CompleteInfoViewModel
import com.sq.image.ImageLoader
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

class DrinkFragment: BaseViewModelFragment<CompleteInfoViewModel>() {
    companion object {}

    lateinit var recyclerView: RecyclerView
    lateinit var mRootView: View
    lateinit var tvTitle: TextView
    lateinit var ivImage: ImageView
    lateinit var ivChoose: ImageView
    val selectAdapter = SelectAdapter()
    /**
     * The saved answer id from the last load, compared against each tapped row; it is 0 before any
     * data is observed.
     */
    var selectedId = 0
    /**
     * Gives back ivChoose, whose isSelected state records whether the current choice differs from
     * selectedId.
     */
    fun getChooseIcon() = ivChoose

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.account_fragment_select, container, false)
        ivImage = mRootView.findViewById(R.id.ivImage)
        tvTitle = mRootView.findViewById(R.id.tvTitle)
        val tvTitleSub = mRootView.findViewById<TextView>(R.id.tvTitleSub)
        recyclerView = mRootView.findViewById(R.id.recyclerView)
        ivChoose = mRootView.findViewById(R.id.ivChoose)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle.text = HSingApplication.getStringRes(R.string.account_drink)
        ImageLoader.Holder.INSTANCE.loader.displayImage(R.drawable.pair_guide_drink, ivImage)
        recyclerView.adapter = selectAdapter
        recyclerView.layoutManager = WrapContentLinearLayoutManager(activity)
        selectAdapter.onItemClickListener = object: BaseRecyAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseRecyAdapter<*, *>, view: View, position: Int) {
                // A null item from getItem skips the whole click.
                val select = selectAdapter.getItem(position) as ExtraQuestionInfo.SelectInfo?
                if (select != null) {
                    selectAdapter.selectedId = select.id
                    // Example: with a saved id of 5, tapping 1 sets the icon selected and sends
                    // "1", while tapping 5 unsets it and sends nothing.
                    getChooseIcon().isSelected = select.id != selectedId
                    if (getChooseIcon().isSelected) {
                        (viewModel as CompleteInfoViewModel).updateUserExtra("drink", selectAdapter.selectedId.toString())
                    }
                }
            }
        }
        ivChoose.setOnClickListener {
            // A marked change is sent again; with no change, false goes to updateResult so the
            // flow can move on without saving.
            if (getChooseIcon().isSelected) {
                (viewModel as CompleteInfoViewModel).updateUserExtra("drink", selectAdapter.selectedId.toString())
            } else {
                (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
            }
        }
        (viewModel as CompleteInfoViewModel).extraQuestions.observe(this, Observer {
            if (it != null) {
                // A present key without info means loading failed: offer retry or skip
                if (it.containsKey("drink") && (it["drink"] as ExtraQuestionInfo?) == null && userVisibleHint) {
                    val d = RcConfirmDialog(activity)
                    d.message = Utils.nonNull(HSingApplication.getStringRes(R.string.network_try_again))
                    d.positiveText = HSingApplication.getStringRes(R.string.try_again)
                    // Retry requests only the "drink" entry again, and the observer handles the
                    // new map when it is posted.
                    d.positiveListener = GTDialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        (viewModel as CompleteInfoViewModel).loadUserExtraQuestion("drink")
                    }
                    d.negativeText = HSingApplication.getStringRes(R.string.jump_over)
                    // Skip dismisses the dialog and reports false through updateResult, the same
                    // path as ivChoose with no change.
                    d.negativeListener = GTDialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
                    }
                    d.show()
                }
            }
            // When the entry is null, this block leaves the adapter's previous list untouched.
            if (it != null) {
                val questionInfo = it["drink"] as ExtraQuestionInfo?
                if (questionInfo != null) {
                    // The string value becomes the int id. The adapter receives it too, so the
                    // next tap is compared against the loaded answer.
                    selectedId = Utils.parseIntSafe(questionInfo.value)
                    selectAdapter.setData(questionInfo.select)
                    selectAdapter.selectedId = selectedId
                }
            }
        })
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // Each time the page is shown, the question is requested again, which refreshes both the
        // options and the stored answer.
        if (isVisible) {
            (viewModel as CompleteInfoViewModel).loadUserExtraQuestion("drink")
        }
    }

    override fun createViewModel(): CompleteInfoViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)
    }
}

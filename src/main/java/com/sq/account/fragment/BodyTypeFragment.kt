/*
 * Presents the extra profile question stored under the key "body" as a single-choice list and
 * sends the chosen answer id to CompleteInfoViewModel. Each time the page becomes visible it asks
 * the view model to load that question. The extraQuestions observer then fills the adapter and
 * keeps the saved answer in selectedId. Tapping a row whose id differs from the saved one submits
 * it at once, and ivChoose either resubmits that choice or posts false to updateResult. A "body"
 * key that is present but maps to null counts as a failed load and opens a retry-or-skip dialog.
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

class BodyTypeFragment: BaseViewModelFragment<CompleteInfoViewModel>() {
    companion object {}

    lateinit var recyclerView: RecyclerView
    lateinit var mRootView: View
    lateinit var tvTitle: TextView
    lateinit var ivImage: ImageView
    lateinit var ivChoose: ImageView
    val selectAdapter = SelectAdapter()
    /**
     * Holds the answer id last loaded from the view model, not the row just tapped, so the click
     * handler can tell whether the user changed the answer; it stays 0 until data arrives.
     */
    var selectedId = 0
    /**
     * Returns ivChoose itself; its isSelected flag serves as the "answer changed" marker that both
     * click handlers read.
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
        tvTitle.text = HSingApplication.getStringRes(R.string.account_info_body_type)
        ImageLoader.Holder.INSTANCE.loader.displayImage(R.drawable.pair_guide_body, ivImage)
        recyclerView.adapter = selectAdapter
        recyclerView.layoutManager = WrapContentLinearLayoutManager(activity)
        selectAdapter.onItemClickListener = object: BaseRecyAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseRecyAdapter<*, *>, view: View, position: Int) {
                // The cast is nullable, and a null item makes the tap do nothing at all.
                val select = selectAdapter.getItem(position) as ExtraQuestionInfo.SelectInfo?
                if (select != null) {
                    selectAdapter.selectedId = select.id
                    // Example: with a saved id of 2, tapping id 3 marks the icon selected and
                    // submits "3", while tapping id 2 clears the mark and sends nothing.
                    getChooseIcon().isSelected = select.id != selectedId
                    if (getChooseIcon().isSelected) {
                        (viewModel as CompleteInfoViewModel).updateUserExtra("body", selectAdapter.selectedId.toString())
                    }
                }
            }
        }
        ivChoose.setOnClickListener {
            // If a changed answer is marked, the same id is sent again; otherwise false is posted
            // to updateResult, which is the same signal the skip button sends.
            if (getChooseIcon().isSelected) {
                (viewModel as CompleteInfoViewModel).updateUserExtra("body", selectAdapter.selectedId.toString())
            } else {
                (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
            }
        }
        (viewModel as CompleteInfoViewModel).extraQuestions.observe(this, Observer {
            if (it != null) {
                // A present key without info means loading failed: offer retry or skip
                if (it.containsKey("body") && (it["body"] as ExtraQuestionInfo?) == null && userVisibleHint) {
                    val d = RcConfirmDialog(activity)
                    d.message = Utils.nonNull(HSingApplication.getStringRes(R.string.network_try_again))
                    d.positiveText = HSingApplication.getStringRes(R.string.try_again)
                    // Retry reloads only the "body" question, and the observer runs again when the
                    // result comes back.
                    d.positiveListener = GTDialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        (viewModel as CompleteInfoViewModel).loadUserExtraQuestion("body")
                    }
                    d.negativeText = HSingApplication.getStringRes(R.string.jump_over)
                    // Skipping posts false to updateResult, the same as pressing ivChoose without
                    // changing the answer.
                    d.negativeListener = GTDialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
                    }
                    d.show()
                }
            }
            // This check also runs after the dialog. For a null entry nothing happens here, so the
            // list keeps whatever data it showed before.
            if (it != null) {
                val questionInfo = it["body"] as ExtraQuestionInfo?
                if (questionInfo != null) {
                    // The stored answer arrives as a string and is parsed to an int. Giving the
                    // adapter the same id leaves the fragment and the adapter agreeing on the
                    // current answer until the next tap.
                    selectedId = Utils.parseIntSafe(questionInfo.value)
                    selectAdapter.setData(questionInfo.select)
                    selectAdapter.selectedId = selectedId
                }
            }
        })
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // Loads the question on every visible transition, so coming back to the page refreshes
        // both the options and the saved answer.
        if (isVisible) {
            (viewModel as CompleteInfoViewModel).loadUserExtraQuestion("body")
        }
    }

    override fun createViewModel(): CompleteInfoViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)
    }
}

/*
 * Shows one extra profile question, stored under KEY, as a single-choice list and saves the chosen
 * option through CompleteInfoViewModel. Becoming visible starts loadUserExtraQuestion, and its
 * result comes back through the extraQuestions observer. That observer either fills the adapter
 * and records the stored answer in selectedId, or opens a retry dialog when the key is present
 * with a null value. Item taps compare the adapter's new selection with selectedId to decide
 * whether ivChoose is selected and whether to save at once; ivChoose then either saves or posts
 * false on updateResult.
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
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

import com.quavovo.hsing.dialog.GTDialogInterface

class ForgingFragment : BaseViewModelFragment<CompleteInfoViewModel>() {
    companion object {
        /**
         * Key for this question in the extraQuestions map and in every updateUserExtra and
         * loadUserExtraQuestion call.
         */
        const val KEY = "bodybuilding"
    }

    /**
     * Answer last delivered by the observer; item clicks never change it, so it stays the stored
     * value that new picks are compared against.
     */
    private var selectedId = 0
    private val adapter = SelectAdapter()
    private lateinit var recyclerView: RecyclerView
    private lateinit var mRootView: View
    private lateinit var tvTitle: TextView
    private lateinit var ivImage: ImageView
    lateinit var ivChoose: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.account_fragment_select, container, false)
        ivImage = mRootView.findViewById(R.id.ivImage)
        tvTitle = mRootView.findViewById(R.id.tvTitle)
        val tvTitleSub: TextView = mRootView.findViewById(R.id.tvTitleSub)
        recyclerView = mRootView.findViewById(R.id.recyclerView)
        ivChoose = mRootView.findViewById(R.id.ivChoose)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle.text = HSingApplication.getStringRes(R.string.account_forging)
        val loader = ImageLoader.getInstance()
        loader.displayImage(R.drawable.pair_guide_pet, ivImage)
        loader.displayImage(R.drawable.pair_guide_gorging, ivImage)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = WrapContentLinearLayoutManager(activity)
        adapter.onItemClickListener = BaseRecyAdapter.OnItemClickListener { _, _, position ->
            val selectInfo = this.adapter.getItem(position) as ExtraQuestionInfo.SelectInfo?
            if (selectInfo != null) {
                this.adapter.setSelectedId(selectInfo.id)
                // ivChoose is selected only when the pick differs from the stored answer: with
                // selectedId 3, tapping item 5 selects it and saves "5" at once, while tapping
                // item 3 clears it and saves nothing.
                ivChoose.isSelected = selectInfo.id != selectedId
                if (ivChoose.isSelected) {
                    (viewModel as CompleteInfoViewModel).updateUserExtra(KEY, this.adapter.selectedId.toString())
                }
            }
        }
        ivChoose.setOnClickListener {
            // A selected ivChoose resends the current pick; otherwise the answer is unchanged, so
            // false is posted on updateResult without calling updateUserExtra.
            if (ivChoose.isSelected) {
                (viewModel as CompleteInfoViewModel).updateUserExtra(KEY, this.adapter.selectedId.toString())
            } else {
                (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
            }
        }
        (viewModel as CompleteInfoViewModel).extraQuestions.observe(this, Observer { map ->
            // A present key without a value means the request failed
            if (map != null && map.containsKey(KEY) && map[KEY] == null) {
                showNetReFresh()
            }
            map?.get(KEY)?.let {
                // The stored answer arrives as a string value and is parsed to an option id before
                // the adapter's selection is restored from it.
                selectedId = Utils.parseIntSafe(it.value)
                adapter.setData(it.select)
                adapter.setSelectedId(selectedId)
            }
        })
    }

    private fun showNetReFresh() {
        // The retry dialog appears only while userVisibleHint is set, so a failed load for a
        // hidden page shows nothing.
        if (userVisibleHint) {
            val dialog = RcConfirmDialog(activity)
            dialog.message = Utils.formatString(HSingApplication.getStringRes(R.string.network_try_again))
            dialog.positiveText = HSingApplication.getStringRes(R.string.try_again)
            dialog.positiveListener = GTDialogInterface.OnClickListener { clickedDialog, _ ->
                clickedDialog.dismiss()
                (viewModel as CompleteInfoViewModel).loadUserExtraQuestion(KEY)
            }
            dialog.negativeText = HSingApplication.getStringRes(R.string.jump_over)
            // Skipping dismisses the dialog and posts false on updateResult, the same signal
            // ivChoose sends when the answer is unchanged.
            dialog.negativeListener = GTDialogInterface.OnClickListener { clickedDialog, _ ->
                clickedDialog.dismiss()
                (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
            }
            dialog.show()
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // Each time the page becomes visible the question is fetched again, so the list and
        // selection are refreshed through the observer.
        if (isVisible) {
            (viewModel as CompleteInfoViewModel).loadUserExtraQuestion(KEY)
        }
    }

    override fun createViewModel(): CompleteInfoViewModel = ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)
}

/*
 * Shows one single-choice question keyed "smoke" and sends the chosen option id back through
 * CompleteInfoViewModel.updateUserExtra. The question is fetched the first time the page becomes
 * visible. It arrives through the observed extraQuestions map and fills the SelectAdapter list.
 * The answer already stored for the user is kept in selectedId, and each list tap is compared with
 * it to set the selected state of ivChoose. If the map holds the key with a null value while the
 * page is visible, a dialog offers to retry the load or to skip it, and skipping posts false to
 * updateResult.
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
import com.quavovo.hsing.views.RcDialog
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

class SmokeFragment : BaseViewModelFragment<CompleteInfoViewModel>() {
    lateinit var mRootView: View

    lateinit var ivImage: ImageView
    lateinit var tvTitle: TextView
    lateinit var recyclerView: RecyclerView
    /**
     * Id parsed from the stored answer when the question arrives; list taps are compared with this
     * value, not with the adapter's current choice.
     */
    private var selectedId = 0

    val adapter = SelectAdapter()

    lateinit var ivChoose: ImageView


    companion object {

    }

    /**
     * Only binds views here; onViewCreated attaches listeners and the observer, and it relies on
     * every lateinit view being assigned first.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.account_fragment_select, container, false)
        ivImage = mRootView.findViewById(R.id.ivImage)
        tvTitle = mRootView.findViewById(R.id.tvTitle)
        val tvTitleSub: TextView = mRootView.findViewById(R.id.tvTitleSub)
        recyclerView = mRootView.findViewById(R.id.recyclerView)
        ivChoose = mRootView.findViewById(R.id.ivChoose)

        return mRootView
    }
    override fun createViewModel(): CompleteInfoViewModel = ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)
    /**
     * Loading starts only on the first visibility change, so coming back to the page does not
     * refetch; a later load happens only through the dialog's retry button.
     */
    override fun onVisibilityChanged(isFirst: Boolean) {
        if (isFirst) {
            (viewModel as CompleteInfoViewModel).loadUserExtraQuestion("smoke")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle.text = HSingApplication.getStringRes(R.string.account_smoke)

        ImageLoader.Holder.INSTANCE.loader.displayImage(R.drawable.pair_guide_smoke, ivImage)

        recyclerView.adapter = adapter
        //初始化样式
        recyclerView.layoutManager = WrapContentLinearLayoutManager(activity)
        adapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyAdapter<*, *>, v: View, position: Int) {
                val item = this@SmokeFragment.adapter.getItem(position) as ExtraQuestionInfo.SelectInfo? ?: return
                this@SmokeFragment.adapter.setSelectedId(item.id)
                // Tapping the option that matches the stored answer clears ivChoose and submits
                // nothing. For example, with stored id 2, tapping id 3 selects ivChoose and
                // submits "3", and tapping id 2 afterwards clears it again.
                ivChoose.isSelected = item.id != selectedId
                if (ivChoose.isSelected) {
                    (viewModel as CompleteInfoViewModel).updateUserExtra("smoke",
                            this@SmokeFragment.adapter.selectedId.toString())
                }
            }
        }

        // A selected ivChoose resubmits the adapter's current id; otherwise it posts false to
        // updateResult, the same signal the dialog's skip button sends.
        ivChoose.setOnClickListener {
            if (ivChoose.isSelected) {
                (viewModel as CompleteInfoViewModel).updateUserExtra("smoke",
                        adapter.selectedId.toString())
            } else {
                (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
            }
        }

        (viewModel as CompleteInfoViewModel).extraQuestions.observe(this, Observer<Map<String, ExtraQuestionInfo?>?> { map: Map<String, ExtraQuestionInfo?>? ->
            if (map != null && map.containsKey("smoke") && map["smoke"] == null) {
                // A null entry received while the page is not user-visible shows no dialog.
                if (userVisibleHint) {
                    val dialog: RcConfirmDialog = RcConfirmDialog(getActivity())
                    dialog.message = Utils.nonNull(HSingApplication.getStringRes(R.string.network_try_again))
                    dialog.positiveText = HSingApplication.getStringRes(R.string.try_again)
                    dialog.positiveListener = object : GTDialogInterface.OnClickListener {
                        override fun onClick(dialog: RcDialog, which: Int) {
                            dialog.dismiss()
                            (viewModel as CompleteInfoViewModel).loadUserExtraQuestion("smoke")
                        }
                    }
                    dialog.negativeText = HSingApplication.getStringRes(R.string.jump_over)
                    dialog.negativeListener = object : GTDialogInterface.OnClickListener {
                        override fun onClick(dialog: RcDialog, which: Int) {
                            dialog.dismiss()
                            (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
                        }
                    }

                    dialog.show()
                }
            }
            // A null "smoke" entry also reaches this point and stops at the elvis return below, so
            // the list keeps whatever data it had before.
            if (map == null || !map.containsKey("smoke")) {
                return@Observer
            }
            val info = map["smoke"] ?: return@Observer
            // The parsed id is used both for the adapter's highlight and for the comparison made
            // on later taps.
            selectedId = Utils.parseIntSafe(info.value)
            adapter.setData(info.select)
            adapter.setSelectedId(selectedId)
        })
    }
}

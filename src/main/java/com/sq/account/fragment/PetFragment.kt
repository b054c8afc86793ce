/*
 * Lets the user pick one pet option from a server-provided list and save it as the "pet" user
 * extra. Each time the page is shown it asks CompleteInfoViewModel to load the "pet" question. The
 * extraQuestions observer then does one of two things: it fills the adapter and marks the stored
 * choice, or, when the entry is null, it offers a retry-or-skip dialog. Tapping an item that
 * differs from the stored id saves it at once. The ivChoose button either saves again or posts
 * false to updateResult. Views are bound in onCreateView, so onViewCreated and the observers
 * depend on that having run first.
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

/**
 * 宠物
 */
class PetFragment : BaseViewModelFragment<CompleteInfoViewModel>() {

    companion object {}

    lateinit var mRootView: View
    lateinit var ivImage: ImageView
    lateinit var tvTitle: TextView
    lateinit var recyclerView: RecyclerView
    lateinit var ivChoose: ImageView
    /**
     * Backs the options list; when saving, the adapter's selectedId is what gets sent, not this
     * fragment's selectedId.
     */
    val adapter = SelectAdapter()
    /**
     * Id parsed from the stored "pet" value; taps are compared against it, so picking the already
     * saved option does not arm ivChoose.
     */
    var selectedId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.account_fragment_select, container, false)
        ivImage = mRootView.findViewById(R.id.ivImage)
        tvTitle = mRootView.findViewById(R.id.tvTitle)
        val tvTitleSub = mRootView.findViewById<TextView>(R.id.tvTitleSub)
        recyclerView = mRootView.findViewById(R.id.recyclerView)
        ivChoose = mRootView.findViewById(R.id.ivChoose)
        return mRootView
    }

    override fun createViewModel(): CompleteInfoViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle.text = HSingApplication.getStringRes(R.string.account_pet)
        ImageLoader.Holder.INSTANCE.loader.displayImage(R.drawable.pair_guide_pet, ivImage)
        recyclerView.adapter = adapter
        val manager = WrapContentLinearLayoutManager(activity)
        recyclerView.layoutManager = manager
        adapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyAdapter<*, *>, view: View, i: Int) {
                // The nullable cast lets the check below ignore a position that yields no item.
                val info = this@PetFragment.adapter.getItem(i) as ExtraQuestionInfo.SelectInfo?
                if (info != null) {
                    this@PetFragment.adapter.setSelectedId(info.id)
                    // Example: with selectedId 3, tapping item 3 leaves the button unselected and
                    // nothing is sent. Tapping item 5 selects the button, and the next line saves
                    // the adapter's selection straight away.
                    ivChoose.isSelected = info.id != selectedId
                    if (ivChoose.isSelected) (viewModel as CompleteInfoViewModel).updateUserExtra("pet", this@PetFragment.adapter.selectedId.toString())
                }
            }
        }
        ivChoose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Selected state comes only from the last item tap, so this re-sends the chosen
                // id; with no changed choice, false is posted to updateResult and nothing is
                // saved.
                if (ivChoose.isSelected) {
                    (viewModel as CompleteInfoViewModel).updateUserExtra("pet", this@PetFragment.adapter.selectedId.toString())
                } else {
                    (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
                }
            }
        })
        (viewModel as CompleteInfoViewModel).extraQuestions.observe(this, object : Observer<Any?> {
            override fun onChanged(map: Any?) {
                // Unchecked cast, because the observer is typed Any?. The map is keyed by question
                // name, and a present key with a null value marks a failed load.
                map as MutableMap<String, ExtraQuestionInfo?>?

                // 请求列表失败
                if (map != null && map.containsKey("pet")) {
                    if (map["pet"] == null) {
                        // The dialog appears only while this page is visible to the user;
                        // otherwise the failure is not reported.
                        if (userVisibleHint) {
                            val dialog = RcConfirmDialog(activity)
                            dialog.message = Utils.nonNull(HSingApplication.getStringRes(R.string.network_try_again))
                            dialog.positiveText = HSingApplication.getStringRes(R.string.try_again)
                            dialog.positiveListener = object : GTDialogInterface.OnClickListener{
                                override fun onClick(d: RcDialog, arg: Int) {
                                    // Retry repeats the same load that onVisibilityChanged makes.
                                    d.dismiss()
                                    (viewModel as CompleteInfoViewModel).loadUserExtraQuestion("pet")
                                }
                            }
                            dialog.negativeText = HSingApplication.getStringRes(R.string.jump_over)
                            dialog.negativeListener = object : GTDialogInterface.OnClickListener{
                                override fun onClick(d: RcDialog, arg: Int) {
                                    // Skipping posts false to updateResult, the same signal as
                                    // pressing ivChoose without a changed choice.
                                    d.dismiss()
                                    (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
                                }
                            }
                            dialog.show()
                        }
                    }
                }

                // Runs after the failure check; a null entry falls through here and leaves the
                // list untouched.
                if (map != null && map.containsKey("pet")) {
                    val info = map["pet"]
                    if (info != null) {
                        // selectedId is set before the adapter so that both hold the same stored
                        // id and later taps compare against it.
                        selectedId = Utils.parseIntSafe(info.value)
                        adapter.setData(info.select)
                        adapter.setSelectedId(selectedId)
                    }
                }
            }
        })

    }


    /**
     * 当页面展示与隐藏时，触发事件
     *
     * @param isShow true为展示，false为隐藏
     */
    override fun onVisibilityChanged(isShow: Boolean) {
        // The "pet" question is reloaded on every showing, so the list and the stored choice
        // refresh each visit.
        if (isShow) {
            (viewModel as CompleteInfoViewModel).loadUserExtraQuestion("pet")
        }

    }
}

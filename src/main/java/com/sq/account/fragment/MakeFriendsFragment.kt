/*
 * Shows a single-choice question about the purpose of making friends, stored as the user extra
 * under the "friend_goal" key. The options and the saved answer arrive through the view model's
 * extraQuestions map. The saved answer is parsed into an int id and marked in SelectAdapter.
 * Choosing an option that differs from the saved id sends the new id to the view model right away
 * through updateUserExtra. The confirm control ivChoose either sends the choice again or, when
 * nothing changed, posts false to updateResult. The question is reloaded every time the page
 * becomes visible, and a null entry for the key brings up a retry dialog.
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

class MakeFriendsFragment : BaseViewModelFragment<CompleteInfoViewModel>() {
    private lateinit var mRootView: View
    private lateinit var ivImage: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvTitleSub: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var ivChoose: ImageView
    /**
     * Holds the id saved on the server, parsed from the question's value. It stays 0 until the
     * question loads and is the baseline that decides whether a tap counts as a change.
     */
    private var selectedValue = 0

    private val selectAdapter = SelectAdapter()

    companion object {
        private const val KEY_FRIEND_GOAL = "friend_goal"
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.account_fragment_select, container, false)
        ivImage = mRootView.findViewById(R.id.ivImage)
        tvTitle = mRootView.findViewById(R.id.tvTitle)
        tvTitleSub = mRootView.findViewById(R.id.tvTitleSub)
        recyclerView = mRootView.findViewById(R.id.recyclerView)
        ivChoose = mRootView.findViewById(R.id.ivChoose)

        return mRootView
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle.text = HSingApplication.getStringRes(R.string.purpose_of_making_friends)
        tvTitleSub.text = HSingApplication.getStringRes(R.string.purpose_of_making_friends_des)

        recyclerView.adapter = selectAdapter
        recyclerView.layoutManager = WrapContentLinearLayoutManager(activity)
        ImageLoader.getInstance().loader.displayImage(
            R.drawable.pair_guide_makefriends, ivImage
        )

        selectAdapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyAdapter<*, *>?, view: View?, position: Int) {
                // A null cast result, such as from a non-option row, is ignored.
                val select = selectAdapter.getItem(position) as ExtraQuestionInfo.SelectInfo?
                if (select != null) {
                    selectAdapter.setSelectedId(select.id)
                    // Selected only when the tapped id differs from the saved one. For example,
                    // with 2 saved, tapping option 3 selects ivChoose and sends "3"; tapping
                    // option 2 clears it and sends nothing.
                    ivChoose.setSelected(select.id != selectedValue)
                    if (ivChoose.isSelected()) {
                        (viewModel as CompleteInfoViewModel).updateUserExtra(KEY_FRIEND_GOAL, selectAdapter.selectedId.toString())
                    }
                }
            }
        }
        ivChoose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Uses the adapter's current selectedId, not selectedValue, so the value sent is
                // the user's latest pick.
                if (ivChoose.isSelected()) {
                    (viewModel as CompleteInfoViewModel).updateUserExtra(KEY_FRIEND_GOAL, selectAdapter.selectedId.toString())
                } else {
                    (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
                }
            }
        });
        (viewModel as CompleteInfoViewModel).extraQuestions.observe(this, Observer<Map<String, ExtraQuestionInfo?>?> { questions: Map<String, ExtraQuestionInfo?>? ->
            if (questions != null && questions.containsKey(KEY_FRIEND_GOAL) && questions[KEY_FRIEND_GOAL] == null && userVisibleHint) {
                // Shown only when the map holds the key with a null value, which marks a failed
                // load, and only while the fragment reports itself visible to the user.
                val dialog = RcConfirmDialog(activity)
                dialog.message = Utils.nonNull(HSingApplication.getStringRes(R.string.network_try_again))
                dialog.setPositiveButton(HSingApplication.getStringRes(R.string.try_again), object : GTDialogInterface.OnClickListener {
                    override fun onClick(dialog: RcDialog, which: Int) {
                        // Retrying reloads just this one question.
                        dialog.dismiss()
                        (viewModel as CompleteInfoViewModel).loadUserExtraQuestion(KEY_FRIEND_GOAL)
                    }
                })
                dialog.setNegativeButton(HSingApplication.getStringRes(R.string.jump_over), object : GTDialogInterface.OnClickListener {
                    override fun onClick(dialog: RcDialog, which: Int) {
                        // Skipping posts false to updateResult, the same signal ivChoose sends
                        // when the answer is unchanged.
                        dialog.dismiss()
                        (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
                    }
                })
                dialog.show()
            }
            if (questions != null) {
                // A missing or null question leaves the current options and selection as they are.
                val question = questions[KEY_FRIEND_GOAL]
                if (question != null) {
                    selectedValue = Utils.parseIntSafe(question.value)
                    selectAdapter.setData(question.select)
                    // Marking the saved id resets any earlier unsent pick in the adapter back to
                    // the server value.
                    selectAdapter.setSelectedId(selectedValue)
                }
            }
        })
    }

    override fun onVisibilityChanged(bVisible: Boolean) {
        // Unlike the interest page, this reloads on every show, even when options are already
        // present.
        if (bVisible) {
            (viewModel as CompleteInfoViewModel).loadUserExtraQuestion(KEY_FRIEND_GOAL)
        }
    }

    override fun createViewModel(): CompleteInfoViewModel = ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)
}

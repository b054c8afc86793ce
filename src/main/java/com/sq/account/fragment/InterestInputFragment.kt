/*
 * Shows a bottom dialog where the user types a custom label for one label type, with a limit of 20
 * counted characters, and sends it to CompleteInfoViewModel. The labelType argument chooses the
 * title, and the text watcher keeps the remaining count and the confirm button state in step with
 * the input. The dialog closes and toggles the new label only when the view model reports an added
 * label of this same type.
 */
package com.sq.account.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.km.live.R
import com.sq.account.viewmodel.CompleteInfoViewModel
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.Utils

class InterestInputFragment : BaseBottomDialogFrament() {
    /**
     * Touching outside the dialog does not close it.
     */
    override fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

    lateinit var mRootView: View
    lateinit var viewModel: CompleteInfoViewModel
    lateinit var tvTitle: TextView
    lateinit var ivClose: ImageView
    lateinit var editInput: TextInputEditText
    lateinit var tvCount: TextView
    lateinit var inputLayout: TextInputLayout
    lateinit var ivChoose: ImageView

    private var labelType: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.account_fragment_label_input, container, false)
        tvTitle = mRootView.findViewById(R.id.tvTitle)
        ivClose = mRootView.findViewById(R.id.ivClose)
        editInput = mRootView.findViewById(R.id.editInput)
        tvCount = mRootView.findViewById(R.id.tvCount)
        inputLayout = mRootView.findViewById(R.id.inputLayout)
        ivChoose = mRootView.findViewById(R.id.ivChoose)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelUtils.obtainViewModelDefault(
            this,
            CompleteInfoViewModel::class.java
        )
        // This is cleared before observing, because LiveData would hand a label added earlier to
        // the new observer at once, and that would close this dialog straight away.
        viewModel.interestLabelAdded.value = null

        // Starts at the full 20 remaining, before any text is typed.
        tvCount.text = 20.toString()
        val args = arguments
        // A missing argument gives 0, which selects the even_more title.
        labelType = args?.getInt("labelType", 0) ?: 0
        // music is the fallback and covers type 1 and any value not listed below.
        var titleResId = R.string.music
        when(labelType) {
            0 -> titleResId = R.string.even_more
            2 -> titleResId = R.string.movie
            3 -> titleResId = R.string.gourmet
            4 -> titleResId = R.string.sports
            5 -> titleResId = R.string.journey
            6 -> titleResId = R.string.game
        }

        editInput.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // count comes from Utils.limitLength with a limit of 20; typing 5 counted
                // characters shows 15 remaining, and at 20 the counter is hidden.
                val count = Utils.limitLength(s, false, 20)
                ivChoose.isSelected = count > 0
                tvCount.text = (20 - count).toString()
                tvCount.visibility = if (count >= 20) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        })

        inputLayout.hint = HSingApplication.getStringRes(R.string.account_label)
        tvTitle.text = Utils.formatString(
            HSingApplication.getStringRes(R.string.account_customize_label),
            HSingApplication.getStringRes(titleResId)
        )
        ivClose.setOnClickListener { dismissAllowingStateLoss() }
        // Nothing is sent while the field is empty, because ivChoose is selected only when count
        // is above 0.
        ivChoose.setOnClickListener {
            if (ivChoose.isSelected) {
                viewModel.addSpecialLabelInterest(labelType, editInput.text.toString())
            }
        }
        viewModel.interestLabelAdded.observe(this, Observer {
            // Additions for other types are ignored, so a dialog for type 2 does not close when a
            // label is added for type 6.
            if (it != null && it.label_type == labelType) {
                dismissAllowingStateLoss()
                // The dialog is dismissed first, and then the new label is toggled with the value
                // 10.
                viewModel.toggleInterestLabel(it.label_type, it, 10)
            }
        })
    }

    companion object
}

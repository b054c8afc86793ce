/*
 * Dialog for typing a custom label: newInstance stores the presenter, onCreateView inflates the
 * layout and fills the lateinit view fields, and onViewCreated wires them up. A text watcher shows
 * how many counted characters remain. The save button passes non-blank text to the presenter's
 * addSpecialLabel. The dialog closes itself once the presenter's selectedLabel emits a label with
 * a positive id. Without a presenter, saving does nothing and nothing is observed.
 */
package com.sq.onlinematch.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.km.live.R
import com.sq.onlinematch.contract.TagPresenter
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.InputMethodUtils
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils

class TagEditFragment : BaseDialogFragment() {

    lateinit var mRootView: View
    lateinit var tvTitle: TextView
    lateinit var editTopic: EditText
    lateinit var ivCountTip: TextView
    lateinit var tvSave: TextView
    var presenter: TagPresenter? = null

    companion object {
        fun newInstance(presenter: TagPresenter): TagEditFragment {
            val fragment = TagEditFragment()
            fragment.presenter = presenter
            return fragment
        }
    }

    /**
     * Limit in length units; the counter shows half of it as the character capacity.
     */
    private val maxCount = HSingApplication.getInstance()
            .resources.getInteger(R.integer.onlinematch_tag)

    override
    /**
     * Requires onCreateView to have run, since editTopic is lateinit; closes without a state-loss
     * check, then hides the keyboard.
     */
    fun dismiss() {
        dismissAllowingStateLoss()
        InputMethodUtils.hideSoftInput(editTopic)
    }


    override
    fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.online_dialog_tag_edit, group, false)

        tvTitle = mRootView.findViewById(R.id.tvTitle)
        editTopic = mRootView.findViewById(R.id.editTopic)
        ivCountTip = mRootView.findViewById(R.id.ivCountTip)
        tvSave = mRootView.findViewById(R.id.tvSave)

        return mRootView
    }

    override
    fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        tvSave.text = HSingApplication.getStringRes(R.string.done)
        tvTitle.text = HSingApplication.getStringRes(R.string.customize_lable)
        editTopic.addTextChangedListener(object : TextWatcher {
            override
            fun afterTextChanged(s: Editable) {
                val byteLength = Utils.limitLength(s, false, maxCount)
                // two length units make up one counted character
                val chineseCount = Math.floor((byteLength / 2.0f).toDouble()).toFloat().toInt()

                // With maxCount 20 and a length of 7, 7 / 2 floors to 3 counted characters, so the
                // tip reads 7/10.
                ivCountTip.text = "${maxCount / 2 - chineseCount}/" + (maxCount / 2)
            }

            override
            fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override
            fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Observed with this fragment as lifecycle owner; only an emitted label with id above 0
        // closes the dialog, and other values are ignored.
        presenter?.selectedLabel?.observe(this) {
            if (it.id > 0) {
                dismissAllowingStateLoss()
            }
        }


        tvSave.setOnClickListener {
            // Blank or whitespace-only input is ignored and nothing is sent to the presenter.
            if (editTopic.text.isNullOrBlank()) {
                return@setOnClickListener
            }
            presenter?.let {
                it.addSpecialLabel(editTopic.text.toString())
                ReportUtil.recordClick(609)
            }
        }

        InputMethodUtils.showSoftInput(editTopic, 200)
    }


}

/*
 * Lets the user type a custom label for one label type and, once the view model reports the label
 * as added, closes itself and marks that label selected. Typing updates a remaining-character
 * counter and enables the confirm icon; tapping the enabled icon sends the text to
 * CompleteInfoViewModel.addSpecialLabelAbout. The view model's aboutLabelAdded value carries the
 * result back, and the dialog reacts only to labels of its own type. The shared aboutLabelAdded
 * value is cleared before it is observed so an earlier result cannot close the dialog at once.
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
import com.sq.onlinematch.entity.LabelInfo
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.Utils

/**
 * 添加自定义标签
 */
class AoutYouInputFragment : BaseBottomDialogFrament() {
    private lateinit var rootView:View
    private lateinit var tvTitle:TextView
    private lateinit var ivClose: ImageView
    private lateinit var editInput:TextInputEditText
    private lateinit var tvCount:TextView
    private lateinit var inputLayout: TextInputLayout
    private lateinit var ivChoose:ImageView
    private var labelType:Int = 0
    override fun usesFullScreen(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.account_fragment_label_input,container,false)

        tvTitle = rootView.findViewById(R.id.tvTitle)
        ivClose = rootView.findViewById(R.id.ivClose)
        editInput = rootView.findViewById(R.id.editInput)
        tvCount  = rootView.findViewById(R.id.tvCount)
        inputLayout = rootView.findViewById(R.id.inputLayout)
        ivChoose = rootView.findViewById(R.id.ivChoose)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelUtils.obtainViewModelDefault(this@AoutYouInputFragment,CompleteInfoViewModel::class.java)
        // LiveData hands its current value to a new observer right away, so clearing it here keeps
        // a label added earlier from dismissing this dialog as it opens.
        viewModel.aboutLabelAdded.value = null
        inputLayout.hint = HSingApplication.getStringRes(R.string.account_label)
        labelType = arguments?.getInt("labelType",0)?:0
        // The title template is filled with the about-you text for type 0 and the ideal text for
        // any other type.
        tvTitle.text = Utils.formatString(HSingApplication.getStringRes(R.string.account_customize_label),if(labelType == 0){
            HSingApplication.getStringRes(R.string.about_you)
        }else{
            HSingApplication.getStringRes(R.string.ideal)
        })
        tvCount.text = maxCount.toString()
        editInput.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The count from limitLength drives the rest: at 5 the counter shows 15 and the
                // confirm icon is selected; at 0 it is deselected; at 20 the counter is hidden.
                val count = Utils.limitLength(s, false, maxCount)
                ivChoose.isSelected = count > 0
                tvCount.text = (maxCount - count).toString()
                tvCount.visibility = if(count >= maxCount) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        ivChoose.setOnClickListener {
            // The selected state doubles as the enabled flag, so empty input is never submitted.
            if(it.isSelected){
                viewModel.addSpecialLabelAbout(labelType, editInput.text.toString())
            }
        }
        viewModel.aboutLabelAdded.observe(this,object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                val labelInfo = value as LabelInfo?
                labelInfo?.let {
                    // Results for another label type are ignored, leaving this dialog open.
                    if(it.label_type == labelType){
                        dismissAllowingStateLoss()
                        // The new label is toggled into the selection for its type with a limit of
                        // 10.
                        viewModel.toggleAboutLabel(it.label_type,it,10)
                    }
                }

            }
        })
    }
    companion object{
        //最多输入个数
        private val maxCount = 20

        /**
         * Stores the type under "labelType", read back in onViewCreated with 0 as default.
         */
        fun newInstance(labelType: Int): AoutYouInputFragment {
            val fragment = AoutYouInputFragment()
            fragment.arguments = Bundle().apply { putInt("labelType", labelType) }
            return fragment
        }
    }
}

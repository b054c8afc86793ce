/*
 * Edits the user's profession as free text, capped at 20 counted characters, and saves it as the
 * "job" user extra. Showing the page asks CompleteInfoViewModel to load the "job" question. The
 * extraQuestions observer then puts the stored text into the field or, when the entry is null,
 * offers a retry-or-skip dialog. A TextWatcher arms the ivChoose button only when the trimmed text
 * is non-empty and differs from the stored text. Pressing the button then either saves it or posts
 * false to updateResult. A separate interestLabelAdded signal moves focus into or out of the
 * field.
 */
package com.sq.account.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.km.base.ui.BaseViewModelFragment
import com.km.live.R
import com.sq.account.entity.ExtraQuestionInfo
import com.sq.account.viewmodel.CompleteInfoViewModel
import com.sq.image.ImageLoader
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.utils.InputMethodUtils
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.RcDialog

/**
 * 职业
 */
class ProfessionFragment : BaseViewModelFragment<CompleteInfoViewModel>() {

    companion object {}

    lateinit var mRootView: View
    lateinit var ivImage: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvTitleSub: TextView
    lateinit var editInput: TextInputEditText
    lateinit var tvCount: TextView
    lateinit var inputLayout: TextInputLayout
    lateinit var ivChoose: ImageView
    lateinit var scrollView: NestedScrollView

    /**
     * Last text loaded from the server; edits are compared against it so that unchanged text is
     * never re-sent.
     */
    var originalText = ""
    /**
     * Counter and cap used with Utils.limitLength; the counter shows 20 minus the counted length.
     */
    val maxLength = 20

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.account_fragment_self_introduction, container, false)
        ivImage = mRootView.findViewById(R.id.ivImage)
        tvTitle = mRootView.findViewById(R.id.tvTitle)
        tvTitleSub = mRootView.findViewById(R.id.tvTitleSub)
        editInput = mRootView.findViewById(R.id.editInput)
        tvCount = mRootView.findViewById(R.id.tvCount)
        inputLayout = mRootView.findViewById(R.id.inputLayout)
        scrollView = mRootView.findViewById(R.id.scrollView)
        ivChoose = mRootView.findViewById(R.id.ivChoose)
        return mRootView
    }

    override fun createViewModel(): CompleteInfoViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImageLoader.Holder.INSTANCE.loader.displayImage(R.drawable.pair_guide_profession, ivImage)
        inputLayout.hint = HSingApplication.getStringRes(R.string.account_profession)
        tvTitle.text = HSingApplication.getStringRes(R.string.account_profession)
        tvTitleSub.text = HSingApplication.getStringRes(R.string.account_profession_desc)
        ivChoose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only armed by the TextWatcher, so the value sent is the trimmed field text that
                // differs from originalText.
                if (ivChoose.isSelected) {
                    (viewModel as CompleteInfoViewModel).updateUserExtra("job", editInput.text?.trim().toString())
                } else {
                    (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
                }
            }
        })
        // Tapping anywhere on the page outside other clickable views hides the keyboard and drops
        // focus, which also hides the counter through the focus listener.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                InputMethodUtils.hideSoftInput(editInput)
                editInput.clearFocus()
            }
        })
        editInput.setSingleLine()
        editInput.ellipsize = TextUtils.TruncateAt.END
        // The remaining-characters counter is visible only while the field has focus.
        editInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            tvCount.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }
        editInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // 只有文案改变了才可以上传
                val count = Utils.limitLength(s, false, maxLength)
                // Both the empty check and the comparison use trimmed text, so adding only spaces
                // to the stored text does not arm the button.
                ivChoose.isSelected = count > 0 && originalText != s.toString().trim()
                tvCount.text = (maxLength - count).toString()
            }
        })

        (viewModel as CompleteInfoViewModel).interestLabelAdded.observe(this, object : Observer<Any?> {
            override fun onChanged(hasFocus: Any?) {
                // true 时让输入框获取焦点，false 时清除焦点
                if (hasFocus as Boolean) {
                    editInput.requestFocus()
                    // Focus is requested again after a 100 ms delay, together with a scroll to the
                    // field's top. This lets the layout settle first, so the field ends up in
                    // view.
                    editInput.postDelayed({
                        // 滚动到输入框所在位置
                        scrollView.scrollTo(0, inputLayout.top)
                        editInput.requestFocus()
                    }, 100L)
                } else {
                    editInput.clearFocus()
                }
            }
        })

        (viewModel as CompleteInfoViewModel).extraQuestions.observe(this, object : Observer<Any?> {
            override fun onChanged(map: Any?) {
                // Unchecked cast, because the observer is typed Any?. A present "job" key with a
                // null value marks a failed load.
                map as MutableMap<String, ExtraQuestionInfo?>?

                // 请求列表失败
                if (map != null && map.containsKey("job")) {
                    if (map["job"] == null) {
                        // The dialog appears only while this page is visible to the user;
                        // otherwise the failure is not reported.
                        if (userVisibleHint) {
                            val dialog = RcConfirmDialog(activity)
                            dialog.message = Utils.nonNull(HSingApplication.getStringRes(R.string.network_try_again))
                            dialog.positiveText = HSingApplication.getStringRes(R.string.try_again)
                            dialog.positiveListener = object : GTDialogInterface.OnClickListener {
                                override fun onClick(d: RcDialog, arg: Int) {
                                    // Retry repeats the same load that onVisibilityChanged makes.
                                    d.dismiss()
                                    (viewModel as CompleteInfoViewModel).loadUserExtraQuestion("job")
                                }
                            }
                            dialog.negativeText = HSingApplication.getStringRes(R.string.jump_over)
                            dialog.negativeListener = object : GTDialogInterface.OnClickListener {
                                override fun onClick(d: RcDialog, arg: Int) {
                                    // Skipping posts false to updateResult, the same signal as
                                    // pressing ivChoose with unchanged text.
                                    d.dismiss()
                                    (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
                                }
                            }
                            dialog.show()
                        }
                    }
                }

                if (map != null && map.containsKey("job")) {
                    val info = map!!["job"]
                    if (info != null) {
                        // originalText is set before setText. The TextWatcher fired by setText
                        // then sees equal text and leaves the button unselected until the user
                        // edits.
                        originalText = info.value
                        editInput.setText(originalText)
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
        // The "job" question is reloaded on every showing, which resets the field to the stored
        // text each visit.
        if (isShow) {
            (viewModel as CompleteInfoViewModel).loadUserExtraQuestion("job")
        }

    }
}

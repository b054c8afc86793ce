/*
 * Shows a one-line school entry screen with an image, title, subtitle, a remaining-character
 * counter and a tick, all backed by a CompleteInfoViewModel obtained through ViewModelUtils.
 * onCreateView looks up the views. onViewCreated then fills the texts, wires the listeners,
 * observes saveResult and finally loads the saved school into the field. A text watcher keeps the
 * counter and the tick's selected state in step with the input. Tapping the tick either sends the
 * trimmed text as the "school" field or posts false to updateResult.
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
import com.sq.account.viewmodel.CompleteInfoViewModel
import com.sq.image.ImageLoader
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.InputMethodUtils
import com.quavovo.hsing.utils.Utils

/**
 * Description 学校
 */
class SchoolFragment : BaseViewModelFragment<CompleteInfoViewModel>() {
    private lateinit var rootView: View
    private lateinit var imageView: ImageView
    private lateinit var titleText: TextView
    private lateinit var subtitleText: TextView
    private lateinit var inputEditText: TextInputEditText
    private lateinit var countText: TextView
    private lateinit var inputLayout: TextInputLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var chooseView: ImageView

    /**
     * Gives callers the input field. Calling it before onCreateView has assigned inputEditText
     * throws UninitializedPropertyAccessException.
     */
    fun getInputEditText(): TextInputEditText {
        return inputEditText
    }

    private val maxLength: Int = 100
    /**
     * Holds the school loaded from the view model. While the trimmed input equals it, the watcher
     * keeps the tick unselected, so only a changed, non-empty value can be sent.
     */
    private var initialText: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the self-introduction layout. The school-specific hint, title, subtitle and image
        // are set in onViewCreated.
        rootView = inflater.inflate(R.layout.account_fragment_self_introduction, container, false)
        imageView = rootView.findViewById(R.id.ivImage)
        titleText = rootView.findViewById(R.id.tvTitle)
        subtitleText = rootView.findViewById(R.id.tvTitleSub)
        inputEditText = rootView.findViewById(R.id.editInput)
        countText = rootView.findViewById(R.id.tvCount)
        inputLayout = rootView.findViewById(R.id.inputLayout)
        scrollView = rootView.findViewById(R.id.scrollView)
        chooseView = rootView.findViewById(R.id.ivChoose)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        inputLayout.hint = HSingApplication.getStringRes(R.string.account_school)
        titleText.text = HSingApplication.getStringRes(R.string.account_school)
        subtitleText.text = HSingApplication.getStringRes(R.string.account_school_desc)
        ImageLoader.getInstance().loader.displayImage(R.drawable.pair_guide_school, imageView)
        // The tick's selected state, maintained by the text watcher, decides which of the two view
        // model calls a tap makes.
        chooseView.setOnClickListener {
            if (chooseView.isSelected) {
                (viewModel as CompleteInfoViewModel).updateUserInfoField("school", inputEditText.text?.trim().toString())
            } else {
                (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
            }
        }

        // A tap on the page outside the field hides the keyboard and drops focus, and the focus
        // listener then hides the counter.
        view.setOnClickListener {
            InputMethodUtils.hideSoftInput(inputEditText)
            inputEditText.clearFocus()
        }

        inputEditText.setSingleLine()//禁用多行
        inputEditText.ellipsize = TextUtils.TruncateAt.END
        inputEditText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                countText.visibility = if (hasFocus) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
        inputEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // With maxLength 100, a returned length of 30 shows 70 in the counter. The tick is
                // selected only when the length is above zero and the trimmed text differs from
                // initialText.
                val length = Utils.limitLength(s, false, maxLength)
                chooseView.isSelected = length > 0 && initialText != s.toString().trim().toString()
                countText.text = "${maxLength - length}"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        (viewModel as CompleteInfoViewModel).saveResult.observe(this, Observer {
            // On true, the field is focused at once, and 100 ms later the NestedScrollView is
            // scrolled to inputLayout's top and focus is requested again. On false, focus is
            // dropped.
            if (it as Boolean) {
                inputEditText.requestFocus()
                inputEditText.postDelayed({
                    scrollView.scrollTo(0, inputLayout.top)
                    inputEditText.requestFocus()
                }, 100)
            } else {
                inputEditText.clearFocus()
            }
        })
        // initialText must be set before setText, because setText runs the watcher. The watcher
        // then finds the loaded text equal to initialText, so it fills the counter but leaves the
        // tick unselected. With the order swapped, any saved school would select the tick at once.
        // Without user info this falls back to an empty string.
        initialText = (viewModel as CompleteInfoViewModel?)?.userInfoResult?.getValue()?.second?.school ?: ""
        inputEditText.setText(initialText)
    }

    override fun createViewModel(): CompleteInfoViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)
    }

    override fun onVisibilityChanged(isRetry: Boolean) {

    }

    companion object

}

/*
 * Shows a multi-line self-introduction entry screen of up to 400 characters, with an image, title,
 * subtitle, a remaining-character counter and a tick, backed by a CompleteInfoViewModel.
 * onCreateView looks up the views. onViewCreated then sets the texts, wires the listeners,
 * observes saveResult and finally loads the saved content from uinfo_extra. A text watcher refuses
 * two newlines in a row by simulating delete key presses, and otherwise updates the counter and
 * the tick's selected state. Tapping a selected tick sends the trimmed text through updateCard;
 * tapping an unselected one posts false to updateResult.
 */
package com.sq.account.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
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
 * Description 自我介绍
 */
class SelfIntroductionFragment : BaseViewModelFragment<CompleteInfoViewModel>() {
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
     * Gives callers the input field. It throws UninitializedPropertyAccessException if called
     * before onCreateView has run.
     */
    fun getInputEditText(): TextInputEditText {
        return inputEditText
    }

    /**
     * This limit is passed to Utils.limitLength and is the base from which the counter subtracts.
     */
    private val maxLength: Int = 400
    /**
     * Holds the saved introduction. The tick stays unselected while the trimmed input equals this
     * text.
     */
    private var initialText: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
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

        inputLayout.hint = HSingApplication.getStringRes(R.string.account_self_introduction)
        titleText.text = HSingApplication.getStringRes(R.string.account_self_introduction)
        subtitleText.text = HSingApplication.getStringRes(R.string.account_self_introduction_desc)
        ImageLoader.getInstance().loader.displayImage(R.drawable.pair_guide_self_introduction, imageView)
        // The tick's selected state comes from the watcher, so a tap sends text only when that
        // text is non-empty and changed.
        chooseView.setOnClickListener {
            if (chooseView.isSelected) {
                (viewModel as CompleteInfoViewModel).updateCard(inputEditText.text?.trim().toString())
            } else {
                (viewModel as CompleteInfoViewModel).updateResult.postValue(false)
            }
        }

        // A tap outside the field hides the keyboard and clears focus, and the focus listener then
        // hides the counter.
        view.setOnClickListener {
            InputMethodUtils.hideSoftInput(inputEditText)
            inputEditText.clearFocus()
        }

        inputEditText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // The counter is visible only while the field holds focus.
                countText.visibility = if (hasFocus) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
        inputEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                //不允许连续空行，删除多余的换行
                if (s.toString().contains("\n\n")) {
                    // Builds a key event with action 0, which is KeyEvent.ACTION_DOWN, and feeds
                    // it to onKeyDown as if delete were pressed. The edit this makes runs the
                    // watcher again, where the check repeats. On that pass the counter and tick
                    // are not updated; they are updated only on a pass whose text holds no double
                    // newline.
                    val event = KeyEvent(
                            0,
                            KeyEvent.KEYCODE_DEL
                    )
                    inputEditText.onKeyDown(
                            KeyEvent.KEYCODE_DEL,
                            event
                    )
                } else {
                    // With maxLength 400, a returned length of 150 shows 250 in the counter. The
                    // tick is selected only when the length is above zero and the trimmed text
                    // differs from initialText.
                    val length = Utils.limitLength(s, false, maxLength)
                    chooseView.isSelected = length > 0 && initialText != s.toString().trim().toString()
                    countText.text = "${maxLength - length}"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        (viewModel as CompleteInfoViewModel).saveResult.observe(this, Observer {
            // On true, the field is focused, and after 100 ms the NestedScrollView scrolls to
            // inputLayout's top and focus is requested again. On false, focus is cleared.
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
        // initialText is assigned before setText, because setText runs the watcher. The watcher
        // then sees the loaded text equal to initialText, so it fills the counter without
        // selecting the tick. It is an empty string when no user info or uinfo_extra is present.
        initialText = (viewModel as CompleteInfoViewModel).userInfoResult?.getValue()?.second?.uinfo_extra?.content ?: ""
        inputEditText.setText(initialText)
    }

    override fun createViewModel(): CompleteInfoViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)
    }

    override fun onVisibilityChanged(isRetry: Boolean) {

    }

    companion object

}

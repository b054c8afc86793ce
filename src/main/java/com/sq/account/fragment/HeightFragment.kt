/*
 * Lets the user pick a height on a wheel and saves it through CompleteInfoViewModel. onCreateView
 * binds the views. onViewCreated wires the adapter and the listeners, then reads the stored height
 * from userInfoResult and scrolls the wheel to it. The item listener keeps selectedHeight and the
 * title in step. chooseIcon is selected only while the pick differs from savedHeight, and that
 * decides whether a click sends the field or only sets updateResult to false.
 */
package com.sq.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import com.km.base.ui.BaseViewModelFragment
import com.km.live.R
import com.sq.account.viewmodel.CompleteInfoViewModel
import com.sq.image.ImageLoader
import com.sq.view.wheel.WheelView
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.Utils

class HeightFragment : BaseViewModelFragment<CompleteInfoViewModel>() {

    private val noValue = "--"
    /**
     * Tracks the wheel's current text and is compared with savedHeight, which onViewCreated fills
     * from the view model.
     */
    private var selectedHeight = noValue
    private var savedHeight = noValue

    // Heights in cm from 140 up; "--" takes the default position, which depends on the app's sex setting
    private val heightOptions = mutableListOf<String>().apply {
        // With sex 1 the placeholder sits at index 20, so indices 0..19 are 140..159 and 21..62
        // are 160..201. Otherwise it sits at 30, so index 31 is 170.
        val modResult = if (HSingApplication.getInstance().sex == 1) 20 else 30
        (0..62).forEach {
            // The -1 after the placeholder keeps heights consecutive. With modResult 20, index 25
            // gives 140 + 25 - 1 = 164.
            add(if (modResult == it) noValue else (140 + it + if (it > modResult) -1 else 0).toString())
        }
    }

    private val adapter = object : WheelView.WheelAdapter() {
        // The wheel sees positions 0..61 of the built list.
        override fun getCount() = 62
        override fun getText(posi: Int) = heightOptions[posi]
    }

    private lateinit var rootView: View
    private lateinit var image: ImageView
    private lateinit var titleText: TextView
    private lateinit var wheelView: WheelView
    private lateinit var chooseIcon: ImageView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.account_fragment_height, container, false)

        image = rootView.findViewById(R.id.ivImage)
        titleText = rootView.findViewById(R.id.tvTitle)
        val titleSubText = rootView.findViewById<TextView>(R.id.tvTitleSub)
        val ruleIcon = rootView.findViewById<ImageView>(R.id.ivRule)
        wheelView = rootView.findViewById(R.id.wheelView)
        chooseIcon = rootView.findViewById(R.id.ivChoose)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tipTextStr = HSingApplication.getStringRes(R.string.account_info_height_tip)
        // Until the stored height is read below, the title shows ".." with no unit.
        titleText.text = Utils.formatString(tipTextStr, "..", "")

        ImageLoader.getInstance().loader.displayImage(R.drawable.pair_guide_height, image)
        wheelView.setAdapter(adapter)
        wheelView.setOnItemSelectedListener { _, index ->
            selectedHeight = adapter.getText(index)
            // Selecting the stored height again unselects chooseIcon, so a click then only reports
            // false and does not resend the same value.
            chooseIcon.isSelected = savedHeight != selectedHeight

            titleText.text = Utils.formatString(tipTextStr, adapter.getText(index),
                    if (selectedHeight == noValue) "" else HSingApplication.getStringRes(R.string.cm))
        }
        chooseIcon.setOnClickListener {
            if (chooseIcon.isSelected)
                (viewModel as CompleteInfoViewModel).updateUserInfoField(USER_HEIGHT, if (noValue == selectedHeight) {
                    USER_HEIGHT_DEFAULT
                } else {
                    selectedHeight
                })
            else
                (viewModel as CompleteInfoViewModel).updateResult.value = false
        }

        // A missing height, or one that parses to zero or less, counts as unset and becomes "--".
        savedHeight = (viewModel as? CompleteInfoViewModel)?.userInfoResult?.value?.second?.height?.takeIf { Utils.parseIntSafe(it) > 0 }
                ?: noValue

        titleText.text = Utils.formatString(tipTextStr, (savedHeight.takeIf { it != noValue } ?: ".."),
                if (savedHeight != noValue) HSingApplication.getStringRes(R.string.cm) else "")

        // A stored "--" lands on the placeholder row. A value absent from the list, such as 130,
        // gives -1 and falls back to position 0, which is 140.
        wheelView.setCurrentItem(heightOptions.indexOf(savedHeight).takeIf { it >= 0 } ?: 0)
    }

    override fun createViewModel(): CompleteInfoViewModel = ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)

    override fun onVisibilityChanged(visible: Boolean) {}

    companion object {
        private const val USER_HEIGHT = "height"
        private const val USER_HEIGHT_DEFAULT = "0"
    }
}

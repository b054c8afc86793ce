/*
 * Shows a bottom dialog over a dimmed window where the user picks one of three options and
 * confirms it. The caller sets initialGender and listener before the view is created.
 * onCreateDialog sets the dim, and onCreateView binds the views. onViewCreated marks the starting
 * option, keeps the three options mutually exclusive through isSelected and records each tap in
 * selectedGender. OK passes selectedGender to the listener and dismisses, while Cancel only
 * dismisses.
 */
package com.quavovo.hsing.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.ViewUtil

class PairSelectGenderDialogFragment : BaseBottomDialogFrament() {

    private lateinit var mRootView: View
    private lateinit var tvTitle: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvOK: TextView
    private lateinit var tvMan: TextView
    private lateinit var tvWoman: TextView
    private lateinit var tvOther: TextView

    /**
     * Value reported on OK. It starts at 0 (GENDER_MALE) and changes only when one of the three
     * option views is tapped.
     */
    var selectedGender: Int = 0
    /**
     * Read once in onViewCreated to choose the starting highlight, so changing it afterwards does
     * not update the views.
     */
    var initialGender: Int = 0

    /**
     * If this is null, OK still dismisses but reports nothing.
     */
    var listener: OnGenderSelectedListener? = null

    companion object {
        /**
         * Codes written to selectedGender and handed to the listener.
         */
        const val GENDER_MALE = 0
        const val GENDER_FEMALE = 1
        const val GENDER_OTHER = 2
    }

    /**
     * The getters are only valid after onCreateView, because reading an unassigned lateinit field
     * throws.
     */
    fun getManButton(): TextView {
        return tvMan
    }

    fun getWomanButton(): TextView {
        return tvWoman
    }

    fun getOtherButton(): TextView {
        return tvOther
    }

    interface OnGenderSelectedListener {
        fun onGenderSelected(gender: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        val params = window!!.attributes
        // Dims what is behind the dialog to 80 percent; FLAG_DIM_BEHIND must be set for this to
        // take effect.
        params.dimAmount = 0.8f
        // The OR keeps any flags already on the window.
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        // Writing the params back makes the window apply the changes.
        dialog.window!!.attributes = params
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.dialog_make_pair_select_gender, container, false)
        tvTitle = mRootView.findViewById(R.id.tvTitle)!!
        tvCancel = mRootView.findViewById(R.id.tvCancel)!!
        tvOK = mRootView.findViewById(R.id.tvOK)!!
        val clTitle = mRootView.findViewById<ConstraintLayout>(R.id.clTitle)
        tvMan = mRootView.findViewById(R.id.tvMan)!!
        tvWoman = mRootView.findViewById(R.id.tvWoman)!!
        tvOther = mRootView.findViewById(R.id.tvOther)!!

        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Radius 0f here, then 10dp for only the first two of the four radius arguments.
        val background = BGUtil.create(view)
        background.solidBackground(
            resources.getColor(R.color.white),
            0f,
            0,
            0
        )
        background.setCornerRadii2(ViewUtil.dp2pxFloat(10f), ViewUtil.dp2pxFloat(10f), 0f, 0f)
        
        tvCancel.text = HSingApplication.getStringRes(R.string.cancel)
        tvTitle.text = HSingApplication.getStringRes(R.string.pair_choose_sex_title)
        tvOK.text = HSingApplication.getStringRes(R.string.confirm)
        tvMan.text = HSingApplication.getStringRes(R.string.male)
        tvWoman.text = HSingApplication.getStringRes(R.string.female)
        tvOther.text = HSingApplication.getStringRes(R.string.no_filter)
        
        // 设置初始选中状态
        when (initialGender) {
            // Any value other than 0 or 1 selects tvOther. For example, initialGender = 5
            // highlights tvOther.
            GENDER_MALE -> tvMan.isSelected = true
            GENDER_FEMALE -> tvWoman.isSelected = true
            else -> tvOther.isSelected = true
        }
        
        // Each handler sets all three isSelected flags, so exactly one option stays selected. For
        // example, tapping tvWoman after tvMan leaves only tvWoman selected, and selectedGender
        // becomes 1.
        tvMan.setOnClickListener {
            selectedGender = GENDER_MALE
            tvMan.isSelected = true
            tvWoman.isSelected = false
            tvOther.isSelected = false
        }
        tvWoman.setOnClickListener {
            selectedGender = GENDER_FEMALE
            tvMan.isSelected = false
            tvWoman.isSelected = true
            tvOther.isSelected = false
        }
        tvOther.setOnClickListener {
            selectedGender = GENDER_OTHER
            tvMan.isSelected = false
            tvWoman.isSelected = false
            tvOther.isSelected = true
        }
        tvCancel.setOnClickListener {
            dismiss()
        }
        // The listener is called before dismiss, while the dialog is still showing.
        tvOK.setOnClickListener {
            listener?.onGenderSelected(selectedGender)
            dismiss()
        }
    }
}

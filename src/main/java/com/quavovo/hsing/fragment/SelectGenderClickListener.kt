/*
 * Shows the gender dialog preset to the current sex filter and records the click; a choice made in
 * the dialog updates the filter and reloads cards.
 */
package com.quavovo.hsing.fragment

import android.os.Bundle
import android.view.View
import com.quavovo.hsing.dialog.PairSelectGenderDialogFragment
import com.quavovo.hsing.utils.ReportUtil

// 选择性别
class SelectGenderClickListener(val fragment: MakePairFragment2) : View.OnClickListener {
    override fun onClick(v: View) {
        val gender = fragment.sexFilter
        val listener = object : PairSelectGenderDialogFragment.OnGenderSelectedListener {
            override fun onGenderSelected(selectedGender: Int) {
                // isLoaded is set before reloading, so SvgaCallbackImpl's onFinished calls
                // showLoading again instead of hiding the loading view.
                fragment.isLoaded = true
                fragment.sexFilter = selectedGender
                fragment.viewModel.requestPair(fragment.sexFilter)
                fragment.showLoading()
            }
        }
        PairSelectGenderDialogFragment().apply {
            arguments = Bundle()
            // Both values start as the filter captured when the click happened.
            initialGender = gender
            selectedGender = gender
            this.listener = listener
        }.show(fragment.childFragmentManager, "pairSelectGenderDialogFragment")
        ReportUtil.recordClick(797)
    }
}

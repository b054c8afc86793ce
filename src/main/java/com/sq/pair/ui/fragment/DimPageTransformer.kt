/*
 * Darkens the viewBg overlay of each pager page in proportion to its distance from the center
 * page.
 */
package com.sq.pair.ui.fragment

import android.graphics.Color
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.km.live.R

class DimPageTransformer : ViewPager.PageTransformer {

    companion object{
        val DIM_TRANSFORMER=DimPageTransformer()
    }

    override fun transformPage(page: View, position: Float) {
        val view = page.findViewById<View>(R.id.viewBg)
        // Alpha is 127.5 × |position|, truncated, so position 0.5 gives 63.
        view?.setBackgroundColor(Color.argb((0.5f * 255 * Math.abs(position)).toInt(), 0, 0, 0))
    }

}

/*
 * Pages are built from the answers list, which callers fill through getData(); as with any
 * PagerAdapter, changes show only after notifyDataSetChanged.
 */
package com.sq.pair.ui.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.sq.pair.entity.AnswerInfo
import com.sq.pair.ui.fragment.AnswersDetalsFragment

/**
 * One AnswersDetalsFragment page per answer; the list is filled by the caller through getData().
 */
class AnswersAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val answers = ArrayList<AnswerInfo>()

    fun getData(): MutableList<AnswerInfo> = answers

    /**
     * Returns null for a position outside the list, whereas getItem indexes it directly.
     */
    fun getAnswerInfo(position: Int): AnswerInfo? = answers.getOrNull(position)

    override fun getCount(): Int = answers.size

    override fun getItem(position: Int): Fragment {
        val fragment = AnswersDetalsFragment()
        val args = Bundle()
        // Each page gets its answer as a Serializable argument under the key "AnswerInfo".
        args.putSerializable("AnswerInfo", answers[position])
        fragment.arguments = args
        return fragment
    }
}

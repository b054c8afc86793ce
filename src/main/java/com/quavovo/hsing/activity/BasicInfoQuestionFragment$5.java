/*
 * Handles a tap on an item in the suggestion list: the tapped example is copied into the question
 * field and the click is reported.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.utils.ReportUtil;

public class BasicInfoQuestionFragment$5 implements BaseRecyAdapter.OnItemClickListener {
    public final BasicInfoQuestionFragment fragment;

    public BasicInfoQuestionFragment$5(BasicInfoQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        BasicInfoQuestionFragment fragment = this.fragment;
        // setText fires the fragment's TextWatcher, so the submit button and the counter update
        // just as if the text had been typed.
        fragment.nameEditText.setText((String)fragment.questionsAdapter.getItem(position));
        ReportUtil.recordClick(835);
    }
}

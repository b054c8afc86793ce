/*
 * Switches the screen between typing and browsing as the question field gains or loses focus.
 * While the field is focused only the character counter shows. When it loses focus, the counter is
 * hidden and the suggestion list, the change button and the reference label come back.
 */
package com.quavovo.hsing.activity;

import android.view.View;

public class BasicInfoQuestionFragment$3 implements View.OnFocusChangeListener{
    public final BasicInfoQuestionFragment fragment;

    public BasicInfoQuestionFragment$3(BasicInfoQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if(b){
            fragment.countView.setVisibility(View.VISIBLE);
            // Hiding the list, button and label leaves more room for typing while the keyboard is
            // open.
            fragment.questionsRecycler.setVisibility(View.GONE);
            fragment.changeButton.setVisibility(View.GONE);
            fragment.referenceView.setVisibility(View.GONE);
        }else {
            fragment.countView.setVisibility(View.GONE);
            fragment.nameEditText.clearFocus();
            fragment.questionsRecycler.setVisibility(View.VISIBLE);
            fragment.changeButton.setVisibility(View.VISIBLE);
            fragment.referenceView.setVisibility(View.VISIBLE);
        }
    }
}

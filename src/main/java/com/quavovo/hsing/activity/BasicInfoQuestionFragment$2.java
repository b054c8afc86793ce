/*
 * Tapping the fragment's root view hides the keyboard and removes focus from the question field.
 * Losing focus fires the field's focus listener, which brings the suggestion views back.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.InputMethodUtils;

public class BasicInfoQuestionFragment$2 implements View.OnClickListener{
    public final BasicInfoQuestionFragment fragment;

    public BasicInfoQuestionFragment$2(BasicInfoQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        InputMethodUtils.hideSoftInput(fragment.nameEditText);
        fragment.nameEditText.clearFocus();
        // The analytics click is recorded after the keyboard and focus changes.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

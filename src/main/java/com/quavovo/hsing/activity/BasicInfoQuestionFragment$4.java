/*
 * Handles the change-batch button. It shows the progress dialog, requests a new batch of question
 * examples and reports the click. The reply goes to a new BasicInfoQuestionFragment$1, which
 * closes the dialog and refills the suggestion list.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcProgressDialog;

public class BasicInfoQuestionFragment$4 implements View.OnClickListener{
    public final BasicInfoQuestionFragment fragment;

    public BasicInfoQuestionFragment$4(BasicInfoQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        BasicInfoQuestionFragment fragment = this.fragment;
        int index = BasicInfoQuestionFragment.DEFAULT_INDEX;
        // The dialog is shown before the request is sent, so the callback's dismiss has an open
        // dialog to close.
        RcProgressDialog.show(fragment.getActivity());
        HttpsUtils.request(ApiUtils.buildUrl("user.getQuestionExamples"), new BasicInfoQuestionFragment$1(fragment));
        ReportUtil.recordClick(836);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

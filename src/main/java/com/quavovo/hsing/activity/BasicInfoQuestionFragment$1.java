/*
 * Handles the reply to the question-examples request. The progress dialog is closed on both
 * success and failure, and on success the returned strings replace the items in the fragment's
 * suggestion list.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.Collection;
import java.util.List;

public class BasicInfoQuestionFragment$1 extends OnHttpsListener<BaseRes<List<String>>> {
    public final BasicInfoQuestionFragment fragment;

    public BasicInfoQuestionFragment$1(BasicInfoQuestionFragment fragment) {
        this.fragment = fragment;
    }

    public void onExamplesLoaded(BaseRes res) {
        RcProgressDialog.dismiss();
        // response_data is cast unchecked to a List and replaces the adapter's items. A
        // wrong type throws ClassCastException.
        fragment.questionsAdapter.setData((List) res.response_data);
    }

    @Override
    public void onFailure(int i, String s, int i2, Object o) {
        RcProgressDialog.dismiss();
    }

    @Override
    public void onResult(int i, BaseRes<List<String>> o, int i2, Object o1) {
        // The status codes and extra object are ignored; only the response body is passed on.
        onExamplesLoaded((BaseRes) o);
    }
}

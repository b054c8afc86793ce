/*
 * Handles the second tip's GO button by dismissing the dialog and opening a web view activity for
 * the accost tip URL.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;

public class AccostFailDialogFragment$5 implements View.OnClickListener {

    public final AccostFailDialogFragment fragment;

    public AccostFailDialogFragment$5(AccostFailDialogFragment accostfaildialogfragment) {
        super();
        this.fragment = accostfaildialogfragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dismiss();
        Intent  intent = new Intent(this.fragment.getActivity(), BaseWebViewActivity.class);
        // The page address travels as the base_webview_url extra, so this key has to match the one
        // the web view activity reads.
        intent.putExtra("base_webview_url",Constants.ACCOST_TIP_URL);
        ActivityUtil.startActivitySafely(this.fragment.getActivity(), intent);
    }
}

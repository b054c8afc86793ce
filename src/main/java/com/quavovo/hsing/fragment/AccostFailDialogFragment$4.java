/*
 * Handles the first tip's GO button: it closes the accost-fail dialog and then opens the wallet
 * screen from the fragment's activity.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.quavovo.hsing.utils.ActivityUtil;

public class AccostFailDialogFragment$4 implements View.OnClickListener {

    public final AccostFailDialogFragment fragment;

    public AccostFailDialogFragment$4(AccostFailDialogFragment accostfaildialogfragment) {
        super();
        this.fragment = accostfaildialogfragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dismiss();
        ActivityUtil.openWallet(this.fragment.getActivity());
    }
}

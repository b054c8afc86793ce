/*
 * Close-button listener for the accost-fail dialog; tapping it only dismisses the dialog, which
 * matters because outside taps do not cancel it.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

public class AccostFailDialogFragment$3 implements View.OnClickListener {

    public final AccostFailDialogFragment fragment;

    public AccostFailDialogFragment$3(AccostFailDialogFragment accostfaildialogfragment) {
        super();
        this.fragment = accostfaildialogfragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dismiss();
    }
}

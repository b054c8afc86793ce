/*
 * Opens the VIP purchase screen when the VIP tip text in the accost-fail dialog is tapped.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.quavovo.hsing.activity.BuyVipActivity;

public class AccostFailDialogFragment$1 implements View.OnClickListener {

    /**
     * Dialog whose host activity is used as the launch context.
     */
    public final AccostFailDialogFragment fragment;

    public AccostFailDialogFragment$1(AccostFailDialogFragment accostfaildialogfragment) {
        super();
        this.fragment = accostfaildialogfragment;
    }

    @Override
    public void onClick(View view) {
        BuyVipActivity.launch(this.fragment.getActivity());
    }
}

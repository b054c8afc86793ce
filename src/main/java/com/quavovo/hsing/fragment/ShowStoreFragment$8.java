/*
 * Handles the positive button of the insufficient-balance dialog. It records the click and opens
 * the wallet through ActivityUtil with the fragment's current activity. The dialog itself is not
 * dismissed here.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RcDialog;

public class ShowStoreFragment$8 implements GTDialogInterface.OnClickListener {
    public final ShowStoreFragment fragment;
    public ShowStoreFragment$8(ShowStoreFragment showStoreFragment) {
        this.fragment = showStoreFragment;
    }

    @Override
    public void onClick(RcDialog rcDialog, int item) {
        ReportUtil.recordClick(470);
        ActivityUtil.openWallet(this.fragment.getActivity());
    }
}

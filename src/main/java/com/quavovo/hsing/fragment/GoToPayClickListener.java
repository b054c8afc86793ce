/*
 * Positive-button handler for the pay confirmation dialog. It closes the dialog and then opens the
 * wallet screen from the fragment's activity.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.views.RcDialog;

public class GoToPayClickListener implements GTDialogInterface.OnClickListener {

    public final MissRecordsFragment fragment;

    public GoToPayClickListener(MissRecordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.cancel();
        ActivityUtil.openWallet(fragment.getActivity());
    }
}

/*
 * Negative-button handler for the pay confirmation dialog; it only cancels the dialog passed to
 * it.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class CancelClickListener implements GTDialogInterface.OnClickListener {

    public CancelClickListener(MissRecordsFragment fragment) {

    }

    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.cancel();
    }
}

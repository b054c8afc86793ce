/*
 * Negative-button handler of the pay confirm dialog. It only cancels the dialog and keeps no
 * reference to the fragment it is given.
 */
package com.quavovo.hsing.ui.gift;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class GiftDialogFragment$6 implements GTDialogInterface.OnClickListener {

    public GiftDialogFragment$6(GiftDialogFragment fragment) {
    }

    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.cancel();
    }
}

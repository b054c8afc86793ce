/*
 * Negative-button handler for the buy-success dialog; it only closes the dialog, so the bought
 * product is not used from here.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class AvatarStoreFragment$2 implements GTDialogInterface.OnClickListener {

    public AvatarStoreFragment$2(AvatarStoreFragment fragment) {}

    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.dismiss();
    }
}

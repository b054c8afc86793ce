/*
 * Negative-button handler for the insufficient-balance dialog; it only closes the dialog and opens
 * nothing else.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class AvatarStoreFragment$3 implements GTDialogInterface.OnClickListener {

    public AvatarStoreFragment$3(AvatarStoreFragment fragment) {}

    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Handles the negative button of the buy-confirm dialog: it records a click report with a fixed
 * id, then closes the dialog.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RcDialog;

public class AvatarStoreFragment$1 implements GTDialogInterface.OnClickListener {

    public AvatarStoreFragment$1(AvatarStoreFragment fragment) {}

    @Override
    public void onClick(RcDialog dialog, int which) {
        ReportUtil.recordClick(467);
        dialog.dismiss();
    }
}

/*
 * Positive button of the back-press dialog warning that the edited question differs from
 * originalQuestion; closing it keeps the edit on screen.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class ImproveBasicInfoActivity$7
implements GTDialogInterface.OnClickListener {
    public ImproveBasicInfoActivity$7(ImproveBasicInfoActivity activity) {
    }

    @Override
    public void onClick(RcDialog rcDialog, int which) {
        rcDialog.dismiss();
    }
}

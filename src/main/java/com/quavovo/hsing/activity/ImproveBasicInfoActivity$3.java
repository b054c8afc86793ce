/*
 * Button listener for the back-press dialog shown on a question-only entry with no question text;
 * closing the dialog keeps the user on the question step.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class ImproveBasicInfoActivity$3
implements GTDialogInterface.OnClickListener {
    public ImproveBasicInfoActivity$3(ImproveBasicInfoActivity activity) {
    }

    @Override
    public void onClick(RcDialog rcDialog, int which) {
        rcDialog.dismiss();
    }
}

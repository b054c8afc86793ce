/*
 * Positive button of the dialog shown when the open-question item is tapped while
 * openQuestionState is 2; dismissing it leaves the state unchanged.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class ImproveBasicInfoActivity$5
implements GTDialogInterface.OnClickListener {
    public ImproveBasicInfoActivity$5(ImproveBasicInfoActivity activity) {
    }

    @Override
    public void onClick(RcDialog rcDialog, int which) {
        rcDialog.dismiss();
    }
}

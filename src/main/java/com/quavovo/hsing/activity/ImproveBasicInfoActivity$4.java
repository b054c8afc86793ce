/*
 * Negative-button listener for the empty-question back-press dialog; it leaves the activity.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class ImproveBasicInfoActivity$4
implements GTDialogInterface.OnClickListener {
    public final ImproveBasicInfoActivity activity;

    public ImproveBasicInfoActivity$4(ImproveBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(RcDialog rcDialog, int which) {
        // With entryIndex 0, MainActivity is started and registerFinish reported before finish(),
        // as on the plain back path of the question step.
        if (this.activity.entryIndex == 0) {
            Intent intent = new Intent(this.activity, MainActivity.class);
            this.activity.startActivity(intent);
            this.activity.reportRegisterFinish();
        }
        this.activity.finish();
    }
}

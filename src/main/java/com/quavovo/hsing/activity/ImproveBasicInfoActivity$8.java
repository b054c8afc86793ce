/*
 * Negative button of the unsaved-question dialog: the edit is dropped and the activity finishes.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class ImproveBasicInfoActivity$8
implements GTDialogInterface.OnClickListener {
    public final ImproveBasicInfoActivity activity;

    public ImproveBasicInfoActivity$8(ImproveBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(RcDialog rcDialog, int which) {
        // With entryIndex 0 the user is sent on to MainActivity and registerFinish is reported
        // before finishing.
        if (activity.entryIndex == 0) {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.reportRegisterFinish();
        }
        this.activity.finish();
    }
}

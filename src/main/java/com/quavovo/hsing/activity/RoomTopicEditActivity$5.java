/*
 * Confirm button of the leave-without-saving dialog: it closes the dialog and finishes the
 * activity, which drops the unsaved edit.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class RoomTopicEditActivity$5 implements GTDialogInterface.OnClickListener {
    public RoomTopicEditActivity$5(RoomTopicEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final RcDialog dialog, int which) {
        dialog.cancel();
        this.activity.finish();
    }

    public final RoomTopicEditActivity activity;
}

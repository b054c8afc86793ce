/*
 * Cancel button of the same dialog: it only closes the dialog, so the user stays on the edit
 * screen; the activity argument is not kept.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class RoomTopicEditActivity$6 implements GTDialogInterface.OnClickListener {
    public RoomTopicEditActivity$6(RoomTopicEditActivity activity) {
    }

    @Override
    public void onClick(final RcDialog dialog, int which) {
        dialog.cancel();
    }
}

/*
 * Click handler for the close button of RoomChatDialogFragment.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RoomChatDialogFragment$3 implements View.OnClickListener {
    public final RoomChatDialogFragment fragment;

    public RoomChatDialogFragment$3(RoomChatDialogFragment dialogFragment) {
        fragment = dialogFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Dismissing runs the fragment's onDismiss, which invokes and then clears its dismiss
        // listener.
        fragment.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

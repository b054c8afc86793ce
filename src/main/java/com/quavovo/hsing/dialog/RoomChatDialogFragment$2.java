/*
 * Click handler for the back button, which takes the dialog from a private chat back to the
 * session list.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RoomChatDialogFragment$2 implements View.OnClickListener {
    public final RoomChatDialogFragment fragment;

    public RoomChatDialogFragment$2(RoomChatDialogFragment dialogFragment) {
        fragment = dialogFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int value = RoomChatDialogFragment.DEFAULT_VALUE;
        // showRoomList swaps the list fragment back into flroot and resets the header views.
        fragment.showRoomList();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

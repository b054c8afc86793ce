/*
 * Click handler for the follow button of RoomChatDialogFragment.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.NewFocusFansUtil;

public class RoomChatDialogFragment$1 implements View.OnClickListener {
    public final RoomChatDialogFragment fragment;

    public RoomChatDialogFragment$1(RoomChatDialogFragment dialogFragment) {
        fragment = dialogFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Reads the fragment's oppositeUid at tap time and passes id 3103, the same id that the
        // fragment's onEvent handles.
        NewFocusFansUtil.getInstance().subscribe(fragment.oppositeUid, 3103);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

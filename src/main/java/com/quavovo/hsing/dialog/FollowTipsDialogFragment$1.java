package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Click handler for the button in FollowTipsDialogFragment.
 */
public class FollowTipsDialogFragment$1 implements View.OnClickListener {
    public final FollowTipsDialogFragment fragment;

    public FollowTipsDialogFragment$1(FollowTipsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Closes the sheet before the click is tracked.
        this.fragment.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

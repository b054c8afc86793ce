/*
 * Handles the stay option of the exit dialog: it only closes the dialog, so the confession page
 * stays open, and then reports the click to the analytics tracker.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CourtingActivity$5 implements View.OnClickListener {
    public final CourtingActivity activity;

    public CourtingActivity$5(CourtingActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        activity.exitDialog.dismiss();
    	SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

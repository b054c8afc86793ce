/*
 * Handles the leave option of the exit dialog by finishing the confession activity and then
 * reporting the click to the analytics tracker.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CourtingActivity$6 implements View.OnClickListener {
    public final CourtingActivity activity;

    public CourtingActivity$6(CourtingActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        // Back press only shows the dialog, so this is how the dialog lets the user leave.
        activity.finish();
    	SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

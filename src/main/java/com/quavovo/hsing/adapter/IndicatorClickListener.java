/*
 * Click handler attached to photo indicator thumbnails: each click requires the adapter field to
 * be set, or it throws NullPointerException, and then reports the view to Sensors Data
 * auto-tracking.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Objects;

public class IndicatorClickListener implements View.OnClickListener {
    public PhotoIndicatorAdapter adapter;
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Objects.requireNonNull(adapter);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Video-call icon click. When a listener is set, it passes the clicked view and the bound item to
 * onVideoCallClick. With no listener, the click is only reported to analytics.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicListAdapter$16 implements View.OnClickListener {
    public final DynamicListAdapter adapter;
    public final DynamicItem item;

    public DynamicListAdapter$16(DynamicListAdapter adapter, DynamicItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.adapter.listener != null)
            this.adapter.listener.onVideoCallClick(view, this.item);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

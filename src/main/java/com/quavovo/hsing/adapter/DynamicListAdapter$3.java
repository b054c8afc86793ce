/*
 * More-icon click. If a listener is set, it passes the clicked view and the bound item to
 * onMoreClick, so the caller gets the tapped view as an anchor. The analytics click is reported
 * either way.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicListAdapter$3 implements View.OnClickListener {
    public final DynamicListAdapter adapter;
    public final DynamicItem item;

    public DynamicListAdapter$3(DynamicListAdapter adapter, DynamicItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.adapter.listener != null)
            this.adapter.listener.onMoreClick(view, this.item);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Sing icon click. With a listener set, items whose model is 0 or 2 go to onSingClick and every
 * other model goes to onSongPlay. The same 0-or-2 test sets the icon's selected state at bind
 * time, so a selected icon leads to onSingClick.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicListAdapter$7 implements View.OnClickListener {
    public final DynamicListAdapter adapter;
    public final DynamicItem item;

    public DynamicListAdapter$7(DynamicListAdapter adapter, DynamicItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.adapter.listener != null)
            if (this.item.getModel() != 0 && this.item.getModel() != 2) {
                this.adapter.listener.onSongPlay(this.item);
            } else {
                this.adapter.listener.onSingClick(this.item);
            }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Content click shared by the card itself, its text, the lyrics area and both lyric lines. It
 * opens song details for the item with the adapter's current playback progress, narrowed from long
 * to int, and then reports the click.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.dynamic.ui.activity.SongDetialsActivity;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicListAdapter$4 implements View.OnClickListener {
    public final DynamicListAdapter adapter;
    public final DynamicItem item;

    public DynamicListAdapter$4(DynamicListAdapter adapter, DynamicItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SongDetialsActivity.start(this.adapter.context, this.item, (int) this.adapter.progressValue);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

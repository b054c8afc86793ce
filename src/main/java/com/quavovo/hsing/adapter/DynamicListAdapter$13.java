/*
 * Comment count click. It records report click 763, opens song details on tab 2 with progress 0,
 * then adds a second report code chosen by the adapter's fromType.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.dynamic.ui.activity.SongDetialsActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ReportUtil;

public class DynamicListAdapter$13 implements View.OnClickListener {
    public final DynamicListAdapter adapter;
    public final DynamicItem item;

    public DynamicListAdapter$13(DynamicListAdapter adapter, DynamicItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ReportUtil.recordClick(763);
        // Unlike the gift icon handler, progress is fixed at 0 here rather than taken from
        // progressValue.
        SongDetialsActivity.startWithTab(this.adapter.context, this.item, 0, 2);
        // The mapping is 333 to 768, 222 to 767, 111 (through the break) to 766, and anything else
        // to no extra code.
        switch (this.adapter.fromType) {
            default:
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 333:
                ReportUtil.recordClick(768);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 222:
                ReportUtil.recordClick(767);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 111:
                break;
        }
        ReportUtil.recordClick(766);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Gift icon click. It opens song details on tab 1 with the adapter's current playback progress,
 * records report click 765, then records one more code chosen by the adapter's fromType.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.dynamic.ui.activity.SongDetialsActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ReportUtil;

public class DynamicListAdapter$12 implements View.OnClickListener {
    public final DynamicListAdapter adapter;
    public final DynamicItem item;

    public DynamicListAdapter$12(DynamicListAdapter adapter, DynamicItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // progressValue is a long narrowed to int. It holds the last value given to setProgress,
        // or 0 after resetPlayingViews.
        SongDetialsActivity.startWithTab(this.adapter.context, this.item, (int) this.adapter.progressValue, 1);
        ReportUtil.recordClick(765);
        // fromType 333 adds 768 and 222 adds 767. 111 reaches the break and adds 766 below, and
        // any other value adds nothing. Every path ends with the analytics view-click call.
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

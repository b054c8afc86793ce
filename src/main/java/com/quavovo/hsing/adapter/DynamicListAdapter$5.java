/*
 * Chat button click. It opens a private chat with the item's user, records report click 895 and
 * reports the view click to analytics. The chat button replaces the accost button when AccostCache
 * says the user was accosted, or after a successful accost.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ReportUtil;

public class DynamicListAdapter$5 implements View.OnClickListener {
    public final DynamicListAdapter adapter;
    public final DynamicItem item;

    public DynamicListAdapter$5(DynamicListAdapter adapter, DynamicItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        PrivateChatActivity.start(this.adapter.context, this.item.getUid());
        ReportUtil.recordClick(895);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

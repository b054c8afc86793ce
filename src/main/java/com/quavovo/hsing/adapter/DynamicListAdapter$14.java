/*
 * Avatar and user-info click for video cards. It opens the user space screen for the item's uid
 * and then reports the click to analytics. It does the same as the text-card avatar handler but is
 * bound in the video-holder branch of onBindItemViewHolder.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicListAdapter$14 implements View.OnClickListener {
    public final DynamicListAdapter adapter;
    public final DynamicItem item;

    public DynamicListAdapter$14(DynamicListAdapter adapter, DynamicItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        UserSpaceActivity.start(this.adapter.context, this.item.getUid());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

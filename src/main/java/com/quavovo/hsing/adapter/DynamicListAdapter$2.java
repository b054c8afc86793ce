/*
 * Avatar and user-info click for text, photo and sound cards. It opens the user space screen for
 * the item's uid, then reports the click to analytics. One instance is shared by the
 * userInfoLayout and the avatarGiftView of the same bound item.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicListAdapter$2 implements View.OnClickListener {
    public final DynamicListAdapter adapter;
    public final DynamicItem item;

    public DynamicListAdapter$2(DynamicListAdapter adapter, DynamicItem item) {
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

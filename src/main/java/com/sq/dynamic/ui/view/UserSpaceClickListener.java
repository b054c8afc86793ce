/*
 * Sends the user to the space of the uid of the item captured at construction, then logs a click
 * code chosen by the card's page.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ReportUtil;

public class UserSpaceClickListener implements View.OnClickListener {
    public final DynamicItem dynamicItem;
    public final DynamicItemView itemView;

    public UserSpaceClickListener(DynamicItemView itemView, DynamicItem dynamicItem) {
        this.itemView = itemView;
        this.dynamicItem = dynamicItem;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Opens the author's space.
        UserSpaceActivity.start(itemView.getContext(), dynamicItem.getUid());
        // Only pages 0 and 2 log a code; page 1 logs nothing here, unlike the like and comment
        // listeners.
        if (itemView.fromPage == 0){
            ReportUtil.recordClick(375);
        } else if (itemView.fromPage == 2){
            ReportUtil.recordClick(411);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

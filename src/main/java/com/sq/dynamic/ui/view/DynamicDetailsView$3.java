/*
 * Click handler that opens PrivateChatActivity for the item's uid in the details view's context
 * and then tracks the click for Sensors Data.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicDetailsView$3 implements View.OnClickListener {
    public final DynamicItem item;
    public final DynamicDetailsView detailsView;

    public DynamicDetailsView$3(DynamicDetailsView detailsView, DynamicItem item) {
        this.detailsView = detailsView;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // There is no null check here, so the item must be non-null when clicked.
        PrivateChatActivity.start(this.detailsView.getContext(), this.item.getUid());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

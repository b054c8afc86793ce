/*
 * Click handler that opens UserSpaceActivity for the item's own uid, not its from-uid, using the
 * details view's context, then reports the click for Sensors Data auto-tracking.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicDetailsView$2 implements View.OnClickListener {
    public final DynamicItem item;
    public final DynamicDetailsView detailsView;

    public DynamicDetailsView$2(DynamicDetailsView detailsView, DynamicItem item) {
        this.detailsView = detailsView;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // With a null item nothing opens, yet the click is still tracked below.
        if (this.item != null) {
            UserSpaceActivity.start(this.detailsView.getContext(), this.item.getUid());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

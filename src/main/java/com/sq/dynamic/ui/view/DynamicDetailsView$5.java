/*
 * Three steps run in order on each click: navigation in the details view's context, the ReportUtil
 * click record, and then Sensors Data auto-tracking.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ReportUtil;

/**
 * Opens the author's space and reports event 357. The item must be non-null.
 */
public class DynamicDetailsView$5 implements View.OnClickListener {
    public final DynamicItem item;
    public final DynamicDetailsView detailsView;

    public DynamicDetailsView$5(DynamicDetailsView detailsView, DynamicItem item) {
        this.detailsView = detailsView;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Because navigation comes first, an exception thrown here also skips both click records
        // below.
        UserSpaceActivity.start(this.detailsView.getContext(), this.item.getUid());
        ReportUtil.recordClick(357);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Click handler that subscribes to the item's uid through the NewFocusFansUtil singleton, passing
 * the fixed value 3103, and then tracks the click.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.NewFocusFansUtil;

public class DynamicDetailsView$6 implements View.OnClickListener {
    public final DynamicItem item;

    public DynamicDetailsView$6(DynamicDetailsView detailsView, DynamicItem item) {
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The item must be non-null, since getUid is called on it directly.
        NewFocusFansUtil.getInstance().subscribe(this.item.getUid(), 3103);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

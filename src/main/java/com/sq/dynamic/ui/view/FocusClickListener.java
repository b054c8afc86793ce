/*
 * Follows the item's author by passing the item's uid to the shared follow helper with source code
 * 3103, then logs a click code for the page the card is on.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ReportUtil;

public class FocusClickListener implements View.OnClickListener{
    public final DynamicItem dynamicItem;
    public final DynamicItemView itemView;

    public FocusClickListener(DynamicItemView itemView, DynamicItem dynamicItem) {
        this.itemView = itemView;
        this.dynamicItem = dynamicItem;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NewFocusFansUtil.getInstance().subscribe(dynamicItem.getUid(), 3103);
        // Only pages 0 and 2 log a code; page 1 and any other value log nothing here.
        if (itemView.fromPage == 0){
            ReportUtil.recordClick(374);
        } else if (itemView.fromPage == 2){
            ReportUtil.recordClick(412);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Forwards a click on an item control to the OnControlLisent registered on the DynamicItemView,
 * passing the clicked view and the item captured at construction, so the host decides what the
 * control does.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.DynamicItem;

public class ControlClickListener implements View.OnClickListener{
    public final DynamicItem dynamicItem;
    public final DynamicItemView itemView;

    public ControlClickListener(DynamicItemView itemView, DynamicItem dynamicItem) {
        this.itemView = itemView;
        this.dynamicItem = dynamicItem;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The listener is read at click time; with none registered, the click only reaches
        // analytics.
        if (itemView.controlListener != null) {
            itemView.controlListener.onClickItem(view , dynamicItem);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Opens song detail for the item captured when the listener was built, with the card's current
 * songId cast to int. Unlike SongDetailOpenListener, it keeps that captured item even if the card
 * is later bound to another item.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.dynamic.ui.activity.SongDetialsActivity;
import com.quavovo.hsing.model.DynamicItem;

public class SongDetailClickListener implements View.OnClickListener {
    public final DynamicItem dynamicItem;
    public final DynamicItemView itemView;

    public SongDetailClickListener(DynamicItemView itemView, DynamicItem dynamicItem) {
        this.itemView = itemView;
        this.dynamicItem = dynamicItem;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SongDetialsActivity.start(itemView.getContext(), dynamicItem, (int)itemView.songId);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Opens song detail for whichever item the card holds at click time, with its current songId cast
 * to int, so one listener can stay attached while the card is rebound.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.dynamic.ui.activity.SongDetialsActivity;

public class SongDetailOpenListener implements View.OnClickListener{
    public final DynamicItemView itemView;

    public SongDetailOpenListener(DynamicItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SongDetialsActivity.start(itemView.getContext(), itemView.dynamicItem, (int)itemView.songId);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

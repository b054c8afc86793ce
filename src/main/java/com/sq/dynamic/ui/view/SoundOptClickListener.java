/*
 * Play/stop toggle for the sound icon that also logs click codes by page. It flips the icon's
 * selection, sets the card's play state to match, and tells the host listener. It then reports
 * page 2 and page 1 clicks, with separate codes for play and stop.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ReportUtil;

public class SoundOptClickListener implements View.OnClickListener {
    public final DynamicItem dynamicItem;
    public final DynamicItemView itemView;

    public SoundOptClickListener(DynamicItemView itemView, DynamicItem dynamicItem) {
        this.itemView = itemView;
        this.dynamicItem = dynamicItem;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The icon flips even without a host listener; in that case no play-state change or
        // callback follows, so only the icon shows the new state.
        itemView.soundOptImage.setSelected(!itemView.soundOptImage.isSelected());
        if (itemView.controlListener != null) {
            if (itemView.soundOptImage.isSelected()) {
                itemView.updatePlayState(1);
                itemView.controlListener.onSoundSelected(itemView, dynamicItem);
                if (itemView.fromPage == 2) {
                    ReportUtil.recordClick(414);
                } else if (itemView.fromPage == 1) {
                    ReportUtil.recordClick(429);
                }
            } else {
                // State 2 stops playback but keeps the progress bar position, and the host hears
                // of it after the card has already reset itself. Page 0 logs nothing in either
                // branch.
                itemView.updatePlayState(2);
                itemView.controlListener.onSoundDeselected(itemView, dynamicItem);
                if (itemView.fromPage == 2) {
                    ReportUtil.recordClick(415);
                } else if (itemView.fromPage == 1) {
                    ReportUtil.recordClick(430);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

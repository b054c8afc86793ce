/*
 * Play/stop toggle for a card's sound control that works like SoundOptClickListener but logs no
 * click codes. The icon's new selection picks play state 1 with onSoundSelected, or state 2 with
 * onSoundDeselected.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.DynamicItem;

public class SoundSelectClickListener implements View.OnClickListener {
    public final DynamicItem dynamicItem;
    public final DynamicItemView itemView;

    public SoundSelectClickListener(DynamicItemView itemView, DynamicItem dynamicItem) {
        this.itemView = itemView;
        this.dynamicItem = dynamicItem;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Selection flips before the listener check, so with no host listener only the icon
        // changes.
        itemView.soundOptImage.setSelected(!itemView.soundOptImage.isSelected());
        if (itemView.controlListener != null) {
            if (itemView.soundOptImage.isSelected()) {
                itemView.updatePlayState(1);
                itemView.controlListener.onSoundSelected(itemView, dynamicItem);
            } else {
                itemView.updatePlayState(2);
                itemView.controlListener.onSoundDeselected(itemView, dynamicItem);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

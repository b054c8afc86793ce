/*
 * Click handler that flips soundOptButton on the details view and turns its new state into a play
 * state and a like or cancel-like callback. Without an OnControlLisent the click changes nothing
 * but is still tracked.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicDetailsView$9 implements View.OnClickListener {
    public final DynamicItem item;
    public final DynamicDetailsView detailsView;

    public DynamicDetailsView$9(DynamicDetailsView detailsView, DynamicItem item) {
        this.detailsView = detailsView;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.detailsView.controlLisent != null) {
            // Only the sound option button is toggled, not the clicked view. Its new state picks
            // the branch: selected gives applyPlayState(1) and onLike, and unselected gives
            // applyPlayState(2), which keeps the progress bar, and onCancelLike.
            this.detailsView.soundOptButton.setSelected(!this.detailsView.soundOptButton.isSelected());
            if (this.detailsView.soundOptButton.isSelected()) {
                this.detailsView.applyPlayState(1);
                this.detailsView.controlLisent.onLike(this.item);
            } else {
                this.detailsView.applyPlayState(2);
                this.detailsView.controlLisent.onCancelLike(this.item);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

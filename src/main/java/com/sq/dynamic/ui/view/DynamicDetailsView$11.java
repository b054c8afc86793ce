/*
 * Click handler that flips the details view's sound option button and turns its new state into a
 * play state plus a like or cancel-like callback. Nothing changes unless an OnControlLisent is
 * set, and the click is tracked either way.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicDetailsView$11 implements View.OnClickListener {
    public final DynamicItem item;
    public final DynamicDetailsView detailsView;

    public DynamicDetailsView$11(DynamicDetailsView detailsView, DynamicItem item) {
        this.detailsView = detailsView;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.detailsView.controlLisent != null) {
            // The button toggled is soundOptButton, not the clicked view. Selected runs
            // applyPlayState(1) then onLike. Unselected runs applyPlayState(2), which keeps the
            // progress bar, then onCancelLike.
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

/*
 * Click handler that toggles the clicked view's selected state and, if an OnControlLisent is
 * present, maps that state to applyPlayState and a like or cancel-like callback, then tracks the
 * click.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicDetailsView$12 implements View.OnClickListener {
    public final DynamicItem item;
    public final DynamicDetailsView detailsView;

    public DynamicDetailsView$12(DynamicDetailsView detailsView, DynamicItem item) {
        this.detailsView = detailsView;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Toggling before the listener check means that with no listener the view flips, yet
        // neither applyPlayState nor any callback runs.
        view.setSelected(!view.isSelected());
        if (this.detailsView.controlLisent != null) {
            if (view.isSelected()) {
                this.detailsView.applyPlayState(1);
                this.detailsView.controlLisent.onLike(this.item);
            } else {
                // Passing 2 stops the animations without resetting playingProgress.
                this.detailsView.applyPlayState(2);
                this.detailsView.controlLisent.onCancelLike(this.item);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

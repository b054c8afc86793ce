/*
 * Click handler that toggles the clicked view's selected state and, when an OnControlLisent is
 * set, turns the new state into a play state plus a like or cancel-like callback before tracking
 * the click.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicDetailsView$10 implements View.OnClickListener {
    public final DynamicItem item;
    public final DynamicDetailsView detailsView;

    public DynamicDetailsView$10(DynamicDetailsView detailsView, DynamicItem item) {
        this.detailsView = detailsView;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The flip comes before the listener check, so with no listener the view still changes
        // state but applyPlayState and both callbacks are skipped.
        view.setSelected(!view.isSelected());
        if (this.detailsView.controlLisent != null) {
            if (view.isSelected()) {
                this.detailsView.applyPlayState(1);
                this.detailsView.controlLisent.onLike(this.item);
            } else {
                // Type 2 stops the playing visuals but leaves the progress bar where it is.
                this.detailsView.applyPlayState(2);
                this.detailsView.controlLisent.onCancelLike(this.item);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Click handler that sends an accost to the item's user through AccostGitfActivity and, once the
 * result comes back, swaps the accost label for the accosted one on the details view.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.AccostGitfActivity;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicDetailsView$4 implements View.OnClickListener {
    public final DynamicItem item;
    public final DynamicDetailsView detailsView;

    public DynamicDetailsView$4(DynamicDetailsView detailsView, DynamicItem item) {
        this.detailsView = detailsView;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The uid is passed as its string form. The result arrives through the listener, and the
        // click is tracked right after the request starts, not after the result.
        AccostGitfActivity.sendAccost(this.detailsView.getContext(), this.item.getUid() + "", new AccostGitfActivity.AccostListener() {
            @Override
            public void onAccostResult(boolean success) {
                // On failure both labels stay as they are, so the accost label remains shown.
                if (success) {
                    DynamicDetailsView$4.this.detailsView.accostedTv.setVisibility(View.VISIBLE);
                    DynamicDetailsView$4.this.detailsView.accostTv.setVisibility(View.GONE);
                }
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Like toggle shared by the like text and the like animation. It works out the requested state
 * from the item's current flag and updates the animation at once. It then hands the change to the
 * adapter's listener, which also gets the like count label to update.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicListAdapter$11 implements View.OnClickListener {
    public final DynamicListAdapter adapter;
    public final DynamicItem item;
    public final DynamicListAdapter.DynamicViewHolder holder;

    public DynamicListAdapter$11(DynamicListAdapter adapter, DynamicItem item, DynamicListAdapter.DynamicViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // i is the requested state: 1 (like) when like_flag is not 1, otherwise 0 (unlike). The
        // item's own flag is not changed here.
        int i;
        if (this.item.getLike_flag() == 1) {
            i = 0;
        } else {
            i = 1;
        }
        // Liking plays the animation from the start. Unliking jumps straight back to frame 0
        // without playing it.
        if (i == 1) {
            this.holder.likeSvga.setSelected(true);
            this.holder.likeSvga.startAnimation();
        } else {
            this.holder.likeSvga.setSelected(false);
            this.holder.likeSvga.stepToPercentage(0.0D, false);
        }
        if (this.adapter.listener != null)
            this.adapter.listener.onLikeClick(this.holder.likeText, i, this.item);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

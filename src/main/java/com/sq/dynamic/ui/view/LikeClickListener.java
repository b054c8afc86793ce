/*
 * Toggles the like on the captured item. It plays or rewinds the like animation at once, then
 * sends a like or unlike through SongActionCore, then logs a page-specific click code.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.dynamic.SongActionCore;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ReportUtil;

public class LikeClickListener implements View.OnClickListener {
    public final DynamicItem dynamicItem;
    public final DynamicItemView itemView;

    public LikeClickListener(DynamicItemView itemView, DynamicItem dynamicItem) {
        this.itemView = itemView;
        this.dynamicItem = dynamicItem;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The flag is read before any request, so the animation shows the state after the click.
        // With flag 0, the animation plays toward liked, and the view's finish callback holds the
        // last frame because the view is selected. With flag 1, it jumps straight back to frame 0.
        boolean isSelected = dynamicItem.getLike_flag() !=1;
        if (isSelected) {
            itemView.likeSvga.setSelected(true);
            itemView.likeSvga.startAnimation();
        }else {
            itemView.likeSvga.setSelected(false);
            itemView.likeSvga.stepToPercentage(0,false);
        }
        // This listener does not change like_flag itself, so the same pre-click flag picks the
        // request.
        if (dynamicItem.getLike_flag() == 1) {
            SongActionCore.instance.unlikeBottle(dynamicItem.getUsid(), dynamicItem.getUid());
        } else {
            SongActionCore.instance.likeBottle(dynamicItem.getUsid(), dynamicItem.getUid());
        }

        // Pages 0, 2 and 1 log their own code; other values log nothing.
        if (itemView.fromPage == 0){
            ReportUtil.recordClick(376);
        } else if (itemView.fromPage == 2){
            ReportUtil.recordClick(417);
        }else if (itemView.fromPage == 1){
            ReportUtil.recordClick(431);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

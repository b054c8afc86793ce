/*
 * Opens the song detail screen on tab 2 for the item bound to the DynamicItemView, then logs a
 * click code chosen by the view's fromPage. It reads itemView.dynamicItem and songId at click time
 * instead of capturing them when the listener is built.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.dynamic.ui.activity.SongDetialsActivity;
import com.quavovo.hsing.utils.ReportUtil;

public class CommentClickListener implements View.OnClickListener {
    public final DynamicItemView itemView;

    public CommentClickListener(DynamicItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SongDetialsActivity.startWithTab(itemView.getContext(), itemView.dynamicItem, (int)itemView.songId,
                2);
        // Pages 0, 2 and 1 each log their own code; any other fromPage logs nothing.
        if (itemView.fromPage == 0){
            ReportUtil.recordClick(378);
        } else if (itemView.fromPage == 2){
            ReportUtil.recordClick(416);
        }else if (itemView.fromPage == 1){
            ReportUtil.recordClick(432);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Opens a gift view for the card's bound item, chosen by who is looking. The item's owner on page
 * 1 gets the gift rank screen for that item's usid and uid, and every other case gets song detail
 * on tab 1.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.dynamic.ui.activity.GiftRankActivity;
import com.sq.dynamic.ui.activity.SongDetialsActivity;
import com.quavovo.hsing.HSingApplication;

public class GiftRankClickListener implements View.OnClickListener {
    public final DynamicItemView itemView;


    public GiftRankClickListener(DynamicItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Both conditions must hold: fromPage is 1, and the item's uid equals the uid held by the
        // application instance. Viewing your own item on page 0 still goes to song detail.
        if (1 == itemView.fromPage &&
                itemView.dynamicItem.getUid() == HSingApplication.getInstance().getUid()) {
            GiftRankActivity.Companion.start(
                    itemView.getContext(), itemView.dynamicItem.getUsid(), itemView.dynamicItem.getUid());
        } else {
            SongDetialsActivity.startWithTab(itemView.getContext(), itemView.dynamicItem, (int)itemView.songId,
                    1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Click handler for a card's accost button. It records report click 894 and asks
 * AccostGitfActivity to send an accost to the item's user, using the adapter's context. When the
 * result callback reports success, the holder captured at bind time swaps its accost button for
 * the chat button.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.AccostGitfActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ReportUtil;

public class DynamicListAdapter$1 implements View.OnClickListener {
    public final DynamicListAdapter adapter;
    public final DynamicItem item;
    public final DynamicListAdapter.DynamicViewHolder holder;

    public DynamicListAdapter$1(DynamicListAdapter adapter, DynamicItem item, DynamicListAdapter.DynamicViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ReportUtil.recordClick(894);
        // The uid is passed in its decimal String form. A failed result (isSuccess false) leaves
        // both buttons as they were.
        AccostGitfActivity.sendAccost(this.adapter.context, "" + this.item.getUid(), new AccostGitfActivity.AccostListener() {
            @Override
            public void onAccostResult(boolean isSuccess) {
                if (isSuccess) {
                    holder.chatText.setVisibility(View.VISIBLE);
                    holder.accostText.setVisibility(View.GONE);
                }
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Variant of DynamicAdapter whose rows hide the sender avatar, the presence indicators and the
 * user info when created, and use fromPage 1. Binding checks those visibilities, so these rows
 * skip the presence block and the avatar's user-space listener. Their week-rank badges use the
 * last_week images.
 */
package com.sq.dynamic.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sq.dynamic.ui.view.DynamicItemView;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ReportUtil;

public class SoundListAdapter extends DynamicAdapter {
    public SoundListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Dispatches to the override below, so the hidden-header setup applies to every holder.
        return createItemHolder(parent, viewType);
    }

    @Override
    public void refreshItem(DynamicItem dynamicItem) {
        super.refreshItem(dynamicItem);
        // Runs after the base usid check and notification, and records a click with the fixed code
        // 131 on every call, whether or not the usid matched.
        ReportUtil.recordClick(131);
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.createItemHolder(parent, viewType);
        DynamicItemView dynamicItemView1 = holder.findView(R.id.dynamicItem);
        dynamicItemView1.publishTimeText.setVisibility(View.VISIBLE);
        dynamicItemView1.giftSenderView.setVisibility(View.GONE);
        dynamicItemView1.inRoomImage.setVisibility(View.GONE);
        dynamicItemView1.onlineText.setVisibility(View.GONE);
        dynamicItemView1.userInfoView.setVisibility(View.GONE);
        dynamicItemView1.setFromPage(1);
        return holder;
    }
}

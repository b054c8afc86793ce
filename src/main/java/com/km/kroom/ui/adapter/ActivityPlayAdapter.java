/*
 * Shows lucky-box activity entries as rows. Each row made by createItemHolder gets a red "receive"
 * label once, with rounded corners. onBindItemViewHolder then fills the row's icon, name and label
 * visibility from one LuckyBoxInfo.
 */
package com.km.kroom.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.KRoomCore;
import com.km.kroom.entity.LuckyBoxInfo;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class ActivityPlayAdapter extends BaseRecyAdapter {

    /**
     * Read once, when the adapter is constructed; every holder created later uses this value for
     * its corner layout.
     */
    public boolean rtl = Utils.isRtl();

    public BaseViewHolder createItemHolder(final ViewGroup parent) {
        final BaseViewHolder viewHolder = new BaseViewHolder(parent, R.layout.kroom_recy_item_activity_play);
        // The label text is the same for every row, so it is set once here; binding only switches
        // the label's visibility.
        viewHolder.setText2(R.id.tvLabel, HSingApplication.getStringRes(R.string.receive));
        int Radio = ViewUtil.defaultRadius;
        BGUtil bgUtil = BGUtil.create(viewHolder.findView(R.id.tvLabel));
        bgUtil.solidBackground(HSingApplication.getColorRes(R.color.color_ff6669), 0 , 0, 0);

        // the label's rounded corners face the start edge, mirrored for RTL layouts
        float f = Radio;
        // For a radius r the call gets (r, r, r, 0) in left-to-right layouts and (r, r, 0, r) in
        // right-to-left ones.
        bgUtil.setCornerRadii2(f, f, rtl ? 0 : f, rtl? f : 0);

        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object data) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        final LuckyBoxInfo info = (LuckyBoxInfo) data;
        // A client-side image resource, when present, takes priority over the entry's image field.
        if(info.clientImageRes != null){
            ImageLoader.Holder.INSTANCE.loader.displayImage(info.clientImageRes, viewHolder.findView(R.id.ivAction));
        }else{
            ImageLoader.Holder.INSTANCE.loader.displayImage(info.image, viewHolder.findView(R.id.ivAction));
        }

        // The label shows only when clientLable is Integer.MIN_VALUE and KRoomCore's
        // activityStatus is 1. Every path sets the visibility explicitly, so a recycled holder
        // never keeps a stale label.
        if (info.clientLable == Integer.MIN_VALUE){
            if (KRoomCore.getInstance().activityStatus == 1) {
                viewHolder.setVisibility(R.id.tvLabel, View.VISIBLE);
            } else {
                viewHolder.setVisibility(R.id.tvLabel, View.GONE);
            }
        }else {
            viewHolder.setVisibility(R.id.tvLabel, View.GONE);
        }

        viewHolder.setText2(R.id.tvName, info.name);
    }
}

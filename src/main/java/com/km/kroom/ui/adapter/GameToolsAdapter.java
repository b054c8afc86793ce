/*
 * Binds each ModToolsInfo row into the game tools item layout: the img url is loaded into the
 * image view by ImageLoader, and name and desc go into the two text views.
 */
package com.km.kroom.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.entity.RoomModelResInfo;
import com.km.live.R;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.sq.image.ImageLoader;

/**
 * The room's interactive games to pick from: icon, name and description of each tool.
 */
public class GameToolsAdapter extends BaseRecyAdapter<RoomModelResInfo.ModToolsInfo, BaseViewHolder> {

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.kroom_recy_item_game_tools);
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, RoomModelResInfo.ModToolsInfo item) {
        // A null item binds nothing, so the recycled row keeps whatever it showed before.
        if (item == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(item.img, (ImageView) holder.findView(R.id.ivIcon));
        holder.setText2(R.id.tvName, item.name);
        holder.setText2(R.id.tvDesc, item.desc);
    }
}

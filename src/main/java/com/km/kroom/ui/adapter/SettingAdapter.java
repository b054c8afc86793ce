/*
 * Renders each settings menu entry, given as a MoreSettingFragment.DropDownMenuItem, as a row with
 * an icon, a title, a subtitle and an optional dot.
 */
package com.km.kroom.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.ui.fragment.MoreSettingFragment;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;

public class SettingAdapter extends BaseRecyAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int i) {
        return createItemHolder(parent);
    }

    /**
     * Kept separate from onCreateItemViewHolder so other code can build the same row holder; the
     * view type argument is not used.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_setting);
        return holder;
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, Object data) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
        // Every data object must be a DropDownMenuItem; any other type throws ClassCastException
        // here.
        MoreSettingFragment.DropDownMenuItem menuItem = ((MoreSettingFragment.DropDownMenuItem) data);
        ImageLoader.Holder.INSTANCE.loader.displayImage(menuItem.iconRes, (ImageView) baseViewHolder.findView(R.id.ivAction));
        // A literal title wins; only when it is null or empty is the titleRes string resource
        // used.
        if (TextUtils.isEmpty(menuItem.title)) {
            baseViewHolder.setText2(R.id.tvTitle, HSingApplication.getStringRes(menuItem.titleRes));
        } else {
            baseViewHolder.setText2(R.id.tvTitle, menuItem.title);
        }
        baseViewHolder.setText2(R.id.tvTileSub, menuItem.subtitle);
        baseViewHolder.setVisibility(R.id.dotTip, menuItem.showDot ? View.VISIBLE : View.GONE);
    }
}

/*
 * Binds guide banner pages, each showing a bundled drawable, a title and a description. Holders
 * are the base class's BaseViewHolder built on a fixed layout, and each bind looks its three views
 * up by id through findView.
 */
package com.quavovo.hsing.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.quavovo.hsing.model.GuideBanner;

public class GuideBannerAdatper extends BaseRecyAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createBannerViewHolder(parent);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object data) {
        BaseViewHolder vh = (BaseViewHolder) holder;
        GuideBanner banner = (GuideBanner) data;
        ImageView imageView = (ImageView) vh.findView(R.id.image);
        // resid is a drawable resource id, so the image is set directly from app resources rather
        // than loaded from a URL.
        imageView.setImageResource(banner.resid);
        TextView titleView = (TextView) vh.findView(R.id.tv_title);
        titleView.setText(banner.title);
        TextView desView = (TextView) vh.findView(R.id.tv_des);
        desView.setText(banner.des);
    }

    public BaseViewHolder createBannerViewHolder(ViewGroup parent) {
        return  new BaseViewHolder(parent,R.layout.recy_item_guide_banner);
    }
}

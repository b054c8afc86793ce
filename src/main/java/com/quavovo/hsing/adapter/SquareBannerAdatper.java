/*
 * Shows square-page banners as images with rounded corners sized by dp2px(6.0F). One set of image
 * options puts a default banner drawable in place while loading, on error and as fallback. Rows
 * are plain BaseViewHolder instances over a fixed layout. Binding looks up the image view by id
 * and loads the banner's image into it.
 */
package com.quavovo.hsing.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.image.glide.PartitionRound;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.utils.ViewUtil;

public class SquareBannerAdatper extends BaseRecyAdapter {

    public ImageOptions imageOptions;

    public SquareBannerAdatper(){
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.fallbackRes = R.drawable.banner_default;
        builder.errorRes = R.drawable.banner_default;
        builder.placeholderRes = R.drawable.banner_default;
        builder.roundTransform = new PartitionRound(ViewUtil.dp2px(6.0F));
        imageOptions = new ImageOptions(builder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same banner holder.
        return createBannerHolder(parent);
    }



    public BaseViewHolder createBannerHolder(ViewGroup parent) {
        return new BaseViewHolder(parent, R.layout.recy_item_square_banner);
    }


    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object item) {
        BaseViewHolder vh = (BaseViewHolder)holder;
        BannerInfo banner = (BannerInfo)item;
        // The image view is found by id on every bind instead of being stored in a custom holder,
        // and the item must be a BannerInfo.
        ImageLoader.Holder.INSTANCE.loader.displayImage(banner.image, (ImageView) vh.findView(R.id.image),imageOptions);

    }
}

/*
 * Shows a strip of small photo thumbnails in a RecyclerView, one per BgPhotoItem. Each row is a
 * RoundImageView1 built in code rather than inflated. On binding it loads the item's photo URL and
 * gets a new IndicatorClickListener that holds a reference back to this adapter.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sq.image.ImageLoader;
import com.quavovo.hsing.model.BgPhotoItem;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.List;

/**
 * 大图指示器
 */

public class PhotoIndicatorAdapter extends RecyclerView.Adapter {

    public List<BgPhotoItem> items;
    public Context context;

    /**
     * The list is kept by reference, and getItemCount reads its size directly, so a null list
     * throws.
     */
    public PhotoIndicatorAdapter(Context context, List<BgPhotoItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each bordered thumbnail is fixed at 24 by 32 dp through RecyclerView layout params, and
        // ImageViewHolder later casts its itemView back to this type.
        RoundImageView1 imageView = new RoundImageView1(context);
        imageView.setType(1);
        imageView.setBorderRadius(3);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBorder(1, Color.parseColor("#5c5b67"));
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewUtil.dp2px(24), ViewUtil.dp2px(32)));
        return new ImageViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageLoader.Holder.INSTANCE.loader.displayImage(items.get(position).getPhoto(), ((ImageViewHolder) holder).imageView);
        // A new listener is created on every bind and points back to this adapter, which its
        // onClick requires to be non-null.
        IndicatorClickListener listener = new IndicatorClickListener();
        listener.adapter = this;
        ((ImageViewHolder) holder).imageView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {

    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView1 imageView;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = (RoundImageView1)itemView;
        }
    }
}

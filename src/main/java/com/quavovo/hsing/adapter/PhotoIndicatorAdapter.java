package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;

/**
 * 大图指示器
 */

public class PhotoIndicatorAdapter extends RecyclerView.Adapter {

    /**
     * Thumbnails are built in code with no layout file. Each is a bordered CENTER_CROP image, 24dp
     * wide and 32dp tall, bordered in #5c5b67.
     */
    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RoundImageView1 imageView = new RoundImageView1(null);
        imageView.setType(1);
        imageView.setBorderRadius(3);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBorder(1, Color.parseColor("#5c5b67"));
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewUtil.dp2px(24), ViewUtil.dp2px(32)));
        return new ImageViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding always throws.
        throw null;
    }

    @Override
    public int getItemCount() {
        // Counting always throws, so this adapter cannot be attached to a RecyclerView as it
        // stands.
        throw null;
    }

    public interface OnItemClickListener {

    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView1 imageView;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            // The item view must be the RoundImageView1 created in onCreateViewHolder, or this
            // cast fails.
            imageView = (RoundImageView1)itemView;
        }
    }
}

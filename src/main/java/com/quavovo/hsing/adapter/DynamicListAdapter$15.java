/*
 * Takes the cover bitmap loaded asynchronously for a video card and installs it as the player's
 * thumbnail. A null bitmap leaves the old thumbnail in place. Otherwise a new ImageView is built
 * from the adapter's context, and the old thumbnail view is cleared before the new one is set.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sq.image.LoadListener;

public class DynamicListAdapter$15 extends LoadListener {
    public final DynamicListAdapter adapter;
    public final DynamicListAdapter.DynamicVideoViewHolder holder;

    public DynamicListAdapter$15(DynamicListAdapter adapter, DynamicListAdapter.DynamicVideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onResourceReady(@NonNull Object resource) {
        Bitmap bitmap = (Bitmap) resource;
        if (bitmap != null) {
            ImageView imageView = new ImageView(this.adapter.context);
            imageView.setImageBitmap(bitmap);
            this.holder.videoPlayer.clearThumbImageView();
            this.holder.videoPlayer.setThumbImageView(imageView);
        }
    }
}

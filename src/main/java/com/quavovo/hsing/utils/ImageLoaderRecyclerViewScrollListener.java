/*
 * Pauses Universal Image Loader's loading whenever the RecyclerView is dragged or flung, and
 * resumes it once scrolling goes idle.
 */
package com.quavovo.hsing.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            ImageLoader.getInstance().pause();
        }else {
            ImageLoader.getInstance().resume();
        }
    }
}

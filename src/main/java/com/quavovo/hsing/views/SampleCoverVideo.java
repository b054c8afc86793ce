package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Video player that shows a cover picture (the thumb) until the video plays.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {
    public ImageView coverImage;

    public SampleCoverVideo(Context context) {
        super(context);
        initCover(context);
    }

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        initCover(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCover(context);
    }

    private void initCover(Context context) {
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(coverImage);
    }

    /**
     * Loads the cover from url, showing defaultRes while it loads and when it fails.
     */
    public void loadCoverImage(String url, int defaultRes) {
        Glide.with(getContext().getApplicationContext()).load(url).placeholder(defaultRes).error(defaultRes).into(coverImage);
    }
}

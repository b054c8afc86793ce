package com.km.kroom.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sq.image.ImageLoader;

/**
 * A full-screen layer that flies a gift's picture from the middle of the screen onto a target
 * (for example the host's avatar) and then removes it.
 */
public class SwoopAniView extends FrameLayout {

    public static final long DURATION = 800L;

    public SwoopAniView(Context context) {
        super(context);
    }

    public SwoopAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * x and y are the target's top-left corner on screen, size its width; the picture ends there
     * at that size.
     */
    public void play(String url, int x, int y, int size) {
        final ImageView image = new ImageView(getContext());
        int startSize = size * 2;
        addView(image, new LayoutParams(startSize, startSize));
        ImageLoader.getInstance().displayImage(url, image);

        int[] location = new int[2];
        getLocationOnScreen(location);
        image.setX((getWidth() - startSize) / 2f);
        image.setY((getHeight() - startSize) / 2f);
        // Scaling keeps the centre, so the end position is the target's centre less half the
        // start size.
        float endX = x - location[0] + size / 2f - startSize / 2f;
        float endY = y - location[1] + size / 2f - startSize / 2f;
        image.animate().x(endX).y(endY).scaleX(0.5f).scaleY(0.5f).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(image);
                    }
                }).start();
    }
}

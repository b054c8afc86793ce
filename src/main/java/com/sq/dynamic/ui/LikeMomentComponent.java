/*
 * Guide-view component whose view is a single SVGA image view set to play one loop. It is placed
 * with a caller-given horizontal offset and no vertical offset.
 */
package com.sq.dynamic.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.sq.view.SqSvgaImageView;
import com.sq.view.guideview.Component;

public class LikeMomentComponent implements Component {
    public int offset = 0;
    public LikeMomentComponent(Activity activiy, int offset) {
        this.offset = offset;
        likeAnimationView = new SqSvgaImageView(activiy.getLayoutInflater().getContext());
        likeAnimationView.setLoops(1);
    }

    @Override
    public int getAnchor() {
        return 5;
    }

    @Override
    public int getXOffset() {
        return offset;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    /**
     * Created in the constructor and returned unchanged by `getView`, so callers reach the same
     * view through this field.
     */
    public SqSvgaImageView likeAnimationView;

    @Override
    public View getView(LayoutInflater inflater) {
        return likeAnimationView;
    }
}

/*
 * SVGA animation callback for the end of a like animation. It shows and selects the liked view
 * and, for a TextView, puts back its compound drawables with `startDrawable` in the start slot.
 * Only `onFinished` does work; pause, step and repeat events are ignored.
 */
package com.sq.dynamic.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.opensource.svgaplayer.SVGACallback;

public final class LikeMomentCallback implements SVGACallback {

    public final View view;
    public final boolean skipDrawables;
    public final boolean rtl;
    public final Drawable startDrawable;
    public final Drawable[] drawables;

    public LikeMomentCallback(View view, boolean skipDrawables, boolean rtl, Drawable startDrawable, Drawable[] drawables) {
        this.view = view;
        this.skipDrawables = skipDrawables;
        this.rtl = rtl;
        this.startDrawable = startDrawable;
        this.drawables = drawables;
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onFinished() {
        try {
            view.setVisibility(View.VISIBLE);
            view.setSelected(true);
            try {
                // `drawables` must hold at least four entries, read from indices 1 to 3 as top,
                // end and bottom. A shorter array throws, is caught and printed, and leaves the
                // view visible and selected with its drawables unchanged and the tag not reset.
                if (view instanceof TextView && !skipDrawables) {
                    if (rtl) {
                        ((TextView) view).setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable,
                                drawables[1], drawables[2], drawables[3]);
                    } else {
                        ((TextView) view).setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable,
                                drawables[1], drawables[2], drawables[3]);
                    }
                    view.setTag(R.id.res_display_tag, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStep(int i, double v) {

    }

    @Override
    public void onRepeat() {

    }
}

/*
 * Runnable that ends a like-animation guide. It dismisses the guide if there is one, then shows
 * and selects the view. For a TextView not marked `skipDrawables`, it also restores the compound
 * drawables and resets `res_display_tag` to false. The view update matches
 * `LikeMomentCallback.onFinished`, with the guide dismissal in front.
 */
package com.sq.dynamic.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.sq.view.guideview.Guide;

public final class LikeMomentDismissRunnable implements Runnable {

    public final Guide guide;
    public final View view;
    public final boolean skipDrawables;
    public final boolean rtl;
    public final Drawable startDrawable;
    public final Drawable[] drawables;

    public LikeMomentDismissRunnable(Guide guide, View view, boolean skipDrawables, boolean rtl, Drawable startDrawable, Drawable[] drawables) {
        this.guide = guide;
        this.view = view;
        this.skipDrawables = skipDrawables;
        this.rtl = rtl;
        this.startDrawable = startDrawable;
        this.drawables = drawables;
    }

    @Override
    public void run() {
        if (guide != null) {
            guide.dismiss();
        }
        view.setVisibility(View.VISIBLE);
        view.setSelected(true);
        if (view instanceof TextView) {
            // Only the drawable restore is guarded. Fewer than four entries in `drawables` throws,
            // is caught and printed, and leaves the view visible and selected with its old
            // drawables and the tag not reset.
            try {
                if (!skipDrawables) {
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
        }
    }


}

/*
 * Shrinks ViewPager pages as they move off center: scale runs from 1.0 at position 0 down to 0.96
 * at positions -1 and 1, applied to height always and to width only when scaleHorizontally is set.
 */
package com.quavovo.hsing.views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    public final boolean scaleHorizontally;

    public ScalePageTransformer(boolean z) {
        this.scaleHorizontally = z;
    }

    @Override // androidx.viewpager.widget.ViewPager.PageTransformer
    public void transformPage(@NonNull View view, float f) {
        if (f < -1.0f) {
            f = -1.0f;
        } else if (f > 1.0f) {
            f = 1.0f;
        }
        // Example: position 0.5 gives 0.96 + 0.5 × 0.04 = 0.98; positions past ±1 were clamped, so
        // scale never drops below 0.96.
        float f2 = ((1.0f - Math.abs(f)) * 0.04000002f) + 0.96f;
        if (this.scaleHorizontally) {
            view.setScaleX(f2);
        }
        view.setScaleY(f2);
    }
}

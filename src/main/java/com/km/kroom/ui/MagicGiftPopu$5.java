/*
 * One-shot layout listener that waits until the anchor has a positive height, then unregisters
 * itself and shows the popup at the anchor.
 */
package com.km.kroom.ui;

import android.view.View;
import android.view.ViewTreeObserver;

public class MagicGiftPopu$5 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View anchorView;
    public final MagicGiftPopu popu;

    public MagicGiftPopu$5(MagicGiftPopu popu, View anchorView) {
        this.popu = popu;
        this.anchorView = anchorView;
    }

    @Override
    public void onGlobalLayout() {
        // A zero height means the anchor has not been laid out yet, so the listener stays
        // registered for the next layout pass.
        if (anchorView.getHeight() <= 0) {
            return;
        }
        anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.popu.showAtView(anchorView);
    }
}

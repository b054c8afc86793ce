/*
 * Places one play-once SVGA effect over a pair of views inside the owner's container. It positions
 * the effect from the window coordinates of the container, an anchor view and a target view. A
 * view is taken from the owner's shared cache when one is present; otherwise a new one is built
 * and wired to CpShowRemoveCallback. The view is then added with computed margins and started.
 * Sizes and locations are read when the task runs, so a placement comes out only once the views
 * have been laid out.
 */
package com.km.kroom.ui;

import android.view.View;
import android.widget.FrameLayout;

import common.app.util.helper.LabelTextBinder;

import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Utils;

    public class CpShowTask implements Runnable {
        public final CpShowView owner;
        public final View anchorView;
        public final View targetView;
        public final int alignMode;

        public CpShowTask(CpShowView cpShowView, View anchorView, View targetView, int alignMode) {
            owner = cpShowView;
            this.anchorView = anchorView;
            this.targetView = targetView;
            this.alignMode = alignMode;
        }

        @Override
        public final void run() {
            int anchorViewWidth = anchorView.getWidth();
            int targetViewWidth = targetView.getWidth();
            int anchorViewHeight = anchorView.getHeight();
            int targetViewHeight = targetView.getHeight();
            // Bails out only when both widths are zero or negative, that is, when neither view has
            // been measured; one measured view is enough to go on.
            if (anchorViewWidth <= 0 && targetViewWidth <= 0) {
                return;
            }
            SqSvgaImageView view = null;
            // The cache list is shared through the owner, so taking its first entry is guarded by
            // the list's own monitor.
            synchronized (owner.cachedViews) {
                if (!owner.cachedViews.isEmpty()) {
                    view = owner.cachedViews.remove(0);
                }
            }
            // A fresh view loads the asset and plays once, with a callback that removes it from
            // the container when it finishes or pauses.
            if (view == null) {
                view = new SqSvgaImageView(HSingApplication.getInstance());
                view.setFromAssets("svga/kroom/cp_in_seat.svga");
                view.setLoops(1);
                view.setCallback(new CpShowRemoveCallback(owner, view));
            }


            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(CpShowView.cpShowSize, CpShowView.cpShowSize);
            // All three locations are window coordinates, so subtracting the container's position
            // turns them into offsets inside the container.
            int[] containerLocations = new int[2];
            owner.container.getLocationInWindow(containerLocations);
            int[] anchorViewLocations = new int[2];
            anchorView.getLocationInWindow(anchorViewLocations);
            int[] targetViewLocations = new int[2];
            targetView.getLocationInWindow(targetViewLocations);
            // Mode 0 centres the effect horizontally on the span from the anchor's left edge to
            // the target's right edge. Any other mode centres it on a target-wide strip starting
            // at the anchor, and vertically on the span from the anchor's top to the target's
            // bottom. The RTL branches measure the start margin from the container's measured
            // width.
            if (alignMode == 0) {
                // right-to-left layouts measure the start margin from the container's right edge
                if (Utils.isRtl()) {
                    layoutParams.setMarginStart(owner.container.getMeasuredWidth() - targetViewLocations[0] - (targetViewWidth + (anchorViewLocations[0] - targetViewLocations[0]) + CpShowView.cpShowSize) / 2);
                } else {
                    // Example: container at x=0, anchor at x=100, target at x=300 with width 100,
                    // effect 120: 100 + (100 + 200) / 2 - 60 = 190, so the effect's centre lands
                    // at 250, midway between 100 and 400.
                    layoutParams.setMarginStart(anchorViewLocations[0] - containerLocations[0] + (targetViewWidth + (targetViewLocations[0] - anchorViewLocations[0])) / 2 - CpShowView.cpShowSize / 2);
                }
                layoutParams.topMargin = LabelTextBinder.centeredOffset(anchorViewHeight, CpShowView.cpShowSize, 2, anchorViewLocations[1] - containerLocations[1]);
            } else {
                if (Utils.isRtl()) {
                    layoutParams.setMarginStart(owner.container.getMeasuredWidth() - targetViewLocations[0] - (targetViewWidth + CpShowView.cpShowSize) / 2);
                } else {
                    layoutParams.setMarginStart(LabelTextBinder.centeredOffset(targetViewWidth, CpShowView.cpShowSize, 2, anchorViewLocations[0] - containerLocations[0]));
                }
                // Example: anchor top 50, target top 150 with height 100, container top 0, effect
                // 120: 50 + (100 + 100 - 120) / 2 = 90, centring the effect on the span 50 to 250.
                layoutParams.topMargin = anchorViewLocations[1] - containerLocations[1] + (targetViewLocations[1] - anchorViewLocations[1] + targetViewHeight - CpShowView.cpShowSize) / 2;
            }
            // The margins position the view within the container; the animation starts at once,
            // whether the view was reused or new.
            owner.container.addView(view, layoutParams);
            view.startAnimation();
        }
    }

/*
 * An SVGA playback callback that takes a finished or paused effect view back out of the owner's
 * container. CpShowTask attaches one to each effect view it creates. Removal is posted to the
 * container instead of being done inside the callback, and nothing is posted when the owner's
 * container is null.
 */
package com.km.kroom.ui;

import android.widget.FrameLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.sq.view.SqSvgaImageView;

    public class CpShowRemoveCallback implements SVGACallback {
        public final CpShowView owner;
        public final SqSvgaImageView view;

        public CpShowRemoveCallback(CpShowView cpShowView, SqSvgaImageView svgaView) {
            owner = cpShowView;
            view = svgaView;
        }

        @Override
        public final void onFinished() {
            FrameLayout container = owner.container;
            if (container != null) {
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        owner.container.removeView(view);
                    }
                });
            }
        }

        @Override
        public final void onPause() {
            FrameLayout container = owner.container;
            if (container != null) {
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        owner.container.removeView(view);
                    }
                });
            }
        }

        /**
         * Progress and loop events need no action, since CpShowTask sets each new view to play a
         * single loop.
         */
        @Override
        public final void onStep(int i, double v) {

        }

        @Override
        public final void onRepeat() {

        }
    }

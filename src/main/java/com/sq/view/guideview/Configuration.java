/*
 * Plain settings holder that a Guide reads when it builds and handles its MaskView; by default the
 * layer is opaque, the cutout is a rounded rectangle and touches dismiss.
 */
package com.sq.view.guideview;

import android.view.View;

/**
 * Settings a GuideBuilder collects for the Guide it creates.
 */
public class Configuration {
    public View mTargetView;
    public int mAlpha = 255;
    public int mCorner;
    public int mPadding;
    public int mGraphStyle = MaskView.ROUNDRECT;
    public boolean mOverlayTarget;
    public boolean mOutsideTouchable;
    public boolean mAutoDismiss = true;
    public int mEnterAnimationId = -1;
    public int mExitAnimationId = -1;
}

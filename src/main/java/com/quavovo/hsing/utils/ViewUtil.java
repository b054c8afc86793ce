/*
 * Converts dp to pixels with the display density and reads screen and system bar sizes. The shared
 * sizes below are converted once, when the class loads, from the system density, while the Context
 * overloads use that context's own resources.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes, dp to pixel conversion and the pixel sizes shared by several screens.
 */
public class ViewUtil {

    /**
     * These are fixed at class load, so a later change in density is not reflected in them;
     * several share one value, such as margin and horizontalMargin at 15dp.
     */
    public static final float cornerRadius = dp2pxFloat(10f);
    public static final float CORNER_RADIUS = dp2pxFloat(8f);
    public static final float DEFAULT_RADIUS = dp2pxFloat(6.67f);
    public static final int defaultRadius = dp2px(10f);
    public static final float radius = dp2pxFloat(8f);
    public static final float itemRadius = dp2pxFloat(8f);
    public static final float labelRadius = dp2pxFloat(10f);
    public static final float labelCornerRadius = dp2pxFloat(9f);
    public static final float topCornerRadius = dp2pxFloat(16.67f);
    public static final int topLayerInset = dp2px(40f);
    public static final int msgActionSize = dp2px(40f);
    public static final int lineWidth = dp2px(1f);
    public static final int borderWidth = dp2px(2f);
    public static final int itemSpacing = dp2px(5f);
    public static final int titleSpacing = dp2px(5f);
    public static final int horizontalMargin = dp2px(15f);
    public static final int margin = dp2px(15f);
    public static final int END_MARGIN = dp2px(12f);
    public static final int BOTTOM_MARGIN = dp2px(120f);
    public static final int iconSize = dp2px(14f);
    public static final int emojiSize = dp2px(20f);
    public static final int imageSize = dp2px(60f);
    public static final int fadingEdgeSize = dp2px(20f);
    public static final int footerHeight = dp2px(80f);
    public static final int bottomSpaceHeight = dp2px(80f);

    /**
     * dp in pixels on this device, rounded.
     */
    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 is 27.5, plus 0.5
        // gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Unrounded, for corner radii: 6.67dp at density 3 gives 20.01.
     */
    public static float dp2pxFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The context's metrics can differ from the system ones when its resources carry their own
     * configuration.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    /**
     * 0 when the device has no navigation bar height.
     */
    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        // Looks up the framework's dimen of that name; an id of 0 means the platform does not
        // define it, which reads as 0 pixels.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

/*
 * Holds the container that CpShowTask adds effect views to, a lock-guarded cache of reusable
 * effect views, and the fixed effect size of 120 dp in pixels.
 */
package com.km.kroom.ui;

import android.widget.FrameLayout;

import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CpShowView {
    public FrameLayout container;
    public List<SqSvgaImageView> cachedViews = new ArrayList<>();
    public static final int cpShowSize = ViewUtil.dp2px(120.0F);

    public CpShowView(FrameLayout container) {
        this.container = container;
    }
}

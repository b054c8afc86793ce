package com.km.kroom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The room's divination mascot. It steps aside (hidden) while a gift animation plays over the
 * room and comes back when the gift queue is idle again.
 */
public class XiaoyinDivineView extends FrameLayout {

    public boolean giftIdle = true;

    public XiaoyinDivineView(Context context) {
        super(context);
    }

    public XiaoyinDivineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGiftIdle(boolean idle) {
        giftIdle = idle;
        setVisibility(idle ? VISIBLE : INVISIBLE);
    }
}

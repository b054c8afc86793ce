package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Round image with a ring around it. The ring is 1.5dp wide and transparent until a width or
 * colour is set, and can be switched off with setDrawStroke(false).
 */
public class BorderRoundImageView extends CircleImageView {
    public int borderWidth;
    public boolean drawStroke = true;

    public BorderRoundImageView(Context context) {
        this(context, null);
    }

    public BorderRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderWidth = (int) (1.5f * context.getResources().getDisplayMetrics().density + 0.5f);
        setBorderColor(Color.TRANSPARENT);
        applyBorder();
    }

    public void setmBorder(int width) {
        borderWidth = width;
        applyBorder();
    }

    public void setmBorderColor(int color) {
        setBorderColor(color);
    }

    public void setDrawStroke(boolean drawStroke) {
        this.drawStroke = drawStroke;
        applyBorder();
    }

    private void applyBorder() {
        setBorderWidth(drawStroke ? borderWidth : 0);
    }
}

/*
 * Builds a tag made of an optional icon and a text label, styled from XML attributes and
 * changeable later through setters. The constructor reads the attributes into fields, inflates the
 * child layout into this view, then applies icon visibility, text color and the background.
 * setStyle, setIconRes and setTextColor repeat those steps for one aspect each, and setText also
 * hides the whole tag when the text is empty.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.km.live.R;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class PairTagView extends ConstraintLayout {
    public int iconRes;
    public int textColor;
    public int backgroundColor;
    public int strokeColor;
    public int strokeWidth;
    public ImageView iconView;
    public TextView textView;

    public PairTagView(Context context) {
        this(context, null);
    }

    public PairTagView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PairTagView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Styleable indices 1, 4, 0, 2 and 3 feed icon, text color, background, stroke color and
        // stroke width; unset values fall back to 0, except text color, which falls back to
        // color_645e82.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.PairTagView, i, 0);
        this.iconRes = obtainStyledAttributes.getResourceId(1, 0);
        this.textColor = obtainStyledAttributes.getColor(4, getResources().getColor(R.color.color_645e82));
        this.backgroundColor = obtainStyledAttributes.getColor(0, 0);
        this.strokeColor = obtainStyledAttributes.getColor(2, 0);
        this.strokeWidth = obtainStyledAttributes.getDimensionPixelSize(3, 0);
        // Recycled before inflating, since every attribute is already copied into fields.
        obtainStyledAttributes.recycle();
        // Passing this as root attaches the inflated children directly to this layout, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_pair_personal_tag, this);
        this.iconView = (ImageView) findViewById(R.id.ivIcon);
        this.textView = (TextView) findViewById(R.id.tvText);
        // A resource id of 0 means no icon: the icon view is set to GONE (8) and takes no space;
        // otherwise it is VISIBLE (0).
        if (this.iconRes == 0) {
            this.iconView.setVisibility(8);
        } else {
            this.iconView.setVisibility(0);
            this.iconView.setImageResource(this.iconRes);
        }
        this.textView.setTextColor(this.textColor);
        BGUtil.create(this).solidBackground(this.backgroundColor, ViewUtil.dp2px(15.0f), this.strokeWidth, this.strokeColor);
    }

    public void setStyle(int i, int i2, int i3) {
        this.backgroundColor = i;
        this.strokeColor = i2;
        this.strokeWidth = i3;
        // Arguments arrive as background, stroke color, stroke width but are passed on as
        // background, 15 dp in pixels, width, color.
        BGUtil.create(this).solidBackground(i, ViewUtil.dp2px(15.0f), i3, i2);
    }

    public void setIconRes(int i) {
        this.iconRes = i;
        if (i == 0) {
            this.iconView.setVisibility(8);
        } else {
            this.iconView.setVisibility(0);
            this.iconView.setImageResource(i);
        }
    }

    public void setText(String str) {
        this.textView.setText(str);
        // Null or empty text hides the whole tag as GONE, not only the label.
        if (TextUtils.isEmpty(str)) {
            setVisibility(8);
        } else {
            setVisibility(0);
        }
    }

    public void setTextColor(int i) {
        this.textColor = i;
        this.textView.setTextColor(i);
    }
}

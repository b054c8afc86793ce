/*
 * Builds a four-swatch pen colour picker for the draw game and keeps it in step with
 * DrawViewDelegate. d inflates the picker, paints each swatch as a white-ringed oval in its colour
 * and marks the current one. A tap on a swatch's container sets color, moves the mark and passes
 * the colour to delegate.setPenColor. The four ARGB constants must match exactly across d,
 * updateSelection and onClick, since the marked swatch is found by equality.
 */
package com.km.kroom.game.internal;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.view.guideview.Component;
import com.quavovo.hsing.utils.ViewUtil;

public class SelectColorComponent implements Component, View.OnClickListener {
    public ImageView black, pink, blue, green;
    public DrawViewDelegate delegate;
    /**
     * Current pen colour as ARGB, set by the constructor and by taps; a value that is none of the
     * four swatch colours makes updateSelection change no swatch image.
     */
    public int color;

    public SelectColorComponent(DrawViewDelegate delegate, int color) {
        this.delegate = delegate;
        this.color = color;
    }

    @Override
    public View d(LayoutInflater inflater) {

        // Inflated with no parent, so the root's layout attributes from the XML are not applied
        // here.
        View view = inflater.inflate(R.layout.kroom_draw_select_color, null);

        black = view.findViewById(R.id.black);
        pink = view.findViewById(R.id.pink);
        blue = view.findViewById(R.id.blue);
        green = view.findViewById(R.id.green);

        // Taps are taken on the ff container views, while the selection mark goes on the inner
        // images found above.
        view.findViewById(R.id.ffBlack).setOnClickListener(this);
        view.findViewById(R.id.ffPink).setOnClickListener(this);
        view.findViewById(R.id.ffBlue).setOnClickListener(this);
        view.findViewById(R.id.ffGreen).setOnClickListener(this);

        GradientDrawable drawableBlack = new GradientDrawable();
        drawableBlack.setColor(0xFF171717);
        // Each swatch ring is 1 dp of opaque white around its filled oval.
        drawableBlack.setStroke(ViewUtil.dp2px(1), 0xFFFFFFFF);
        drawableBlack.setShape(GradientDrawable.OVAL);
        black.setBackground(drawableBlack);

        GradientDrawable drawablePink = new GradientDrawable();
        drawablePink.setColor(0xFFF371A2);
        drawablePink.setStroke(ViewUtil.dp2px(1), 0xFFFFFFFF);
        drawablePink.setShape(GradientDrawable.OVAL);
        pink.setBackground(drawablePink);

        GradientDrawable drawableBlue = new GradientDrawable();
        drawableBlue.setColor(0xFF72A6FF);
        drawableBlue.setStroke(ViewUtil.dp2px(1), 0xFFFFFFFF);
        drawableBlue.setShape(GradientDrawable.OVAL);
        blue.setBackground(drawableBlue);

        GradientDrawable drawableGreen = new GradientDrawable();
        drawableGreen.setColor(0xFF01D6D7);
        drawableGreen.setStroke(ViewUtil.dp2px(1), 0xFFFFFFFF);
        drawableGreen.setShape(GradientDrawable.OVAL);
        green.setBackground(drawableGreen);

        // updateSelection needs the four images found above; before d runs they are still null.
        updateSelection();
        return view;
    }

    public void updateSelection() {
        // Exactly one swatch gets the mark and the other three are cleared with resource 0.
        if (color == 0xFF171717) {
            black.setImageResource(R.drawable.kroom_draw_color_select);
            pink.setImageResource(0);
            blue.setImageResource(0);
            green.setImageResource(0);
        } else if (color == 0xFFF371A2) {
            black.setImageResource(0);
            pink.setImageResource(R.drawable.kroom_draw_color_select);
            blue.setImageResource(0);
            green.setImageResource(0);
        } else if (color == 0xFF72A6FF) {
            black.setImageResource(0);
            pink.setImageResource(0);
            blue.setImageResource(R.drawable.kroom_draw_color_select);
            green.setImageResource(0);
        } else if (color == 0xFF01D6D7) {
            black.setImageResource(0);
            pink.setImageResource(0);
            blue.setImageResource(0);
            green.setImageResource(R.drawable.kroom_draw_color_select);
        }
    }

    @Override
    public int a() {
        return 2;
    }

    @Override
    public int b() {
        return 0;
    }

    @Override
    public int e() {
        return 32;
    }

    @Override
    public int c() {
        return -9;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // An id not in the switch keeps the old colour, yet the selection refresh and setPenColor
        // still run.
        switch (v.getId()) {
            case R.id.ffBlack:
                color = 0xFF171717;
                break;
            case R.id.ffPink:
                color = 0xFFF371A2;
                break;
            case R.id.ffBlue:
                color = 0xFF72A6FF;
                break;
            case R.id.ffGreen:
                color = 0xFF01D6D7;
                break;
        }

        updateSelection();

        // The delegate gets the colour after the mark is updated, on every tap, even when the
        // colour did not change.
        delegate.setPenColor(color);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

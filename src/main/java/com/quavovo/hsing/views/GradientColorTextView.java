/*
 * A text view that replaces normal TextView drawing with its own. On each draw it sets a vertical
 * gradient shader on the view's paint, from opaque white at the top to 0x99-alpha white at the
 * bottom. It then draws the text through a new StaticLayout.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientColorTextView extends AppCompatTextView {

    public int         height = 0;
    public TextPaint   paint;
    public Rect        textBounds = new Rect();
    public LinearGradient gradient;

    public GradientColorTextView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    @Override
    public void onDraw(Canvas canvas) {
        height = getMeasuredHeight();
        paint = getPaint();
        String textValue = getText().toString();
        paint.getTextBounds(textValue, 0, textValue.length(), textBounds);
        // The gradient spans the view's full measured height, not just the text's bounds.
        gradient = new LinearGradient(
                0, 0, 0, height,
                new int[]{Color.parseColor("#ffffffff"), Color.parseColor("#99ffffff")}
                , null
                , Shader.TileMode.REPEAT);
        // getPaint is the TextView's own paint, so the shader stays set on it after this draw.
        paint.setShader(gradient);
        // Lays the text out at the measured width with ALIGN_OPPOSITE, a spacing multiplier of 1
        // and no extra spacing or padding. The view's own gravity, padding and line spacing are
        // not used, and super.onDraw is never called.
        StaticLayout layout = new StaticLayout(
                new StringBuffer(textValue)
                , paint
                , getMeasuredWidth()
                , Layout.Alignment.ALIGN_OPPOSITE
                , 1.0F
                , 0.0F
                , false);
        canvas.translate(0, 0);
        layout.draw(canvas);
    }
}

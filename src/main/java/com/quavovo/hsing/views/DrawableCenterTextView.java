/*
 * Centres a TextView's text together with its compound drawables by shifting the canvas before
 * TextView draws. It takes the widest line, or the full text width for single-line text capped at
 * the view width, and adds each drawable's width and padding. It then shifts the canvas by half
 * the free space. With an end drawable it also sets padding on one side to the leftover width,
 * remembering the last value. Touch events turn the activated state on while pressed.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavovo.hsing.utils.Constants;

public class DrawableCenterTextView extends AppCompatTextView {

    private int lastPaddingOffset;

    public DrawableCenterTextView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        float textWidth = 0;
        // Absolute drawables are used if any is set; otherwise it falls back to the relative ones,
        // where index 0 is start and index 2 is end.
        boolean useAbsoluteCoordinate = false;
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                useAbsoluteCoordinate = true;
                break;
            }
        }
        if (!useAbsoluteCoordinate) {
            drawables = getCompoundDrawablesRelative();
        }
        // Multi-line text takes the width of its widest laid-out line.
        if (getMaxLines() != 1 && getLayout() != null) {
            for (int i = 0; i < getLayout().getLineCount(); i++) {
                float lineWidth = getLayout().getLineWidth(i);
                if (lineWidth > textWidth) {
                    textWidth = lineWidth;
                }
            }
        } else {
            textWidth = getPaint().measureText(getText().toString());
            // Single-line text is capped at the measured width so the shift never goes negative
            // from overflow alone.
            if (getMaxLines() == 1 && textWidth > getMeasuredWidth()) {
                textWidth = getMeasuredWidth();
            }
        }
        if (drawables != null) {
            Drawable leftDrawable = drawables[0];
            if (leftDrawable != null) {
                float drawablePadding = getCompoundDrawablePadding();
                textWidth += drawablePadding + leftDrawable.getIntrinsicWidth();
                int dir = Constants.isRtlLanguage() ? -1 : 1;
                // For a width of 300, text of 100, a drawable of 20, padding of 8 and side
                // paddings of 10 each, textWidth is 128 and the shift is (300 - 128 - 20) / 2 =
                // 76, mirrored to -76 for RTL.
                canvas.translate(dir * (getWidth() - textWidth - getPaddingEnd() - getPaddingStart()) / 2, 0);
            }

            Drawable rightDrawable = drawables[2];
            if (rightDrawable != null) {
                float drawablePadding = getCompoundDrawablePadding();
                textWidth += drawablePadding + rightDrawable.getIntrinsicWidth();
                if (Constants.isRtlLanguage()) {
                    // Setting padding asks for a new layout and redraw, so the offset is cached
                    // and padding is reset only when it changes.
                    int offset = (int) (getWidth() - textWidth);
                    if (offset != lastPaddingOffset) {
                        lastPaddingOffset = offset;
                        setPaddingRelative(offset, 0, 0, 0);
                    }
                } else {
                    int offset = (int) (getWidth() - textWidth);
                    if (offset != lastPaddingOffset) {
                        lastPaddingOffset = offset;
                        setPaddingRelative(0, 0, offset, 0);
                    }
                }
                canvas.translate((getWidth() - textWidth) / 2, 0);
            }
            // With no side drawables, only the text width is centred inside the padding.
            if (leftDrawable == null && rightDrawable == null) {
                canvas.translate((getWidth() - textWidth - getPaddingEnd() - getPaddingStart()) / 2, 0);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activated is on while the finger is down and cleared on release or cancel; other actions
        // leave it unchanged, and super still handles every event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setActivated(true);
                break;
            case MotionEvent.ACTION_UP:
                setActivated(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                setActivated(false);
                break;
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Numeric password field that draws its own look: onDraw paints a row of textLength square boxes
 * sized to the view, with a dot in each box up to the current text length. A text watcher set in
 * the constructor redraws after every edit and passes the whole text to the optional listener. The
 * typed characters themselves are never painted, since onDraw does not call the parent's drawing.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Password entry drawn as a row of boxes, one per character (textLength boxes); each typed
 * character shows as a dot. The listener hears the text after every change.
 */
public class PwdEditText extends AppCompatEditText {

    public interface OnTextChangeListener {
        void onTextChanged(String text);
    }

    /**
     * Box count; the length filter reads it once in the constructor, so input is capped at 4
     * characters.
     */
    public int textLength = 4;
    public OnTextChangeListener listener;
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF box = new RectF();
    /**
     * Pixels per dp, used for the border width, box spacing, corner radius and dot radius.
     */
    public final float density;

    public PwdEditText(Context context) {
        this(context, null);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        // Without a background or cursor, the boxes and dots are the only visible parts; long
        // click is turned off as well.
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLength)});
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(0xFFCCCCCC);
        dotPaint.setColor(Color.BLACK);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraw first so the dot count matches the new length, then report the full text.
                invalidate();
                if (listener != null) {
                    listener.onTextChanged(s.toString());
                }
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Number of characters the password has (the number of boxes).
     */
    public int getTextLength() {
        return textLength;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float spacing = 8 * density;
        // Example: width 300 px, no padding and density 2 give spacing 16 and boxWidth (300 - 16 *
        // 3) / 4 = 63.
        float boxWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - spacing * (textLength - 1)) / textLength;
        float boxHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each box is a square whose side is the smaller of the slot width and height, centred in
        // its slot both ways.
        float size = Math.min(boxWidth, boxHeight);
        float top = getPaddingTop() + (boxHeight - size) / 2;
        int length = getText() == null ? 0 : getText().length();
        for (int i = 0; i < textLength; i++) {
            float left = getPaddingLeft() + i * (boxWidth + spacing) + (boxWidth - size) / 2;
            box.set(left, top, left + size, top + size);
            canvas.drawRoundRect(box, 4 * density, 4 * density, borderPaint);
            if (i < length) {
                canvas.drawCircle(box.centerX(), box.centerY(), 4 * density, dotPaint);
            }
        }
    }
}

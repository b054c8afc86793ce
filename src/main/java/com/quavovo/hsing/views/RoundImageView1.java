/*
 * Draws the view's drawable clipped to either a circle or a rounded rectangle, with the shape
 * chosen by type from XML attributes or from setType. Circle mode squares the measured size and
 * uses the resulting radius. Rectangle mode relies on contentRect and borderRect, which are built
 * in onSizeChanged. Each draw converts the drawable to a bitmap, paints the shape into an
 * offscreen layer and composites the bitmap onto it with SRC_IN. The shape type and corner radius
 * survive instance-state save and restore, but the border settings do not.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.km.live.R;
import com.quavovo.hsing.utils.ViewUtil;

public class RoundImageView1 extends ImageView {

    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_RECT = 1;

    /**
     * Corner radius in pixels, used in rectangle mode; it defaults to 10 dp.
     */
    private float borderRadius;
    private Paint bitmapPaint;
    private int type;
    /**
     * Circle radius, and below it the side length; both are set in onMeasure and only in circle
     * mode.
     */
    private int radius;
    private int size;
    private int borderWidth;
    private int borderColor;
    private Paint borderPaint;
    /**
     * The image area, inset by padding and borderWidth; used in rectangle mode only.
     */
    private RectF contentRect;
    private RectF borderRect;

    public RoundImageView1(Context context) {
        super(context);
        initPaints();
    }

    public RoundImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        // Attributes are read by index. Index 0 is the corner radius, defaulting to 10 dp
        // converted with the display density, and index 1 is the shape type, defaulting to circle.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        borderRadius = (float) array.getDimensionPixelSize(
                0, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()));
        type = array.getInt(1, 0);

        array.recycle();
    }

    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e("TAG", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Circle mode forces a square of the smaller measured side, so 120x80 becomes 80x80 with a
        // radius of 40.
        if (type == SHAPE_CIRCLE) {
            size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = size / 2;
            setMeasuredDimension(size, size);
        }
    }

    /**
     * A BitmapDrawable's bitmap is used directly. Any other drawable is rendered into a new ARGB
     * bitmap at its intrinsic size, or at the measured size if it reports none. Running out of
     * memory yields null, and drawBitmapShape then skips drawing.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void drawBitmapShape(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null) {
            return;
        }
        RectF dstRect = new RectF();
        // The shape drawn into the saved layer is the mask, and its paint has no transfer mode yet
        // because the previous call reset it.
        if (type == SHAPE_RECT) {
            dstRect.set(contentRect);
            canvas.saveLayer(contentRect, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(contentRect,
                    borderRadius,
                    borderRadius, bitmapPaint);
        } else {
            // Spans 0 to twice the radius, matching the square laid out by onMeasure.
            dstRect.set(radius - radius,
                    radius - radius,
                    radius + radius,
                    radius + radius);
            canvas.saveLayer(dstRect, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawCircle(radius, radius, radius, bitmapPaint);
        }
        // SRC_IN keeps bitmap pixels only where the mask was drawn. The mode is cleared afterwards
        // because bitmapPaint is reused for the next mask.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, dstRect, bitmapPaint);
        bitmapPaint.setXfermode(null);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // In rectangle mode the border is painted first over the full view, and the image is then
        // drawn on top inside contentRect, so the border shows only in the inset margin.
        if (type == SHAPE_RECT) {
            drawBorder(canvas);
            drawBitmapShape(canvas);
        } else {
            drawBitmapShape(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangles are rebuilt only in rectangle mode, using the borderWidth in effect at
        // this moment.
        if (type == SHAPE_RECT) {
            contentRect = new RectF(
                    getPaddingStart() + borderWidth,
                    getPaddingTop() + borderWidth,
                    getWidth() - borderWidth - getPaddingEnd(),
                    getHeight() - borderWidth - getPaddingBottom()
            );
            borderRect = new RectF(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Width is given in dp and rounded to whole pixels, and a width of 0 is ignored. This only
     * stores the values; it neither redraws nor rebuilds the rectangles.
     */
    public void setBorder(float width, int color) {
        if (width == 0) return;
        borderWidth = (int) ((width * getContext().getResources().getDisplayMetrics().density) + 0.5f);
        borderColor = color;
    }

    private void drawBorder(Canvas canvas) {
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        if (borderRect != null && borderPaint != null) {
            // borderPaint keeps the default fill style, so this fills the whole view with the
            // border color.
            canvas.drawRoundRect(borderRect, borderRadius, borderRadius, borderPaint);
        }
    }

    private static final String STATE_INSTANCE = "state_instance";
    private static final String STATE_TYPE = "state_type";
    private static final String STATE_BORDER_RADIUS = "state_border_radius";

    /**
     * Wraps the superclass state in a Bundle together with type and corner radius, which
     * onRestoreInstanceState unpacks under the same keys.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_INSTANCE, super.onSaveInstanceState());
        bundle.putInt(STATE_TYPE, type);
        bundle.putFloat(STATE_BORDER_RADIUS, borderRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(STATE_INSTANCE));
            type = bundle.getInt(STATE_TYPE);
            borderRadius = bundle.getFloat(STATE_BORDER_RADIUS);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * The argument goes through ViewUtil.dp2px before the comparison, and the view redraws only
     * when the resulting value changes.
     */
    public void setBorderRadius(float radius) {
        float realRadius = ViewUtil.dp2px(radius);
        if (borderRadius != realRadius) {
            borderRadius = realRadius;
            invalidate();
        }
    }

    /**
     * Unknown values fall back to circle, so setType(5) stores SHAPE_CIRCLE. requestLayout re-runs
     * onMeasure so that the square sizing is applied or lifted.
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            if (this.type != SHAPE_RECT && this.type != SHAPE_CIRCLE) {
                this.type = SHAPE_CIRCLE;
            }
            requestLayout();
        }
    }
}

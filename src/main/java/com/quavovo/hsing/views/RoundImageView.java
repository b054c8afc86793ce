/*
 * Draws the view's bitmap drawable as a centre-cropped circle, which can be ringed by a border,
 * dimmed while pressed, framed by a rank bitmap, and marked with a small icon loaded from a URL at
 * its lower end. When a rank is enabled, the circle shrinks to 1/1.212 of the view and moves to
 * the bottom, and the frame bitmap is stretched over the whole view around it. setBorder,
 * setAnchorIcon and setRank only store state and request a redraw; onDraw reads that state on
 * every pass. The canvas rotation taken from the rotation field applies to everything drawn.
 * Touches are handled here only once a click listener has been set.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class RoundImageView extends AppCompatImageView {
    private Bitmap image;
    private Bitmap rankBitmap;
    public enum Place{FIRST,SECOND,THIRD,NONE};
    private int borderColor = 0;
    private int borderWidth = 0;
    /**
     * Stays 0, and onDraw compares borderColor against it, so any nonzero border color turns the
     * border on.
     */
    private int borderType = 0;
    /**
     * viewWidth and viewHeight give the size of the circle's bounding area and are recomputed on
     * every draw; offsetX and offsetY place that area inside the view.
     */
    private float viewWidth = 0.0F;
    private float viewHeight = 0.0F;
    private float radius = 0.0F;
    private Paint fillPaint = new Paint();
    private boolean pressed;
    /**
     * Kept alongside the superclass listener so onTouchEvent can tell whether the view is
     * clickable at all.
     */
    private View.OnClickListener clickListener;
    private Context context;

    public RoundImageView(Context context) {
        super(context);
        initPaints(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        // The press overlay color, a translucent black drawn over the circle while the view is
        // pressed.
        fillPaint.setColor(0x7F000000);
        fillPaint.setAntiAlias(true);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    /**
     * Shared by the rank frame and anchor icon draws; filtering smooths their scaling into the
     * target rects.
     */
    private Paint bitmapPaint = new Paint();

    /**
     * Width is given in dp and converted to whole pixels; for example, 2 dp at density 3 gives
     * 6.5, truncated to 6 px. A width of 0 leaves the current border unchanged, and clearBorder is
     * what removes it.
     */
    public void setBorder(float width, int color) {
        if (width == 0) return;
        borderWidth = (int) ((width * context.getResources().getDisplayMetrics().density) + 0.5f);
        borderColor = color;
        postInvalidate();
    }

    public void clearBorder() {
        borderWidth = 0;
        borderColor = 0;
        postInvalidate();
    }

    /**
     * A null or empty URL removes the icon at once. Otherwise the image loads asynchronously and
     * only a successful load replaces it, so a failed or cancelled load keeps the previous icon.
     */
    public void setAnchorIcon(String url) {
        if (url == null || url.isEmpty()) {
            image = null;
            postInvalidate();
            return;
        }
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String url, View view) {

            }

            @Override
            public void onLoadingFailed(String url, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String url, View view, Bitmap b) {
                image = b;
                // imageRect is created together with image, so onDraw can rely on it whenever
                // image is non-null.
                imageRect = new Rect();
                postInvalidate();
            }

            @Override
            public void onLoadingCancelled(String url, View view) {

            }
        });
    }

    /**
     * rankRect is created whenever the rank is shown, before a frame bitmap is chosen, so onDraw
     * never meets a non-null rankBitmap without it. Passing NONE with isShow true still sets
     * rankEnabled, so the circle shrinks even though no frame is drawn.
     */
    public void setRank(boolean isShow, Place place) {

        rankEnabled = isShow;
        if (rankEnabled) {
            rankRect = new Rect();
            switch (place) {
                case FIRST:rankBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_send_gift_first);
                    break;
                case SECOND:rankBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_send_gift_second);
                    break;
                case THIRD:rankBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_send_gift_third);
                    break;
                case NONE:
                default:rankBitmap = null;
                    break;
            }
        } else {
            rankBitmap = null;
        }
        postInvalidate();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        super.setOnClickListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a click listener the event is declined, so it goes to the parents and no press
        // overlay is drawn.
        if (clickListener == null) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                // The click fires on every release, wherever the finger ends up.
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
        // Redraws after each handled event so the dim overlay follows the pressed state.
        invalidate();
        return true;
    }

    private Rect imageRect;
    private Rect rankRect;
    private float offsetX;
    private float offsetY;
    private boolean rankEnabled;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private boolean scaled = false;
    private boolean scaleApplied = false;
    private float scaleFactor = 0.0F;

    /**
     * Scales the layout size by 1.212 when scale is true or by 0.825 when it is false, and does so
     * once until the flag changes. For example, a width of 100 becomes 121 after setScale(true),
     * and a second setScale(true) does nothing. If the layout params still have a width of 0, the
     * applied flag is reset so that a later call can retry.
     */
    public void setScale(boolean scale) {
        if (scaled != scale) {
            scaled = scale;
            scaleApplied = false;
        }
        if (scaled) {
            scaleFactor = 1.212F;
        } else {
            scaleFactor = 0.825F;
        }

        if (!scaleApplied) {
            scaleApplied = true;
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params == null)
                setLayoutParams(new ViewGroup.LayoutParams((int) (getWidth() * scaleFactor), (int) (getHeight() * scaleFactor)));
            else {
                if (params.width == 0) {
                    scaleApplied = false;
                    return;
                }
                params.width *= scaleFactor;
                params.height *= scaleFactor;
                requestLayout();
            }
        }
    }

    /**
     * Rotation in degrees about the view centre. RoundImageViewUpdateListener writes it, and
     * onDraw applies it before drawing anything.
     */
    int rotation;
    private boolean rotationDisabled;

    @Override
    protected void onDraw(Canvas canvas) {
        if (!rotationDisabled) {
            canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        }

        // onDraw does not call super, so the drawable appears only through the circle drawing
        // below, and nothing is drawn when there is no drawable or it is a nine-patch.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        if (drawable.getClass() == NinePatchDrawable.class) {
            return;
        }

        // Past the nine-patch check, the drawable must be a BitmapDrawable for this cast to
        // succeed.
        Bitmap b = ((BitmapDrawable) drawable).getBitmap();
        if (b == null) {
            return;
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        } else {
            viewWidth = getWidth();
            // With a rank enabled, the circle area is the view size divided by 1.212, so 121 px
            // becomes about 100. offsetY then pushes the area to the bottom, leaving room for the
            // frame above it.
            if (rankEnabled) {
                viewWidth = getWidth() * 1.0F / 1.212F;
            }
            viewHeight = getHeight();
            if (rankEnabled) {
                viewHeight = getHeight() * 1.0F / 1.212F;
                offsetY = getHeight() - viewHeight;
            }
            // The radius fits the smaller side so the circle stays inside the area.
            radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2;

            if (radius <= 0) {
                return;
            }
            // The border is drawn as a filled circle at the full radius, and the image circle is
            // then shrunk by borderWidth and painted over it, leaving a ring. If the border would
            // use up the whole radius, nothing is drawn.
            if (borderColor != borderType) {
                radius -= borderWidth;
                if (radius <= 0) {
                    return;
                }
                drawBorderCircle(canvas, radius + borderWidth, borderColor);
            }

            drawRoundBitmap(canvas, b, radius);

            // The overlay uses the image radius, so it dims the picture but not the border ring.
            if (pressed) {
                canvas.drawCircle((viewWidth / 2) + offsetX, (viewHeight / 2) + offsetY, (float) radius, fillPaint);
            }
            if (rankBitmap != null) {
                rankRect.left = 0;
                rankRect.right = getWidth();
                rankRect.top = 0;
                rankRect.bottom = getHeight();
                // The frame is stretched over the whole view, not just the circle area.
                canvas.drawBitmap(rankBitmap, null, rankRect, bitmapPaint);
            }
            if (image != null) {
                // The icon is two sevenths of the circle area's width, so 70 px gives 20. It is
                // placed at the right edge of that area and the bottom of the view.
                int bitSize = (int) (viewWidth / 7 * 2);
                imageRect.right = (int) (viewWidth + offsetX);
                imageRect.left = imageRect.right - bitSize;
                imageRect.top = getHeight() - bitSize;
                imageRect.bottom = getHeight();
                canvas.drawBitmap(image, null, imageRect, bitmapPaint);
            }
        }
    }

    /**
     * The paint keeps Paint's default fill style, so this draws a solid disc that the image later
     * covers except for a ring borderWidth wide.
     */
    private void drawBorderCircle(Canvas canvas, float radius, int color) {
        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setColor(color);
        borderPaint.setStrokeWidth(borderWidth);
        canvas.drawCircle((viewWidth / 2) + offsetX, (viewHeight / 2) + offsetY, radius, borderPaint);
    }

    /**
     * Crops the bitmap's centre square (a 200x100 bitmap uses the source rect 50,0 to 150,100) and
     * draws it into a square of side 2*radius, inset by borderWidth from the offsets. The circle
     * drawn into a separate layer acts as a mask: SRC_IN keeps bitmap pixels only where the circle
     * is, and restore composites the layer back onto the canvas.
     */
    public void drawRoundBitmap(Canvas canvas, Bitmap b, float radius) {
        int r = (int) (radius * 2);
        int x = b.getWidth();
        int y = b.getHeight();
        Rect rect = new Rect(0, 0, x, y);
        if (y > x) {
            int top = (y - x) / 2;
            rect.set(0, top, x, top + x);
        } else if (y < x) {
            int leftPx = (x - y) / 2;
            rect.set(leftPx, 0, leftPx + y, y);
        }
        RectF rectF = new RectF(offsetX + borderWidth, offsetY + borderWidth, offsetX + borderWidth + r, offsetY + borderWidth + r);
        Paint roundPaint = new Paint();
        roundPaint.setAntiAlias(true);
        roundPaint.setFilterBitmap(true);
        roundPaint.setDither(true);
        canvas.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 2, roundPaint);
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(b, rect, rectF, roundPaint);
        canvas.restore();
    }
}

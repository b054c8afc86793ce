/*
 * Full-screen crop view: the bitmap is drawn through a matrix under a dark veil with a clear
 * square cut out, 80 percent of the screen width and centred. setBitmap must run before the first
 * draw, since it creates the matrix and the first placement, scaling the image up in whole steps
 * until it covers the square. One-finger moves drag the image and two-finger moves zoom it, each
 * setting touchMode and state that onDraw then applies with bounds checks. getCroppedBitmap maps
 * the square back into bitmap pixels and returns that region resized to 720 by 720.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavovo.hsing.utils.ViewUtil;

public class PhotoCropView extends View {

    public PhotoCropView(Context context) {
        super(context);
        initCrop();
    }

    public PhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCrop();
    }

    private Paint paint;
    private Bitmap bitmap;
    private int screenWidth;
    private int screenHeight;
    private Rect cropRect;
    private float offsetX;
    private float offsetY;
    private PorterDuffXfermode xfermode;

    /**
     * The square's side is 80 percent of the screen width, centred on both axes; a 1080 by 1920
     * screen gives side 864 at left 108 and top 528.
     */
    private void initCrop() {
        screenWidth = ViewUtil.getScreenWidth(getContext());
        screenHeight = ViewUtil.getScreenHeight(getContext());
        int cropLength = (int) (screenWidth * 0.8f);
        cropRect = new Rect();
        cropRect.left = (screenWidth - cropLength) / 2;
        cropRect.top = (screenHeight - cropLength) / 2;
        cropRect.right = cropRect.left + cropLength;
        cropRect.bottom = cropRect.top + cropLength;

        paint = new Paint();
        // DST_OUT erases the destination wherever the source paints, which is how the square is
        // cut out of the veil.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        scale = 1;
        float w = this.bitmap.getWidth();
        float h = this.bitmap.getHeight();
        // scale rises in whole steps from 1 until both sides cover the square; a 400 by 300 bitmap
        // with an 864 square needs scale 3, giving 1200 by 900.
        while (w < cropRect.width() || h < cropRect.height()) {
            scale++;
            w = this.bitmap.getWidth() * scale;
            h = this.bitmap.getHeight() * scale;

        }

        imageWidth = w;
        imageHeight = h;
        // The scaled image starts centred on the screen.
        imageLeft = (ViewUtil.getScreenWidth() - imageWidth) / 2;
        imageTop = (ViewUtil.getScreenHeight() - imageHeight) / 2;
        matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(imageLeft, imageTop);
        invalidate();
    }

    private Matrix matrix;
    private float scale;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
        // The default branch covers draws before any gesture, using the matrix built in setBitmap.
        switch (touchMode) {
            case TOUCH_IMG_SCALE_UP:
            case TOUCH_IMG_SCALE_REDUCE:
                drawScaled(canvas);
                break;
            case TOUCH_DRAG:
                drawDragged(canvas);
                break;
            default:
                canvas.drawBitmap(bitmap, matrix, null);
                break;
        }

        // The veil goes on its own layer so DST_OUT clears only the veil inside the square and the
        // image under it shows through.
        canvas.saveLayer(0, 0, ViewUtil.getScreenWidth(getContext()), ViewUtil.getScreenHeight(getContext()), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(0xb4000000);
        paint.setXfermode(xfermode);
        paint.setColor(Color.BLACK);
        canvas.drawRect(cropRect, paint);
        paint.setXfermode(null);
        canvas.restore();

    }

    private void drawScaled(Canvas canvas) {
        matrix.reset();
        matrix.postScale(scale, scale);


        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float tempX = 0;
        // Horizontally the image is centred while its previous width is below the screen width.
        // Otherwise it scales about the pinch midpoint, left times f plus midX times one minus f.
        // If that would bring the left edge inside the square it keeps the previous left, and if
        // the right edge would fall inside, it aligns that edge with the square.
        if (imageWidth < screenWidth) {
            tempX = (screenWidth - w) / 2;
        } else {
            tempX = imageLeft * scaleFactor + midX * (1 - scaleFactor);
            if (tempX > cropRect.left) {
                tempX = imageLeft;
            } else if (tempX + imageWidth < cropRect.right) {
                tempX = cropRect.right - imageWidth;
            }
        }
        float tempY = 0;
        // Vertically the same midpoint formula is limited by the screen instead: the top is kept
        // at or above 0, and the bottom edge is kept at or below the screen's bottom.
        if (imageHeight < screenHeight) {
            tempY = (screenHeight - h) / 2;
        } else {
            tempY = imageTop * scaleFactor + midY * (1 - scaleFactor);
            if (tempY > 0) {
                tempY = 0;
            } else if (screenHeight - tempY > h) {
                tempY = screenHeight - h;
            }
        }


        // The new placement and size are stored so the next gesture and getCroppedBitmap start
        // from them.
        matrix.postTranslate(tempX, tempY);
        imageLeft = tempX;
        imageTop = tempY;
        imageWidth = w;
        imageHeight = h;
        canvas.drawBitmap(bitmap, matrix, null);

    }

    private float imageWidth;
    private float imageHeight;
    private float imageLeft;
    private float imageTop;

    private void drawDragged(Canvas canvas) {
        matrix.reset();
        matrix.postScale(scale, scale);
        // A drag step that would bring any image edge inside the square is dropped on that axis,
        // so dragging alone does not uncover the square.
        if (imageLeft + offsetX > cropRect.left) {
            offsetX = 0;
        } else if (imageLeft + imageWidth + offsetX < cropRect.right) {
            offsetX = 0;
        }
        if (imageTop + offsetY > cropRect.top) {
            offsetY = 0;
        } else if (imageTop + imageHeight + offsetY < cropRect.bottom) {
            offsetY = 0;
        }
        float tempX = imageLeft + offsetX;
        float tempY = imageTop + offsetY;
        matrix.postTranslate(tempX, tempY);
        imageLeft = tempX;
        imageTop = tempY;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    private float scaleFactor;
    private static final int TOUCH_DRAG = 0x4;
    private static final int TOUCH_IMG_SCALE_UP = 0x2;
    private static final int TOUCH_IMG_SCALE_REDUCE = 0x3;

    private int touchMode;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                lastX = -1;
                lastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // One finger drags. The first move after a reset only records the position, giving
                // an offset of 0, and each later move uses the difference from the previous event.
                if (event.getPointerCount() == 1) {
                    float currentX = event.getX();
                    float currentY = event.getY();
                    if (lastX == -1 && lastY == -1) {
                        lastX = currentX;
                        lastY = currentY;
                    }
                    touchMode = TOUCH_DRAG;
                    offsetX = currentX - lastX;
                    offsetY = currentY - lastY;
                    invalidate();
                    lastX = currentX;
                    lastY = currentY;

                } else if (event.getPointerCount() == 2) {
                    computeMidPoint(event);
                    double currentSpacing = spacing(event);
                    // For a pinch, the ratio of the current to the last finger distance is the
                    // step factor; 300 px after 250 px gives 1.2.
                    if (currentSpacing > lastSpacing) {
                        touchMode = TOUCH_IMG_SCALE_UP;
                    } else {
                        touchMode = TOUCH_IMG_SCALE_REDUCE;
                    }
                    scaleFactor = (float) (currentSpacing / lastSpacing);

                    float tempScale = scale * scaleFactor;
                    float w = bitmap.getWidth() * scale * scaleFactor;
                    float h = bitmap.getHeight() * scale * scaleFactor;
                    // Zooming in is always accepted, zooming out only while both scaled sides
                    // still cover the square. lastSpacing advances only on an accepted step, so a
                    // refused shrink keeps comparing against the older distance.
                    if (touchMode == TOUCH_IMG_SCALE_UP ||
                        (touchMode == TOUCH_IMG_SCALE_REDUCE && w >= cropRect.width() && h >= cropRect.height())) {
                        scale = tempScale;
                        invalidate();
                        lastSpacing = currentSpacing;
                    }
                }
                break;
            // The count still includes the lifting finger, so 2 means one finger remains;
            // resetting the drag keeps that finger's next move from jumping.
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    lastX = -1;
                    lastY = -1;
                }
                break;
            // The baseline distance is set when the second finger lands, so the first pinch move
            // has something to compare with.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastSpacing = spacing(event);
                }
                break;
        }

        // Consuming every event keeps the whole gesture stream coming to this view.
        return true;
    }

    private float lastX = -1;
    private float lastY = -1;

    private double lastSpacing;

    private float midX;
    private float midY;

    private double spacing(MotionEvent event) {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }

    private void computeMidPoint(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        midX = (x0 + x1) / 2;
        midY = (y0 + y1) / 2;
    }

    //获得裁剪后图片
    public Bitmap getCroppedBitmap() {
        // The square's offset from the image's left and top, divided by scale, gives bitmap
        // pixels; square left 108, image left -60 and scale 3 give x 56.
        float x = (cropRect.left - imageLeft) / scale;
        float y = (cropRect.top - imageTop) / scale;
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        // The size is the square clipped to the scaled image and then divided by scale; 864 at
        // scale 3 gives 288 pixels.
        float w = cropRect.width();
        w = w > imageWidth ? imageWidth : w;
        w /= scale;
        float h = cropRect.height();
        h = h > imageHeight ? imageHeight : h;
        h /= scale;
        Bitmap bitmap = null;
        try {
            matrix.reset();
            // The matrix resizes the region to 720 by 720; if anything throws, the full source
            // bitmap is returned instead.
            matrix.postScale(720 / w, 720 / h);
            bitmap = Bitmap.createBitmap(this.bitmap, (int) x, (int) y, (int) w, (int) h, matrix, true);
        } catch (Throwable e) {
            e.printStackTrace();
            bitmap = this.bitmap;
        }
        return bitmap;

    }

}

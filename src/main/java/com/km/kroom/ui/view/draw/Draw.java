/*
 * Turns a sequence of touch points into strokes on an off-screen ARGB bitmap. handlePointInfo
 * dispatches on action. Action 1 sets the paint color and width, restarts path at the point, and
 * creates the bitmap and its canvas on first use. Action 2 draws one segment from lastX/lastY.
 * Action 3 draws the final segment and appends a DrawingInfo. Because lastX/lastY, path and canvas
 * carry over between calls, each stroke must begin with action 1. clear empties both lists and
 * erases the bitmap.
 */
package com.km.kroom.ui.view.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class Draw {

    /**
     * Computed once when the class loads, as the screen width minus 24 dp, with the height scaled
     * from it. For a 1080 px screen at density 3, width is 1080 - 72 = 1008 and height is
     * (int)(1008 * 0.7285715) = 734.
     */
    public final static int canvasWidth = ViewUtil.getScreenWidth() - ViewUtil.dp2px(24.0F);
    public final static int canvasHeight = (int) (canvasWidth * 0.7285715F);
    public Bitmap bitmap;
    public List<DrawingInfo> drawingInfos;
    public List<DrawingInfo> pendingInfos;
    public Canvas canvas;
    public Paint paint;
    public Xfermode xfermode;
    public Path path = new Path();
    public Path segmentPath = new Path();
    public int bitmapWidth = canvasWidth, bitmapHeight = canvasHeight;
    public Mode mode = Mode.DRAW;
    public float lastX, lastY;
    public DrawChangeListener listener;

    public Draw() {
        this.paint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setFilterBitmap(true);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);

        // CLEAR mode makes any stroke painted with it wipe pixels to transparent.
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        this.drawingInfos = new ArrayList();
        this.pendingInfos = new ArrayList();
    }

    /**
     * Joins lastX/lastY to the new point with a quadratic curve whose control point is their
     * midpoint. For example, from (0,0) to (10,20) the control is (5,10). The segment is painted
     * at once and also appended to path, so path holds the whole stroke.
     */
    public final void drawSegment(DrawPointInfo info) {
        this.segmentPath.reset();
        this.segmentPath.moveTo(this.lastX, this.lastY);
        this.segmentPath.quadTo((this.lastX + info.pointX) / 2.0F, (this.lastY + info.pointY) / 2.0F, info.pointX, info.pointY);
        this.canvas.drawPath(this.segmentPath, this.paint);
        this.path.addPath(this.segmentPath);

        this.lastX = info.pointX;
        this.lastY = info.pointY;
    }

    public final void handlePointInfo(DrawPointInfo info, boolean isContinue) {
        DrawingInfo drawingInfo;
        if (info.action == 1) {
            float strokeWidth = info.strokeWidth;
            int color = info.color;
            if (this.mode != Mode.DRAW) {
                this.mode = Mode.DRAW;
                if (this.mode == Mode.DRAW) {
                    this.paint.setXfermode(null);
                } else {
                    this.paint.setXfermode(this.xfermode);
                }
            }

            this.paint.setColor(color);
            this.paint.setStrokeWidth(strokeWidth);

            this.path.reset();
            this.lastX = info.pointX;
            this.lastY = info.pointY;
            this.path.moveTo(this.lastX, this.lastY);

            // the drawing bitmap is created lazily on the first touch-down
            if (this.bitmap == null && this.bitmapHeight != 0 && this.bitmapWidth != 0) {
                this.bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                this.canvas = new Canvas(this.bitmap);
            }
            this.canvas.drawPath(this.path, this.paint);
        } else if (info.action == 2) {
            // For type 1, moves are dropped without a listener call until drawingInfos holds at
            // least one finished stroke.
            if (info.type == 1 && this.drawingInfos.isEmpty()) {
                return;
            }

            drawSegment(info);
        } else if (info.action == 3) {
            if (info.type == 1 && this.drawingInfos.isEmpty()) {
                return;
            }

            drawSegment(info);
            Path drawingPath = new Path(this.path);
            Paint drawingPaint = new Paint(this.paint);
            drawingInfo = new DrawingInfo();
            // Only a bare DrawingInfo is stored, and path is then reset for the next stroke.
            drawingInfos.add(drawingInfo);
            this.path.reset();
        }

        // Runs for every point not dropped above, passing isContinue through unchanged.
        if (this.listener != null) {
            listener.onDrawChanged(info, isContinue);
        }
    }

    /**
     * Synchronized on this Draw, which is the same lock DrawView takes around handlePointInfo.
     * eraseColor(0) leaves the bitmap fully transparent but keeps it and its canvas for later
     * strokes.
     */
    public synchronized void clear() {
        this.drawingInfos.clear();
        this.pendingInfos.clear();

        if (this.bitmap != null) {
            this.bitmap.eraseColor(0);
        }
    }

    public enum Mode {
        DRAW,
        ERASER;

        Mode() {
        }
    }

    public interface DrawChangeListener {
        void onDrawChanged(DrawPointInfo info, boolean isContinue);

        void onDrawReset();
    }

    public static class DrawingInfo {

    }
}

/*
 * Draws a picker wheel over a RecyclerView's rows. Each onDraw walks the visible rows, skips the
 * padding rows at both ends, and maps each row's distance from the viewport centre to an angle on
 * a half circle. It fades the row by that angle, optionally bends it onto the circle with a
 * Camera, and hands it to drawItem. The first row within half an item of the centre is flagged
 * selected, and its data index is stored in selectedPosition for callers to read after drawing.
 * Dividers are drawn last, over the rows.
 */
package com.sq.view.wheel;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class WheelDecoration extends RecyclerView.ItemDecoration {

    /**
     * Number of blank rows at each end of the list; their positions are skipped when drawing.
     */
    public final int paddingCount;
    public final int itemSize;
    public float halfItemSize;
    /**
     * Splits the half circle over the centre row plus paddingCount rows on each side; e.g.
     * paddingCount 3 gives 180/7, about 25.7 degrees per row.
     */
    public final float anglePerItem;
    public final int zoomMode;
    /**
     * Radius at which an arc of anglePerItem has length itemSize; e.g. itemSize 90 with 25.7
     * degrees gives about 200.5 px.
     */
    public final float radius;
    public final Camera camera;
    /**
     * One Camera and Matrix are reused for every row, so the camera state is saved and restored
     * around each use.
     */
    public final Matrix matrix;

    public boolean curved;
    /**
     * Set during one onDraw so that only the first qualifying row is marked selected.
     */
    public boolean selectionFound;
    /**
     * Data index (padding removed) of the row chosen by the last onDraw, or NO_POSITION if no row
     * qualified or drawing returned early.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public abstract void drawDividers(Canvas canvas, Rect viewport, boolean vertical);

    public abstract void drawItem(Canvas canvas,
                                  Rect itemRect,
                                  int position,
                                  int alpha,
                                  boolean selected,
                                  boolean vertical);

    public WheelDecoration(int paddingCount, int itemSize, int mode, boolean curved) {
        this.paddingCount = paddingCount;
        this.itemSize = itemSize;
        this.halfItemSize = itemSize / 2f;

        this.anglePerItem = 180f / (1 + (2 * paddingCount));
        this.zoomMode = mode;
        this.radius = (float) (180.0 * itemSize / (anglePerItem * Math.PI));
        this.curved = curved;
        this.camera = new Camera();
        this.matrix = new Matrix();
    }

    /**
     * Linear fade: 0 degrees gives 255, 45 gives 127, and 90 or more either way gives 0.
     */
    public int calculateAlpha(float theta) {
        float degree = Math.abs(theta);
        return degree >= 90 ? 0 : (int) ((90f - degree) / 90f * 255f);
    }

    @Override
    final public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Reset first so that a draw which returns early reports no selection.
        selectedPosition = RecyclerView.NO_POSITION;
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) parent.getLayoutManager();
        boolean vertical = lm.getOrientation() == LinearLayoutManager.VERTICAL; //RecyclerView方向
        // Viewport（这里的竖直方向上，为RecyclerView的heightBounds）
        Rect viewport = new Rect(parent.getLeft(), parent.getTop(), parent.getRight(), parent.getBottom()); //理解为背景区域

        // Iterate over children (this excludes items not visible and dividers
        // between items).

        int firstVisiblePosition = lm.findFirstVisibleItemPosition(); //第一个可见view
        if (firstVisiblePosition < 0) {
            return;
        }
        int lastVisiblePosition = lm.findLastVisibleItemPosition(); //最后一个可见view
        selectionFound = false;
        //遍历RecyclerView当前可见的item，绘制叠加效果，图层上看，肯定是Header在底层，Footer在顶层
        for (int position = firstVisiblePosition; position <= lastVisiblePosition; position += 1) {
            // Item count includes paddingCount rows at each end, so only the data rows in between
            // are drawn.
            if (position < paddingCount || position >= lm.getItemCount() - paddingCount) {
                continue; // padding items at the start and end are not drawn
            }
            View child = lm.findViewByPosition(position); //item view
            Rect rect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            if (vertical) {
                //大于1.0，就是放大，小于1.0，就是缩小
                float scale = 1;
                float px = viewport.exactCenterX();
                // Zoom modes 1 and 3 scale the pivot x used by the camera matrix to 1.75 or 0.25
                // times the centre; any other mode keeps the centre.
                switch (zoomMode) {
                    case 1: // 放大
                        scale = 1.75F;
                        px *= scale;
                        break;
                    case 3: // 缩小
                        scale = 0.25F;
                        px *= scale;
                        break;
                }
                float py = viewport.exactCenterY();
                int pos = (position - paddingCount); //item的真实位置，offset了padding
                //偏移量
                float offset = rect.exactCenterY() - py;
                // One itemSize of offset equals one anglePerItem; e.g. offset 90 with itemSize 90
                // gives about 25.7 degrees.
                float itemTheta = anglePerItem * offset / itemSize;
                int alpha = calculateAlpha(itemTheta);
                if (alpha <= 0) { // not visible anymore
                    continue;
                }
                // Measures how far the flat position overshoots the point on the circle; e.g.
                // offset 90, theta 25.7 and radius 200.5 give 90 - 87, about 3, so the row is
                // pulled 3 px toward the centre.
                float location = offset - radius * (float) Math.sin(Math.toRadians(itemTheta));
                boolean selected = false;
                //找出第一个选中的item
                if (!selectionFound) {
                    // The test is inclusive, so a row exactly half an item away still counts; rows
                    // are scanned in order, so the earlier one wins a tie.
                    selected = Math.abs(offset) <= halfItemSize;
                    if (selected) {
                        selectedPosition = pos;
                        selectionFound = true;
                    }
                }
                canvas.save();
                if (curved) {
                    canvas.translate(0, -location);
                    camera.save();
                    // Pushes the row back by the circle's depth at this angle, so rows far from
                    // the centre look smaller; a row at 0 degrees gets no depth.
                    camera.translate(0, 0, (float) (radius * (1 - Math.abs(Math.cos(Math.toRadians(itemTheta))))));
                    camera.rotateX(-itemTheta);
                    camera.getMatrix(matrix);
                    camera.restore();
                    // The pre and post translations pivot the rotation around (px, row centre)
                    // instead of the canvas origin.
                    matrix.preTranslate(-px, -rect.exactCenterY());
                    matrix.postTranslate(px, rect.exactCenterY());
                    canvas.concat(matrix);
                }
                drawItem(canvas, rect, pos, alpha, selected, true);
                // Undoes this row's transform before the next row is drawn.
                canvas.restore();
            } else {
                float px = viewport.exactCenterX();
                float py = viewport.exactCenterY();
                int pos = (position - paddingCount);
                float offset = rect.exactCenterX() - px;
                float itemTheta = anglePerItem * offset / itemSize;
                int alpha = calculateAlpha(itemTheta);
                if (alpha <= 0) { // not visible anymore
                    continue;
                }
                float location = offset - radius * (float) Math.sin(Math.toRadians(itemTheta));
                boolean selected = false;
                if (!selectionFound) {
                    selected = Math.abs(offset) <= halfItemSize;
                    if (selected) {
                        selectedPosition = pos;
                        selectionFound = true;
                    }
                }
                canvas.save();
                if (curved) {
                    // Mirrors the vertical branch: the shift is along x, and the rotation is about
                    // the Y axis with a positive angle.
                    canvas.translate(-location, 0);
                    camera.save();
                    camera.translate(0, 0, (float) (radius * (1 - Math.abs(Math.cos(Math.toRadians(itemTheta))))));
                    camera.rotateY(itemTheta);
                    camera.getMatrix(matrix);
                    camera.restore();
                    matrix.preTranslate(-rect.exactCenterX(), -py);
                    matrix.postTranslate(rect.exactCenterX(), py);
                    canvas.concat(matrix);
                }
                drawItem(canvas, rect, pos, alpha, selected, false);
                canvas.restore();
            }
        }
        // Drawn after all rows so the lines stay on top.
        drawDividers(canvas, viewport, vertical);
    }

}

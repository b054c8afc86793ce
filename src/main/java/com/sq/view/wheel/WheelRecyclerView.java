/*
 * A RecyclerView that bends its children onto a cylinder as they are drawn. Each child's
 * horizontal distance from the centre of the last layout bounds becomes a Y-axis rotation, using
 * the same angle, radius and depth formulas as the decoration's horizontal branch. Sizes are fixed
 * in init: three rows per side, with the item width taken from a dimension resource.
 */
package com.sq.view.wheel;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;

public class WheelRecyclerView extends RecyclerView {

    public Camera camera;
    public Matrix matrix;
    /**
     * Set on each layout from the bounds passed to onLayout; drawChild reads its centre as the
     * wheel centre.
     */
    public Rect viewportRect;

    public float anglePerItem;

    public int itemSize;

    public int visibleCount;

    public float radius;

    public WheelRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public WheelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        camera = new Camera();
        matrix = new Matrix();
        viewportRect = new Rect();

        visibleCount = 3;
        itemSize = context.getResources().getDimensionPixelOffset(R.dimen.size60);

        // With visibleCount 3 this is 180/7, about 25.7 degrees per item.
        anglePerItem = 180.0f / (visibleCount * 2 + 1);
        //圆的半径
        radius = (float) ((180 * itemSize) / (anglePerItem * Math.PI));

        //相机的默认位置为（0,0,-8），改变相机z轴位置，会导致对画布的缩放
        camera.setLocation(0, 0, -32.0F);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        Rect rect = viewportRect;
        float l = rect.exactCenterX();
        float py = rect.exactCenterY();
        Rect r = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        float px = r.exactCenterX();
        float offset = px - l;
        float angle = (anglePerItem * offset) / itemSize;
        // Any angle of magnitude 90 or more becomes 90, so the sine and cosine below stay at
        // quarter-turn values.
        if (Math.abs(angle) >= 90) {
            angle = 90;
        }
        float sin = (float) Math.sin(Math.toRadians(angle));
        float location = offset - radius * sin;
        // Saved so the transform applies only to this child; restored after super.drawChild.
        canvas.save();
        canvas.translate(-location, 0);
        camera.save();
        camera.translate(0, 0, (float) (radius * (1 - Math.abs(Math.cos(Math.toRadians(angle))))));
        camera.rotateY(angle);
        camera.getMatrix(matrix);
        camera.restore();
        // Pivots the rotation around the child's centre x and the viewport's centre y.
        matrix.preTranslate(-px, -py);
        matrix.postTranslate(px, py);
        canvas.concat(matrix);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return result;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        viewportRect.set(l, t, r, b);
    }
}

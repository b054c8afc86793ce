/*
 * An image view that draws its bitmap through a BitmapShader into a rounded rectangle the size of
 * the view. The corner radius is 7dp converted to pixels once in the constructor. onSizeChanged
 * creates cornerRect, which onDraw needs. onDraw scales the bitmap to cover the view, then, by
 * default, squares off the two bottom corners so only the top corners stay round.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.km.live.R;

/**
 * <p>功能描述:圆角图片</p>
 */
public class FilletImageViewV2 extends AppCompatImageView {
    public Paint       paint;
    public BitmapShader shader;
    public Matrix       matrix;
    public RectF        cornerRect;
    public boolean      showBottomCorners = true;
    /**
     * Holds dp until the constructor converts it to pixels. For example, density 3 gives
     * 7*3+0.5=21.5, which is truncated to 21.
     */
    public int radius = 7;

    public FilletImageViewV2(Context context) {
        this(context, null);
    }

    public FilletImageViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getRadius() {
        return radius;
    }

    public FilletImageViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The styled attributes are recycled without being read, so XML cannot change the radius
        // or showBottomCorners.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FilletImageView);
        array.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        matrix = new Matrix();
        radius = (int) (radius * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;// couldn't resolve drawable,
        }
        // The drawable must be a BitmapDrawable for this cast. A null bitmap draws nothing.
        if ((((BitmapDrawable) getDrawable()).getBitmap() == null)) {
            return;
        }
        System.currentTimeMillis();
        Bitmap bitmap   = ((BitmapDrawable) getDrawable()).getBitmap();
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);//图片渲染器
        System.currentTimeMillis();
        float scale = 1.0f;
        // Uses the larger of the two ratios so the bitmap covers the whole view, anchored at the
        // top-left. A 300x200 view with a 150x150 bitmap gives max(2, 1.33)=2, so the bitmap
        // becomes 300x300 and its bottom 100px fall outside.
        if (getWidth() != bitmap.getWidth() || getHeight() != bitmap.getHeight()) {//不适应比例
            scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // cornerRect is only created in onSizeChanged, so it must have run before the first draw.
        canvas.drawRoundRect(cornerRect, radius, radius, paint);//矩形的4个角设置弧度
        // Fills a radius-sized square at each bottom corner with the same shader. This covers the
        // rounded arcs so those corners look square.
        if (showBottomCorners) {
            //底部两个角绘制为直角
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cornerRect = new RectF(0, 0, w, h);
    }

}

/*
 * A bar that fills a rounded grey track with an orange gradient up to progress and then draws ten
 * white tick lines across it. setProgress takes a value from 0 to 100 and stores a fraction that
 * onDraw scales by the measured width.
 */
package com.quavovo.hsing.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.km.live.R;
import com.quavovo.hsing.utils.ViewUtil;

public class RoomProgressView extends View {
	private float progress;
	private Paint paint;

	public RoomProgressView(Context context) {
		this(context, null);
	}

	public RoomProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoomProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		// onDraw sets SRC_IN and then null, so after the first draw this SRC_ATOP mode is gone.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
	}

	/**
	 * The float-coordinate drawRoundRect used below needs API 21.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onDraw(Canvas canvas) {
		// The layer keeps SRC_IN compositing limited to the track drawn inside it.
		int layer = canvas.saveLayer(0, 0, canvas.getWidth(),
				canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG
						| Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		paint.setColor(Color.parseColor("#E5E5E5"));
		canvas.drawRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(),
				ViewUtil.dp2px(7), ViewUtil.dp2px(7), paint);
		// The gradient spans from 0 to the filled width, so the full colour range stretches across
		// whatever is filled.
		paint.setShader(new LinearGradient(0, 0, (float) (progress * getMeasuredWidth()),
				getMeasuredHeight(), Color.parseColor("#FFDB98"),
				Color.parseColor("#FB8E09"), Shader.TileMode.REPEAT));
		// SRC_IN keeps the fill only where the track has alpha, so the track's rounded corners
		// clip it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawRoundRect(0, 0, (float) (progress * getMeasuredWidth()),
				getMeasuredHeight(), ViewUtil.dp2px(7), ViewUtil.dp2px(7), paint);
		paint.setXfermode(null);
		canvas.restoreToCount(layer);
		paint.setShader(null);
		paint.setColor(getContext().getResources().getColor(R.color.pure_white));
		for (int i = 1; i < 11; i++) {
			// Integer division sets the spacing: width 305 gives step 30 and ticks at 30 to 300,
			// so the last tick lands short of the right edge.
			int x = (getMeasuredWidth() / 10) * i;
			canvas.drawLine(x, 0, x + 1, getMeasuredHeight(), paint);
		}

		super.onDraw(canvas);
	}

	/**
	 * @param progress
	 *            0~100
	 */
	public void setProgress(int progress) {
		// For example, 45 becomes 0.45.
		this.progress = progress / 100.0f;
		invalidate();
	}
}

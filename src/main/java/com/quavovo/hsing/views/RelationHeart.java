/*
 * Draws a heart whose look depends on level: 0 shows the plain heart, 3 shows the base icon, and
 * any other level fills the heart with a wave bitmap clipped to the heart's shape and then draws
 * the base icon over it. setLevel sets the fill height, and level 1 starts a thread that shifts
 * the wave left every 30 ms and redraws until stopAnimation sets stopped. Bitmaps load lazily in
 * onDraw and reload if recycled; enlarge selects the larger bitmaps.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * Heart view showing a relation level with an animated wave
 * 
 */
public class RelationHeart extends View implements Runnable {
	private Paint paint;
	private Bitmap heartIcon, baseIcon, waveBitmap;
	private int level;
	private RectF destRect, waveRect;
	private int measuredWidth, measuredHeight;
	private float progress;
	/**
	 * stopped is true whenever no wave thread should run; enlarged selects the larger bitmap
	 * sizes.
	 */
	private boolean stopped = true, enlarged = false;

	private Thread thread;

	public RelationHeart(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (measuredWidth != getMeasuredWidth()
				|| measuredHeight != getMeasuredHeight()) {
			measuredWidth = getMeasuredWidth();
			measuredHeight = getMeasuredHeight();
			destRect = new RectF(0, 0, measuredWidth, measuredHeight);
			// waveRect is three view widths wide so it can slide two widths left and still cover
			// the view. Its top sits at height times (1 - progress): height 60 and progress 0.25
			// give top 45 and bottom 105, so the bottom quarter fills.
			waveRect = new RectF(0, measuredHeight * (1 - progress),
					measuredWidth * 3, measuredHeight * (1 - progress)
							+ measuredHeight);
		}
	}

	public void enlarge() {
		enlarged = true;
	}

	/**
	 * @param percentage fill level of the wave, from 0 to 1
	 * 
	 */
	public void setLevel(int level, float percentage) {
		this.level = level;
		this.progress = percentage;

		// Before the first measure waveRect is null, and onMeasure then builds it from the
		// progress stored above.
		if (waveRect != null) {
			waveRect.top = measuredHeight * (1 - percentage);
			waveRect.bottom = waveRect.top + measuredHeight;
		}

		postInvalidate();

		// Only level 1 animates, and the stopped check keeps a second thread from starting.
		if (this.level == 1 && stopped) {
			stopped = false;
			thread = new Thread(this);
			thread.start();
		}
	}

	public void stopAnimation() {
		stopped = true;
		if (thread != null)
			try {
				// The wait of up to 500 ms gives the 30 ms loop time to see stopped.
				thread.join(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Anti-aliasing and bitmap filtering smooth the bitmaps as they are scaled into destRect.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		if (level == 0) {
			if (heartIcon == null || heartIcon.isRecycled()) {
				heartIcon = ImageLoader.getInstance().loadImageSync(
						"drawable://2131231711",
						new ImageSize(ViewUtil.dp2px(17), ViewUtil.dp2px(17)),
						HSingApplication.stretchedDisplayOptions);
			}
			canvas.drawBitmap(heartIcon, null, destRect, paint);
		} else if (level == 3) {
			if (baseIcon == null || baseIcon.isRecycled()) {
				ImageSize is = new ImageSize(ViewUtil.dp2px(enlarged ? 28 : 17),
						ViewUtil.dp2px(enlarged ? 28 : 17));
				baseIcon = ImageLoader.getInstance().loadImageSync(
						"drawable://"
								+ (enlarged ? R.drawable.relation_heart_none_b
										: R.drawable.relation_heart_none), is,
						HSingApplication.stretchedDisplayOptions);
			}
			canvas.drawBitmap(baseIcon, null, destRect, paint);
		} else {
			if (heartIcon == null || heartIcon.isRecycled()) {
				heartIcon = ImageLoader.getInstance().loadImageSync(
						"drawable://2131231711",
						new ImageSize(ViewUtil.dp2px(17), ViewUtil.dp2px(17)),
						HSingApplication.stretchedDisplayOptions);
			}
			if (waveBitmap == null || waveBitmap.isRecycled()) {
				ImageSize is = new ImageSize(ViewUtil.dp2px(enlarged ? 80 : 51),
						ViewUtil.dp2px(enlarged ? 22 : 14.67f));
				waveBitmap = ImageLoader.getInstance().loadImageSync(
						"drawable://"
								+ (enlarged ? R.drawable.heart_wave_b
										: R.drawable.heart_wave), is,
						HSingApplication.stretchedDisplayOptions);
			}
			if (baseIcon == null || baseIcon.isRecycled()) {
				ImageSize is = new ImageSize(ViewUtil.dp2px(enlarged ? 28 : 17),
						ViewUtil.dp2px(enlarged ? 28 : 17));
				baseIcon = ImageLoader.getInstance().loadImageSync(
						"drawable://"
								+ (enlarged ? R.drawable.relation_heart_none_b
										: R.drawable.relation_heart_none), is,
						HSingApplication.stretchedDisplayOptions);
			}
			// The offscreen layer makes SRC_IN composite against the wave alone rather than
			// against whatever lies behind the view.
			int layer = canvas.saveLayer(0, 0, measuredWidth, measuredHeight,
					null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			canvas.drawBitmap(waveBitmap, null, waveRect, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// With SRC_IN the heart keeps pixels only where the wave has alpha, giving a
			// wave-filled heart shape.
			canvas.drawBitmap(heartIcon, null, destRect, paint);
			// Clearing the mode makes later draws with the shared paint blend normally.
			paint.setXfermode(null);
			canvas.restoreToCount(layer);
			// The base icon is drawn after the layer is restored, so it sits on top unclipped.
			canvas.drawBitmap(baseIcon, null, destRect, paint);
		}
	}

	@Override
	public void run() {
		while (!stopped)
			try {
				Thread.sleep(30);

				if (waveRect != null) {
					// The wave moves 0.33 dp per tick; once its left edge reaches -2 widths, it
					// snaps back to 0.
					waveRect.left -= ViewUtil.dp2px(0.33f);
					waveRect.right -= ViewUtil.dp2px(0.33f);
					if (waveRect.left <= -measuredWidth * 2) {
						waveRect.left = 0;
						waveRect.right = measuredWidth * 3;
					}
					// postInvalidate is used because this runs off the UI thread.
					postInvalidate();
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	}
}

/*
 * A TextView that shows a countdown as a stroked orange arc over a filled disc with a formatted
 * count, and hides itself when the arc completes. Attaching to a window resets the angle and
 * starts a thread that, while the view is visible, adds 20 degrees every 111 ms and redraws; at
 * 360 it resets and posts dismiss, which hides the view and notifies the listener. Detaching ends
 * the thread's loop. After construction the angle is read and written through synchronized
 * accessors, because both threads use it.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.OnCancleListener;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.Locale;

public class RepeatSend extends TextView implements Runnable {
	private Paint paint;
	/**
	 * angle is the sweep in degrees and step the amount added per tick: 18 ticks of 111 ms, about
	 * 2 s, complete a circle.
	 */
	private float angle, step;
	private RectF outerRect, innerRect;
	private int width, height;
	private boolean detached;
	private Context context;
	private OnCancleListener listener;

	public RepeatSend(Context context, AttributeSet attrs) {
		super(context, attrs);
		detached = false;
		angle = 0.0f;
		this.context = context;
		step = 20;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(R.color.orange));
		paint.setStrokeWidth(ViewUtil.dp2px(context, 4.67f));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		width = View.MeasureSpec.getSize(widthMeasureSpec);
		height = View.MeasureSpec.getSize(heightMeasureSpec);

		// The filled disc is inset by the 4.67 dp stroke width, and the arc rect by half of it, so
		// the stroke centred on innerRect reaches the view edge.
		outerRect = new RectF(0 + ViewUtil.dp2px(context, 4.67f), 0
				+ ViewUtil.dp2px(context, 4.67f), width
				- ViewUtil.dp2px(context, 4.67f), height
				- ViewUtil.dp2px(context, 4.67f));
		innerRect = new RectF(0 + ViewUtil.dp2px(context, 2.34f), 0
				+ ViewUtil.dp2px(context, 2.34f), width
				- ViewUtil.dp2px(context, 2.34f), height
				- ViewUtil.dp2px(context, 2.34f));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draw count-down
		setText(String.format(Locale.US,
				HSingApplication.getStringRes(R.string.repeat_send_count),
				(int) (20 * (1 - getAngle() / 360.0f))));

		paint.setAlpha(255);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(outerRect, width / 2, height / 2, paint);
		// The arc is drawn at alpha 179 as a stroke starting at 270 degrees, the top, and runs
		// clockwise.
		paint.setAlpha(179);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(innerRect, 270, getAngle(), false, paint);

		// super draws last, so the text sits above the shapes.
		super.onDraw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Setting detached ends the countdown loop after its current sleep.
		detached = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		detached = false;
		setAngle(0);
		new Thread(this).start();
	}

	public void dismiss() {
		setVisibility(GONE);
		if (listener != null)
			listener.onCancel();
	}

	// Count-down Thread
	@Override
	public void run() {
		while (!detached) {
			try {
				Thread.sleep(111);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The count advances only while visible; while hidden the thread keeps looping without
			// changing the angle.
			if (getVisibility() == View.VISIBLE) {
				postInvalidate();
				setAngle(getAngle() + step);
				if (getAngle() >= 360) {
					setAngle(0);
					// dismiss is posted to the UI thread because it changes visibility and calls
					// the listener.
					post(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					});
				}
			}
		}
	}

	/**
	 * Hides the count-down and starts it over for its next showing, without telling the listener.
	 */
	public void reset() {
		setAngle(0);
		setVisibility(GONE);
	}

	public void setOnCancleListener(OnCancleListener listener) {
		this.listener = listener;
	}

	synchronized private void setAngle(float angle) {
		this.angle = angle;
	}

	synchronized private float getAngle() {
		return angle;
	}
}

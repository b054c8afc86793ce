/*
 * Draws a round button made of a translucent white disc, an orange pie slice that grows clockwise
 * from the top as time passes, an inner disc and an optional centred icon, and counts the time on
 * a background thread. configure sets the mode and duration and resets the count. In mode 1,
 * start2, pause and cancel drive playback of the temporary PCM file through PlayerManager;
 * startRecording, stopRecording and clicks (through setSelected) drive RecorderManager. The worker
 * in run adds 50 ms per tick, reports each value to the callback and redraws until running is
 * cleared or the duration is reached; running, paused and cancelled are shared between the UI
 * thread and that worker.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.OnRecordBtCallback;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.RecorderManager;
import com.quavovo.hsing.utils.ViewUtil;

public class RecordButtonView extends View implements MediaPlayer.OnErrorListener,
                                                      View.OnClickListener, Runnable {

	/**
	 * bounds and arcRect span the whole view, innerRect is inset by inset dp, and bitmapRect
	 * centres the icon; all of them are rebuilt in onMeasure.
	 */
	private RectF arcRect, bounds, innerRect, bitmapRect;
	private Paint paint;
	private Bitmap icon;
	private PlayerManager player;

	/**
	 * mode 1 plays back and mode 0 records; duration and elapsed are in milliseconds, and their
	 * ratio sets the arc sweep.
	 */
	private int mode, innerAlpha, inset, innerColor, duration;
	private int viewWidth, viewHeight;
	private final int sampleRate = 4410;

	private int elapsed = 0;
	/**
	 * running ends the worker loop, paused freezes the count, and cancelled suppresses the
	 * worker's callbacks and redraws.
	 */
	private boolean running = false, paused = false, cancelled = false;
    private OnRecordBtCallback callback;
    
	public RecordButtonView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		this.viewWidth = getMeasuredWidth();
		this.viewHeight = getMeasuredHeight();

		bounds = new RectF(0, 0, viewWidth, viewHeight);
		// innerRect depends on inset, so configure rebuilds it too when the inset changes after
		// measuring.
		innerRect = new RectF(ViewUtil.dp2px(inset), ViewUtil.dp2px(inset), viewWidth - ViewUtil.dp2px(inset), viewHeight - ViewUtil.dp2px(inset));
		if (icon != null) {
			// Integer halves centre the icon: a 100 px wide view and a 36 px icon give left 32 and
			// right 68.
			bitmapRect = new RectF((viewWidth - icon.getWidth()) / 2, (viewHeight - icon.getHeight()) / 2, (viewWidth + icon.getWidth()) / 2, (viewHeight + icon.getHeight()) / 2);
		}

		arcRect = new RectF(0, 0, viewWidth, viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(getResources().getColor(R.color.pure_white));
		paint.setAlpha(127);
		canvas.drawRoundRect(bounds, viewWidth / 2.0F, viewHeight / 2.0F, paint);
		paint.setColor(getResources().getColor(R.color.orange));
		paint.setAlpha(255);
		// The sweep uses integer arithmetic and starts at -90 (twelve o'clock): elapsed 15000 of
		// duration 60000 gives 90 degrees, a quarter pie.
		canvas.drawArc(arcRect, -90, 360 * elapsed / duration, true, paint);
		paint.setColor(getResources().getColor(innerColor));
		paint.setAlpha(innerAlpha);
		// This is drawn over the arc, so with full innerAlpha progress shows only in the ring
		// between bounds and innerRect.
		canvas.drawRoundRect(innerRect, viewWidth / 2.0F, viewHeight / 2.0F, paint);
		if (icon != null) {
			paint.setAlpha(255);
			canvas.drawBitmap(icon, null, bitmapRect, paint);
		}
	}

	public void setOnCallback(OnRecordBtCallback callback) {
		this.callback = callback;
	}

	public void setIcon(int resource, int width, int height) {
		icon = ImageLoader.getInstance().loadImageSync("drawable://" + resource, new ImageSize(width, height), HSingApplication.stretchedDisplayOptions);
		// This uses the current view size; onMeasure recomputes it once the size is known.
		bitmapRect = new RectF((viewWidth - icon.getWidth()) / 2, (viewHeight - icon.getHeight()) / 2, (viewWidth + icon.getWidth()) / 2, (viewHeight + icon.getHeight()) / 2);
		postInvalidate();
	}
	
	/**
	 * @param mode 1 plays back the recorded PCM file while counting, 0 counts a recording
	 * @param duration total time in milliseconds
	 * @param innerAlpha alpha of the inner circle
	 * @param inset inset of the inner circle in dp
	 * @param innerColor color resource of the inner circle
	 */
	public void configure(int mode, int duration, int innerAlpha, int inset, int innerColor) {

		// Resetting the count makes the next draw show an empty arc.
		elapsed = 0;

		this.mode = mode;
		this.innerAlpha = innerAlpha;
		this.inset = inset;
		this.innerColor = innerColor;
		this.duration = duration;

		innerRect = new RectF(ViewUtil.dp2px(inset), ViewUtil.dp2px(inset), viewWidth - ViewUtil.dp2px(inset), viewHeight - ViewUtil.dp2px(inset));

		// Mode 1 creates the PlayerManager that run, start2, pause and release use; pause and the
		// resume branch of start2 call it directly, so they expect this mode.
		if (mode == 1) {
			AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			player = new PlayerManager();
		}

		postInvalidate();
	}

	/**
	 * The first call starts the worker, which also starts playback; later calls made while running
	 * only clear paused and resume the PCM player.
	 */
	public void start2() {
		if (!running) {
			paused = false;
			running = true;
			new Thread(this).start();
		} else {
			paused = false;
			player.resumePcm();
		}
	}

	public void pause() {
		paused = true;
		player.pausePcm();
	}

	public void cancel() {
		// cancel sets cancelled before clearing running, so the worker leaves its loop and skips
		// the tick callbacks and the final callbacks; it does not stop the player or the recorder.
		cancelled = true;
		paused = false;
		running = false;
	}

	/**
	 * Only mode 1 holds a player to stop.
	 */
	public void release() {
		if (mode == 1) {
			if (player != null) {
				player.stopPcm();
				player = null;
			}
		}
	}

	public void startRecording(String key) {
		RecorderManager.getInstance().start(this, key);
		running = true;
		new Thread(this).start();
	}

	public void stopRecording() {
		// Once running is cleared, the worker exits on its next tick and, unless cancelled,
		// reports elapsed 0.
		running = false;
		RecorderManager.getInstance().stop();
	}

	@Override
	public void run() {
		try {
			if (mode == 1) {
				// Playback is started on the worker thread before counting begins.
				player.playPcmFile(Constants.recordPcmTmpPath);
			}

			// Clears any earlier cancel so this run reports its ticks.
			cancelled = false;
			while (running) {
				// While paused the loop keeps sleeping but adds nothing, so the count and the arc
				// freeze.
				if (paused) {
					Thread.sleep(50);
					continue;
				} else {
					Thread.sleep(50);
					// Each tick adds a fixed 50 ms whatever the real sleep took, so elapsed is the
					// tick count times 50.
					elapsed += 50;

					if (!cancelled) {
						// The callback is used here without a null check, so it must be set before
						// counting starts.
						callback.onRecordTime(elapsed);
						postInvalidate();

						// Reaching the duration ends the loop after this tick: duration 10000 ends
						// after 200 ticks. In mode 0 the recorder is also stopped here.
						if (elapsed >= duration) {
							running = false;
							if (mode == 0) {
								RecorderManager.getInstance().stop();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// elapsed returns to 0, so the redraw below shows an empty arc.
		running = false;
		elapsed = 0;

		if (!cancelled) {
			// An uncancelled mode 1 run calls onRecordStart and stops playback; other modes report
			// elapsed, now 0.
			if (mode == 1 && player != null) {
				callback.onRecordStart();
				player.stopPcm();
			} else {
				callback.onRecordTime(elapsed);
			}
		}

		postInvalidate();
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		// Returning true reports every MediaPlayer error as handled.
		return true;
	}

	@Override
	public void onClick(View arg0) {
		// A click selects the view, which starts recording, when it is idle, and deselects it,
		// which stops recording, while it runs.
		setSelected(!running);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			// If the recorder does not start, the method returns here, but the selected state set
			// by super stays.
			boolean b = RecorderManager.getInstance().start(this, Constants.recordMp3TmpPath);
			if(!b)return;
			running = true;
			new Thread(this).start();

			// The icon is swapped to a 36 by 36 dp image only when an icon was already set.
			if (icon != null) {
				icon = ImageLoader.getInstance().loadImageSync("drawable://2131231699",
						new ImageSize(ViewUtil.dp2px(36), ViewUtil.dp2px(36)), HSingApplication.stretchedDisplayOptions);
				bitmapRect = new RectF((viewWidth - icon.getWidth()) / 2, (viewHeight - icon.getHeight()) / 2, (viewWidth + icon.getWidth()) / 2, (viewHeight + icon.getHeight()) / 2);
				invalidate();
			}
			// Unlike run, this path checks the callback for null.
			if(callback!=null)callback.onRecordStop();
		} else {
			// Clearing running lets the worker finish its last tick and report elapsed 0.
			running = false;
			RecorderManager.getInstance().stop();

			if (icon != null) {
				// The idle icon is loaded at 27 by 40 dp and recentred.
				icon = ImageLoader.getInstance().loadImageSync(
						"drawable://2131232368",
						new ImageSize(ViewUtil.dp2px(27), ViewUtil.dp2px(40)),
						HSingApplication.stretchedDisplayOptions);
				bitmapRect = new RectF((viewWidth - icon.getWidth()) / 2,
						(viewHeight - icon.getHeight()) / 2,
						(viewWidth + icon.getWidth()) / 2,
						(viewHeight + icon.getHeight()) / 2);
				invalidate();
			}
			
		}
	}
}

/*
 * Layout that shows a "+count" label and sends three small hearts floating up from startY to 27 dp
 * with random sideways drift, beside a RelationHeart whose fill is set by setInfo. The child views
 * are found by id in onFinishInflate, so the inflated layout must contain them. show starts the
 * three animations 500 ms apart and schedules hide(false) after 4 s; hide(true) also stops the
 * heart's wave thread.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.Random;

public class RelationAniView extends RelativeLayout {

	private TextView countText;
	private ImageView[] floatingViews;

	private RelationHeart heart;
	/**
	 * These hold each floating heart's direction (-1 or 1) and its horizontal step in px per
	 * frame, indexed like floatingViews.
	 */
	private int[] directions;
	private float[] speeds;

	private final int rightDirection = 1, leftDirection = -1;
	/**
	 * maxX is the right limit for drift and startY the starting top, both in px.
	 */
	private int maxX = ViewUtil.dp2px(50);
	private int startY = ViewUtil.dp2px(100);

	public RelationAniView(Context context, AttributeSet attrs) {
		super(context, attrs);
		floatingViews = new ImageView[3];
		directions = new int[3];
		speeds = new float[3];
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		countText = (TextView) findViewById(R.id.relation_tv);
		heart = (RelationHeart) findViewById(R.id.relation_heart);
		// This is called before any level is set, so the heart loads its larger bitmaps.
		heart.enlarge();

		int[] floating = new int[]{R.id.relation_heart1, R.id.relation_heart2,
				R.id.relation_heart3};
		for (int i = 0; i < 3; i++) {
			floatingViews[i] = (ImageView) findViewById(floating[i]);
			floatingViews[i].setVisibility(View.GONE);
		}
	}

	public void setInfo(float percentage) {
		heart.setLevel(1, percentage);
	}

	public void show(int count) {
		// show makes all three hearts visible at once, so a visible third heart means an animation
		// is still showing, and the call is ignored until hide runs.
		if (floatingViews[2].getVisibility() == View.VISIBLE)
			return;
		countText.setText("+" + count);
		for (int i = 0; i < 3; i++) {
			animateHeart(floatingViews[i], i);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				hide(false);
			}
		}, 4000);
	}

	public void hide(boolean removeAll) {
		for (int i = 0; i < 3; i++) {
			floatingViews[i].setVisibility(GONE);
		}
		countText.setText("");

		if (removeAll)
			heart.stopAnimation();
	}

	private void animateHeart(final View view, final int i) {
		floatingViews[i].setVisibility(VISIBLE);
		view.setY(startY);
		// Each heart starts at 1 by 1 px, and the update listener grows it as it rises.
		view.getLayoutParams().width = 1;
		view.getLayoutParams().height = 1;
		view.requestLayout();

		directions[i] = (new Random().nextInt(2) == 0) ? leftDirection : rightDirection;
		// The speed falls in the range 0.5 to 1.5 px per frame.
		speeds[i] = new Random().nextFloat() + 0.5f;

		ValueAnimator animator = ValueAnimator.ofInt(startY, ViewUtil.dp2px(27));
		animator.setDuration(3000);
		animator.setStartDelay(i * 500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				// percentage is the distance risen over two thirds of the path. At density 3,
				// startY is 300 and the end is 81, so value 154 gives 146/146 = 1, a size of 14
				// dp, and the top gives 1.5, or 21 dp.
				float percentage = (startY - value)
						/ ((startY - ViewUtil.dp2px(27)) * 2.0f / 3.0f);
				view.setY(value);

				float x = view.getX() + directions[i] * speeds[i];
				// The heart bounces between 0 and maxX and picks a new speed at each wall.
				if (x < 0) {
					directions[i] = 1;
					speeds[i] = new Random().nextFloat() + 0.5f;
					x = 0;
				}
				if (view.getWidth() + x > maxX) {
					x = maxX - view.getWidth();
					directions[i] = -1;
					speeds[i] = new Random().nextFloat() + 0.5f;
				}
				// Alpha falls linearly from 1 at startY to 0 at 27 dp.
				view.setAlpha((value - ViewUtil.dp2px(27)) * 1.0f / (startY - ViewUtil.dp2px(27)));
				view.setX(x);
				view.getLayoutParams().width = view.getLayoutParams().height = ViewUtil
						.dp2px(percentage * 14);
				view.requestLayout();
			}
		});
		animator.start();
	}
}

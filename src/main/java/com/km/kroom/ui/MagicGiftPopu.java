/*
 * Popup that shows a magic gift's name, label and remaining time plus a user row beside an anchor
 * view, with a triangle pointing at the anchor's center. The constructor inflates and styles the
 * content once. showAtView measures it and centers the window horizontally on the anchor while
 * keeping it EDGE_MARGIN from the screen edges. It then moves the triangle to match and schedules
 * dismissRunnable five seconds later on the shared UI handler. dismiss and the window's dismiss
 * listener both cancel the countdown and the pending callback, so neither outlives the window.
 */
package com.km.kroom.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.TriangleDrawable;
import com.sq.utils.UIHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import de.hdodenhof.circleimageview.CircleImageView;

public class MagicGiftPopu {

	public BasePopupWindow popupWindow;
	public View contentView;
	public TextView nameText;
	public TextView descText;
	public ImageView triangleView;
	/**
	 * Triangle width in pixels, used both for its layout size and to center it under the anchor in
	 * showAtView.
	 */
	public int triangleWidth = ViewUtil.dp2px(20.0F);

	public TextView timeText;
	public CountDownTimer countDownTimer;

	public static final int EDGE_MARGIN = ViewUtil.dp2px(14.0F);

	public CircleImageView avatarView;

	public View userInfoLayout;
	public TextView userText;
	public View magicLayout;

	public MagicGiftPopu(Activity activity) {
		popupWindow = new BasePopupWindow(activity);
		popupWindow.setTouchable(true);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// outside 消费点击事件
		popupWindow.consumeOutsideTouch = false;
		// 不使用div动画
		popupWindow.setAnimationStyle(0);
		contentView = activity.getLayoutInflater().inflate(R.layout.kroom_layout_seat_magic_popu, null);
		triangleView = contentView.findViewById(R.id.ivTriangle);
		int triangleHeight = ViewUtil.dp2px(8.67f);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) triangleView.getLayoutParams();
		lp.width = triangleWidth;
		lp.height = triangleHeight;
		triangleView.setLayoutParams(lp);
		int backgroundColor = HSingApplication.getColorRes(R.color.pure_black_80);
		// The triangle is drawn in the same color as the magic layout's background, so it reads as
		// part of the bubble.
		triangleView.setImageDrawable(new TriangleDrawable(triangleWidth, triangleHeight, backgroundColor, 1));
		nameText = contentView.findViewById(R.id.tvMagicName);
		descText = contentView.findViewById(R.id.tvMagicDesc);
		descText.setText(HSingApplication.getStringRes(R.string.magic));
		BGUtil.create(descText)
				.buildBackground(new int[]{0xFFFF22F0, 0xFF8766FF}, GradientDrawable.Orientation.TOP_BOTTOM, 0, ViewUtil.dp2px(8.0F), 0, 0);

		timeText = contentView.findViewById(R.id.tvMagicTime);
		avatarView = contentView.findViewById(R.id.ivAvatar);
		userText = contentView.findViewById(R.id.tvUser);
		magicLayout = contentView.findViewById(R.id.llMagic);
		userInfoLayout = contentView.findViewById(R.id.userInfoLayout);
		userInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The row opens the user space only when its tag holds an Integer; the click is
				// tracked either way.
				Object tag = userInfoLayout.getTag();
				if (tag != null && tag instanceof Integer) {
					UserSpaceActivity.start(activity, (Integer)tag);
					dismiss();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		BGUtil.create(magicLayout)
				.solidBackground(HSingApplication.getColorRes(R.color.pure_black_80), ViewUtil.dp2px(10.0F), 0, 0);
		popupWindow.setContentView(contentView);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Runs for any dismissal of the window, including ones that don't go through
				// dismiss(), so the timer and the pending auto-dismiss are cleared in each case.
				if (countDownTimer != null) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
				UIHandler.handler.removeCallbacks(dismissRunnable);
			}
		});
	}

	/**
	 * Set as a field initializer, so it exists before the constructor body registers the dismiss
	 * listener that removes it.
	 */
	public Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	/**
	 * Can be called more than once: the window is only dismissed while it is showing, and the
	 * timer reference is cleared after it is cancelled.
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// 若未超过5秒就返回了，延迟任务也要消除
		UIHandler.handler.removeCallbacks(dismissRunnable);
	}

	public final void showAtView(View v) {
		try {
			int[] location = new int[2];
			v.getLocationInWindow(location);
			final int centerX = location[0] + v.getWidth() / 2;
			final int centerY = location[1] + v.getHeight() / 2;
			//先测量，才能显示在正中间
			contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			final int menuWidth = contentView.getMeasuredWidth();
			final int halfWindowWidth = menuWidth / 2;
			int screenWidth = ViewUtil.getScreenWidth();
			int windowX;
			// Example: screen 1080, margin 42, width 600 and anchor center 200 give 300 + 42 >
			// 200, so the window sits at x 42. A center far enough from both edges gives centerX -
			// 300 instead.
			if (halfWindowWidth + EDGE_MARGIN > centerX) {
				windowX = EDGE_MARGIN;
			} else if (centerX + halfWindowWidth + EDGE_MARGIN > screenWidth) {
				windowX = screenWidth - EDGE_MARGIN - menuWidth;
			} else {
				windowX = centerX - halfWindowWidth;
			}
			// triangleMargin is the anchor center's distance from the window's left edge, and
			// subtracting half the triangle width centers the triangle there. For example, 200 -
			// 42 = 158 and a width of 60 give a start margin of 128. In right-to-left layouts the
			// start is the right edge, so the margin becomes 600 - (158 + 30) = 412.
			int triangleMargin = centerX - windowX;
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) triangleView.getLayoutParams();
			lp.setMarginStart(Utils.isRtl() ? menuWidth - (triangleMargin + triangleWidth / 2) : triangleMargin - triangleWidth / 2);
			triangleView.setLayoutParams(lp);
			// The window's top-left corner is placed at the anchor's vertical center, in window
			// coordinates.
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, windowX, centerY);
			// Any earlier auto-dismiss is removed first, so the five-second timeout restarts with
			// each show.
			UIHandler.handler.removeCallbacks(dismissRunnable);
			UIHandler.postDelayed(dismissRunnable, 5 * 1000L);
		} catch (Exception ignored) {
		}
	}
}

/*
 * Coordinator behavior that lets the user drag a message sheet vertically between top 0 and the
 * bottom of a seat view, which is found by id at each layout. Touches pass through
 * onInterceptTouchEvent and onTouchEvent into a ViewDragHelper. Its callback clamps the position,
 * turns every move into the sheet's bottom padding and background alpha, and on release picks a
 * target by fling direction or by a half-height threshold. Settling runs frame by frame in
 * SettleRunnable, and setState reports each change to the optional callback. The shared state
 * field also tells onLayoutChild where to put the sheet after a relayout. Touch handling does
 * nothing until the first layout has set the references.
 */
package com.km.kroom.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.km.live.R;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ViewUtil;

import java.lang.ref.WeakReference;

public class KroomMsgBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

	/**
	 * Starts true, so nothing is handled until an ACTION_DOWN lands inside the accepted band; it
	 * is set back to true on up, on cancel, or when the expand view is hidden.
	 */
	public boolean ignoreTouch = true;
	/**
	 * These weak references are refreshed on every onLayoutChild: the sheet is the laid-out child,
	 * and the other two are looked up by id in the parent.
	 */
	public WeakReference<V> sheetRef;
	public WeakReference<View> expandRef;
	public WeakReference<View> seatRef;
	public ViewDragHelper dragHelper;
	/**
	 * Y of the last ACTION_DOWN, compared with the drag helper's touch slop on later moves.
	 */
	public int initialTouchY;

	// 1: dragging, 2: settling, 3: offset down to the seat's bottom, 4: offset 0
	public int state = 3;
	public StateCallback stateCallback;
	/**
	 * Half the seat's height, recomputed at each layout. A release with zero velocity and a top at
	 * or past this value settles down to the seat; any higher top goes to 0.
	 */
	public int halfExpandedOffset;
	/**
	 * Both touch handlers feed it every event, and it is recycled on each ACTION_DOWN so it only
	 * holds the current gesture.
	 */
	public VelocityTracker velocityTracker;
	public static final int TOUCH_MARGIN_TOP = ViewUtil.dp2px(22.0F);

	public final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

		@Override
		public boolean tryCaptureView(@NonNull View child, int pointerId) {
			// Only the expand view can be captured, only while it is visible, and never while a
			// drag is already running.
			return state != 1 &&
					(expandRef != null && child == expandRef.get() && child.getVisibility() == View.VISIBLE);
		}

		@Override
		public void onViewPositionChanged(@NonNull View changedView, int left, int top , int dx, int dy) {
			// Each move of the captured view recomputes the sheet's padding and alpha from the
			// sheet's current top; this is skipped while the seat view is unknown.
			if ((seatRef == null ? null : seatRef.get()) != null) {
				View sheet = sheetRef.get();
				int sheetTop = sheet.getTop();
				applyOffset(sheet, sheetTop);
			}
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_DRAGGING) {
				// Only the start of a drag is reported here; settle and rest states are set by
				// onViewReleased and SettleRunnable.
				setState(1);
			}
		}

		@Override
		public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
			if (sheetRef != null) {
				View sheet = sheetRef.get();
				int targetState;
				int currentTop;
				// An upward fling (negative y velocity) opens to top 0 as state 4, and a downward
				// one returns to the seat's bottom as state 3. With no velocity the halfway rule
				// decides: a seat height of 300 gives a threshold of 150, so a release at top 160
				// goes to the seat's bottom.
				if (yvel < 0) {
					targetState = 4;
					currentTop = 0;
				} else if (yvel == 0) {
					int currentTop1 = sheet.getTop();
					if (currentTop1 >= halfExpandedOffset) {
						currentTop = seatRef.get().getBottom();
						targetState = 3;
					} else {
						targetState = 4;
						currentTop = 0;
					}
				} else {
					currentTop = seatRef.get().getBottom();
					targetState = 3;
				}
				// 返回到指定位置
				if (dragHelper.settleCapturedViewAt(sheet.getLeft(), currentTop)) {
					// settleCapturedViewAt returns true while motion remains, so the state becomes
					// 2 and a SettleRunnable drives the rest. Otherwise the view is already in
					// place and the target state is set at once.
					setState(2);
					ViewCompat.postOnAnimation(sheet, new SettleRunnable(sheet, targetState));
				} else {
					setState(targetState);
				}
			}
		}

		// drag range: down to the seat's bottom
		@Override
		public int getViewVerticalDragRange(@NonNull View child) {
			return seatRef.get().getBottom();
		}

		// keeps the position between 0 and the seat's bottom
		@Override
		public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
			return MathUtils.clamp(top, 0, seatRef.get().getBottom());
		}
	};

	/**
	 * Animation step posted on the view's animation frames. While the drag helper still has
	 * motion, it moves the view, reapplies padding and alpha for the new top and reposts itself.
	 * When motion ends, it sets the target state.
	 */
	public class SettleRunnable implements Runnable {

		public final View view;
		public final int targetState;

		public SettleRunnable(View view, int targetState) {
			this.view = view;
			this.targetState = targetState;
		}

		@Override
		public void run() {
			if (dragHelper != null && dragHelper.continueSettling(true)) {
				applyOffset(view, view.getTop());
				ViewCompat.postOnAnimation(view, this);
			} else {
				setState(targetState);
			}
		}
	}

	public KroomMsgBehavior() {
	}

	/**
	 * Turns a top offset into bottom padding and into a background alpha that fades from 240 at
	 * offset 0 to 110 at the seat's bottom. For example, seat bottom 400 and offset 200 give 240 -
	 * 26000 / 400 = 175, with the multiplication done before the integer division. The alpha is
	 * left alone while the seat has no positive bottom.
	 */
	public void applyOffset(View view, int offset) {
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), offset);
		Drawable background = view.getBackground();
		View seat = seatRef.get();
		if (background != null && seat != null) {
			int bottom = seat.getBottom();
			if (bottom > 0) {
				background.setAlpha(240 - offset * 130 / bottom);
			}
		}
	}

	/**
	 * Notifies the callback only on a real change, so repeated calls with the same state stay
	 * silent.
	 */
	public void setState(int internalState) {
		if (state != internalState) {
			state = internalState;
			if (stateCallback != null) {
				stateCallback.onStateChanged(internalState);
			}
		}
	}

	/**
	 * Starts a smooth slide of the child with the drag helper, which must already exist from
	 * onLayoutChild. If there is motion, the state becomes 2 and a SettleRunnable finishes it;
	 * otherwise the requested state is applied directly and the callback is told if it changed.
	 */
	public void settleTo(View child, int state) {
		int top = 0;
		if (state == 4 && seatRef != null) {
			top = seatRef.get().getBottom();
		}
		if (dragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
			setState(2);
			ViewCompat.postOnAnimation(child, new SettleRunnable(child, state));
		} else if (this.state != state) {
			this.state = state;
			if (stateCallback != null) {
				stateCallback.onStateChanged(state);
			}
		}
	}

	public KroomMsgBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
		View messageExpand = expandRef == null ? null : expandRef.get();
		// A missing or hidden expand view turns the gesture off and lets every event through.
		if (messageExpand == null || !messageExpand.isShown()) {
			ignoreTouch = true;
			return false;
		}
		int action = event.getActionMasked();
		// A new gesture starts with a fresh tracker, so velocities from earlier gestures don't mix
		// in.
		if (action == MotionEvent.ACTION_DOWN) {
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				float x = event.getX();
				initialTouchY = (int) event.getY();
				// touches above the sheet's top margin or below the expand view are not handled
				ignoreTouch = event.getY() < (child.getTop() - TOUCH_MARGIN_TOP) || event.getY() > (child.getTop() + messageExpand.getBottom());
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				ignoreTouch = true;
				break;
			default:break;
		}

		// Once the drag helper starts capturing, the gesture is taken from the children and
		// continues in onTouchEvent.
		if (!ignoreTouch && dragHelper != null && dragHelper.shouldInterceptTouchEvent(event)) {
			return true;
		}

		// The gesture is also taken on any vertical move past the touch slop from the down point,
		// unless a drag is already running.
		if (action == MotionEvent.ACTION_MOVE && !ignoreTouch && state != 1 && dragHelper != null) {
			return Math.abs(initialTouchY - event.getY()) > dragHelper.getTouchSlop();
		}
		return false;
	}

	@Override
	public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull V child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
	}

	@Override
	public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
		// Offset the bottom sheet
		int originTop = child.getTop();
		// originTop is read before the parent lays the child out, because that layout resets the
		// child's position.
		parent.onLayoutChild(child, layoutDirection);
		sheetRef = new WeakReference<V>(child);
		seatRef = new WeakReference<View>(parent.findViewById(R.id.rlSeat));
		expandRef = new WeakReference<View>(parent.findViewById(R.id.msgExpand));

		// A drag or settle in progress keeps the sheet where it was, so a relayout mid-gesture
		// doesn't make it jump. Resting states snap to the seat's bottom (3) or to 0 (4).
		if (state == 1 || state == 2) {
			//maintain current top (displacement)
			ViewCompat.offsetTopAndBottom(child, originTop - child.getTop());
			applyOffset(child, child.getTop());
		} else if (state == 3) {
			ViewCompat.offsetTopAndBottom(child, seatRef.get().getBottom());
			applyOffset(child, seatRef.get().getBottom());
		} else if (state == 4) {
			ViewCompat.offsetTopAndBottom(child, 0);
			applyOffset(child, 0);
		}
		// The drag helper is created once and reused across layouts.
		if (dragHelper == null) {
			dragHelper = ViewDragHelper.create(parent, dragCallback);
		}
		// Recomputed at each layout so the release threshold follows the seat's current height.
		halfExpandedOffset = seatRef.get().getHeight() / 2;

		LogUtil.debug("KroomMsgBehavior", "halfExpandedOffset =" + halfExpandedOffset);
		return true;
	}

	@Override
	public boolean onTouchEvent(CoordinatorLayout coordinatorLayout, V child, MotionEvent event) {
		final View messageExpand = expandRef == null ? null : expandRef.get();
		if (messageExpand == null || !messageExpand.isShown()) {
			return false;
		}
		int action = event.getActionMasked();
		// While dragging, a new down is consumed without any further processing.
		if (state == 1 && action == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (dragHelper != null) {
			// Every event goes to the drag helper, which moves the captured view and fires the
			// callback above.
			dragHelper.processTouchEvent(event);
		}

		if (action == MotionEvent.ACTION_DOWN) {
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				if (!ignoreTouch) {
					// Captures the child directly once the finger has moved past the slop from the
					// down point; the case then falls through to default, which does nothing.
					if (Math.abs(initialTouchY - event.getY()) > dragHelper.getTouchSlop()) {
						dragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
					}
				}
			default:break;
		}
		// The event is consumed only when its gesture's down landed inside the accepted band.
		return !ignoreTouch;
	}

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // This behavior never takes up nested scrolls from its children.
        return false;
    }

    /**
     * Receives each new state value, 1 to 4, from setState and settleTo.
     */
    public interface StateCallback {
		void onStateChanged(int state);
	}

}

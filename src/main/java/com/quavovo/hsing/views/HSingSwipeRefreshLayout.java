/*
 * Pull-to-refresh container that keeps a horizontal drag from starting a refresh. Each gesture
 * starts with ACTION_DOWN, which records the first pointer and its position. On ACTION_MOVE the
 * layout measures the distance from that start point; once the drag is judged horizontal, it
 * declines to intercept for the rest of the gesture. An optional callback can veto interception
 * entirely.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.km.live.R;

/**
 * 横向滑动时不拦截触摸事件，避免与下拉刷新冲突
 */
public class HSingSwipeRefreshLayout extends SwipeRefreshLayout {

    private int activePointerId;
    private int touchSlop;
    private boolean horizontalDrag;
    private float lastX;
    private float lastY;
    private AllowRefreshCallBack allowRefreshCallBack;

    /**
     * Asked before each pull; while it answers false the layout doesn't take the gesture.
     */
    public interface AllowRefreshCallBack {
        boolean allowRefresh();
    }

    public void setAllowRefreshCallBack(AllowRefreshCallBack callBack) {
        this.allowRefreshCallBack = callBack;
    }

    /**
     * Used by XML inflation. touchSlop and the spinner settings are set later, in onFinishInflate.
     */
    public HSingSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HSingSwipeRefreshLayout(Context context) {
        super(context);
        initConfig();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initConfig();
    }

    private void initConfig() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The spinner travels from offset 0 to 100 pixels without scaling.
        setProgressViewOffset(false, 0, 100);
        setColorSchemeResources(R.color.orange);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A veto skips both the horizontal check and the parent's handling, so no refresh can
        // start while it holds.
        if (allowRefreshCallBack != null && !allowRefreshCallBack.allowRefresh()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                final int index0 = ev.findPointerIndex(activePointerId);
                lastX = ev.getX(index0);
                lastY = ev.getY(index0);
                horizontalDrag = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    return false;
                }
                final int index = ev.findPointerIndex(activePointerId);
                // The tracked pointer may be missing from this event; the check is then skipped
                // and the parent decides.
                if (index == -1) {
                    break;
                }

                // Distances are measured from the down point, not the last move. With a touch slop
                // of 8, moving 20px across and 5px down marks the drag horizontal, while 20px
                // across and 30px down leaves the decision to the parent.
                int distanceX = (int) Math.abs(lastX - ev.getX(index));
                int distanceY = (int) Math.abs(lastY - ev.getY(index));

                if (distanceX > touchSlop && distanceX > distanceY) {
                    horizontalDrag = true;
                    return false;
                }

        }
        return super.onInterceptTouchEvent(ev);
    }
}

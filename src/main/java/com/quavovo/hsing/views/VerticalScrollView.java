/*
 * A ScrollView that stops intercepting a gesture once its summed horizontal movement exceeds its
 * summed vertical movement, so children receive sideways drags. In every other case it defers to
 * ScrollView's own interception.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
    /**
     * Running totals of absolute movement since the last ACTION_DOWN; lastX and lastY hold the
     * previous event's coordinates.
     */
    public float totalDeltaX, totalDeltaY;
    public float lastX, lastY;


    public VerticalScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = totalDeltaY = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                // Absolute steps are summed, so back-and-forth motion still accumulates: moves of
                // +10 and then -10 in x add 20 to totalDeltaX.
                totalDeltaX += Math.abs(currentX - lastX);
                totalDeltaY += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                // 横向累计位移大于纵向时不拦截
                if (totalDeltaX > totalDeltaY) {
                    result = false;
                    return result;
                }
                break;
        }
        // DOWN events, other actions and moves that are not horizontal-dominant fall through to
        // ScrollView's own decision.
        result = super.onInterceptTouchEvent(event);
        return result;
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Drives the hold-to-confess button. A press starts a three-second delayed task and the press
 * animation, and a release cancels both, so the confession fires only if the finger stays down
 * long enough. Coordinates go into the activity's shared fields so the delayed task can check how
 * far the finger drifted.
 */
package com.quavovo.hsing.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RCToast;

public class CourtingActivity$3 implements View.OnTouchListener {
    public final CourtingActivity activity;

    public CourtingActivity$3(CourtingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        // A blank or whitespace-only letter shows a toast instead, and returning false on the
        // press means the view does not take that gesture.
        if (TextUtils.isEmpty(activity.textInput.getText().toString().trim())) {
            RCToast.show(activity, null, null, HSingApplication.getStringRes(R.string.no_fill_in));
            return false;
        }
        // Written on every event, so the delayed task compares the newest position with the press
        // point.
        activity.touchX = (int) event.getX();
        activity.touchY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.downX = activity.touchX;
                activity.downY = activity.touchY;
                // 按住3秒后执行告白
                view.postDelayed(activity.longPressRunnable, 3000L);
                view.setSelected(true);
                activity.courtingSvga.startAnimation();
                ReportUtil.recordClick(732);
                // 返回true以接收后续的抬起事件
                return true;
            case MotionEvent.ACTION_UP:
                view.setSelected(false);
                activity.courtingSvga.stopAnimation();
                // Removing the pending task here is what cancels a hold shorter than three
                // seconds.
                view.removeCallbacks(activity.longPressRunnable);
                break;
        }
        return false;
    }
}

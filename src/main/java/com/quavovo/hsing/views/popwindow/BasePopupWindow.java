package com.quavovo.hsing.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base popup: a touch outside dismisses it (unless dismissOnTouchOutside is off) and is consumed
 * by it (unless consumeOutsideTouch is off, which leaves the popup unfocusable so the touch goes
 * on to the window below). Subclasses get onDismiss() when it closes.
 */
public class BasePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener, View.OnTouchListener {

    /**
     * The host, when the popup was built on an activity.
     */
    public Activity activity;
    public boolean dismissOnTouchOutside = true;
    public boolean consumeOutsideTouch = true;
    /**
     * The panel inside a larger content view: a touch on the content outside it dismisses the
     * popup (for a content view given this popup as its touch listener).
     */
    public View anchorView;

    public BasePopupWindow(Context context) {
        super(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // true keeps the popup open on an outside touch.
                return event.getAction() == MotionEvent.ACTION_OUTSIDE && !dismissOnTouchOutside;
            }
        });
        setOnDismissListener(this);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setFocusable(consumeOutsideTouch);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        setFocusable(consumeOutsideTouch);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (anchorView != null && dismissOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect panel = new Rect();
            anchorView.getGlobalVisibleRect(panel);
            if (!panel.contains((int) event.getRawX(), (int) event.getRawY())) {
                dismiss();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDismiss() {
    }
}

/*
 * Deferred settle: when run, it asks the stored behavior to slide the stored view to the stored
 * target state through settleTo, so the call can be posted for later.
 */
package com.km.kroom.ui;

import android.view.View;

public class KroomMsgBehavior$2 implements Runnable {
    public final View view;
    public final int targetState;
    public final KroomMsgBehavior behavior;

    public KroomMsgBehavior$2(KroomMsgBehavior behavior, View view, int targetState) {
        this.behavior = behavior;
        this.view = view;
        this.targetState = targetState;
    }

    @Override
    public void run() {
        this.behavior.settleTo(view, targetState);
    }
}

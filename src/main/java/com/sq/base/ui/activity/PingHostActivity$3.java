/*
 * Appends a message and a newline to the activity's text view; it touches a view, so it must run
 * on the UI thread.
 */
package com.sq.base.ui.activity;

public class PingHostActivity$3 implements Runnable {
    public final PingHostActivity activity;
    public final String message;

    public PingHostActivity$3(PingHostActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        this.activity.msgView.append(this.message);
        this.activity.msgView.append("\n");
    }
}

/*
 * A single HandlerThread, started once when the class loads, drains one queue, so posted runnables
 * never overlap.
 */
package com.sq.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Posts work to one shared background thread, run in the order posted.
 */
public class BgHandler {
    /**
     * Public so callers can also remove callbacks or send messages to the same thread.
     */
    public static final Handler handler;

    static {
        HandlerThread thread = new HandlerThread("BgHandler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public interface BgHandlerRunnable extends Runnable {
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}

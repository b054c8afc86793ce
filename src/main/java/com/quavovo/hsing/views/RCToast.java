package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * App-wide toast helper; safe to call from any thread (the toast is posted to the main thread).
 */
public class RCToast {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, CharSequence message) {
        show(context, null, null, message);
    }

    public static void show(Context context, @StringRes int messageRes) {
        show(context, null, null, messageRes);
    }

    /**
     * message is a CharSequence or a string resource id (Integer); gravity and duration fall back
     * to the system defaults and Toast.LENGTH_SHORT when null.
     */
    public static void show(final Context context, final Integer gravity, final Integer duration, final Object message) {
        if (context == null || message == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(context, gravity, duration, message);
                }
            });
            return;
        }
        CharSequence text = message instanceof Integer
                ? context.getString((Integer) message) : message.toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text,
                duration == null ? Toast.LENGTH_SHORT : duration);
        if (gravity != null) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}

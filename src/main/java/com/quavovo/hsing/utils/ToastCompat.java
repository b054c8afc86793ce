/*
 * Looks up Toast's private mTN field, and the mHandler field of that field's type, by reflection
 * at class load, leaving either null if the lookup fails. It also offers a Handler wrapper that
 * forwards handleMessage to a delegate and swallows any exception thrown during dispatch.
 */
package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastCompat {
    public static Field toastTnField;
    public static Field handlerField;

    static {
        try {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);

            handlerField = toastTnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception e) {
            //ignore
        }
    }


    public static class SafelyHandlerWarpper extends Handler {
        public Handler delegate;

        public SafelyHandlerWarpper(Handler handler) {
            this.delegate = handler;
        }


        /**
         * An exception raised while this handler processes a message stops here instead of
         * reaching the looper.
         */
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                //ignore
            }
        }

        @Override
        public void handleMessage(Message msg) {
            delegate.handleMessage(msg);
        }
    }
}

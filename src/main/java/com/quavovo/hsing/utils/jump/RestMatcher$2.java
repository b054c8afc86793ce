/*
 * Result callback handed to the purchase dialog. It casts its argument to Boolean, and reloads the
 * held activity only when the value is non-null and true and that activity is a
 * BaseWebViewActivity. It returns null in every case.
 */
package com.quavovo.hsing.utils.jump;

import androidx.appcompat.app.AppCompatActivity;

import com.quavovo.hsing.activity.BaseWebViewActivity;

import kotlin.jvm.functions.Function1;

public final class RestMatcher$2 implements Function1 {
    public final AppCompatActivity activity;

    public RestMatcher$2(AppCompatActivity activity) {
        this.activity = activity;
    }

    // reloads the hosting web page once the purchase reports success
    @Override
    public Object invoke(Object result) {
        // A non-Boolean result would throw ClassCastException here, while null is tolerated by the
        // check below.
        Boolean success = (Boolean) result;
        if (success != null && success) {
            if (this.activity instanceof BaseWebViewActivity) {
                ((BaseWebViewActivity) this.activity).reloadPage();
            }
        }

        return null;
    }
}

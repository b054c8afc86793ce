/*
 * Reads and writes ValueAnimator's private static field sDurationScale through reflection, so
 * animators can be forced back to their set speed when that scale is not 1. Each reflection
 * failure is printed and swallowed, so no caller sees an exception.
 */
package com.quavovo.hsing.utils;

import android.animation.ValueAnimator;
import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public class ValueAnimatorUtil {

    // Resets ValueAnimator's global duration scale to 1 via reflection if it differs
    public static void ensureAnimationsEnabled() {
        if (ValueAnimatorUtil.getDurationScale() != 1f) {
            ValueAnimatorUtil.setDurationScaleToOne();
        }
    }

    public static void setDurationScaleToOne() {
        try {
            final Field fDurationScale = getDurationScaleField();
            // The target is null because the field is static.
            fDurationScale.setFloat(null, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static float getDurationScale() {
        try {
            final Field fDurationScale = getDurationScaleField();
            return fDurationScale.getFloat(null);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 on a failed read differs from 1, so ensureAnimationsEnabled then tries the write,
            // whose failure is only printed too.
            return -1f;
        }
    }

    @NonNull
    private static Field getDurationScaleField() throws NoSuchFieldException {
        final Field fDurationScale = ValueAnimator.class.getDeclaredField("sDurationScale");
        fDurationScale.setAccessible(true);

        return fDurationScale;
    }

}

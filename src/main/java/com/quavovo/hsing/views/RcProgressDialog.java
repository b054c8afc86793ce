/*
 * Static holder for one LoadingDialog: every show overload funnels into the CharSequence one,
 * which first closes and forgets any current dialog, then builds a new one, so at most one is held
 * at a time.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.StringRes;

/**
 * The app's single blocking progress dialog: show() replaces any shown one, dismiss() closes it.
 * Cancelable by back unless told otherwise.
 */
public class RcProgressDialog {

    private static LoadingDialog dialog;

    public static void show(Context context) {
        show(context, null, true);
    }

    public static void show(Context context, boolean cancelable) {
        show(context, null, cancelable);
    }

    public static void show(Context context, @StringRes int messageRes) {
        show(context, messageRes, true);
    }

    public static void show(Context context, @StringRes int messageRes, boolean cancelable) {
        // A null context passes a null message on, and the final overload then returns without
        // showing anything.
        show(context, context == null ? null : context.getString(messageRes), cancelable);
    }

    public static void show(Context context, CharSequence message, boolean cancelable) {
        dismiss();
        // Nothing is shown for a finishing activity, and the previous dialog has already been
        // dismissed above.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = new LoadingDialog(context);
        dialog.setCancelable(cancelable);
        if (message != null) {
            dialog.setMessage(message.toString());
        }
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, so a later show starts fresh.
            dialog = null;
        }
    }
}

package com.quavovo.hsing.views;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Base of the app's dialogs built on AlertDialog, themed by the subclass.
 */
public class BaseAlertDialog extends AlertDialog {

    protected BaseAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}

/*
 * A dialog button listener that does nothing when clicked.
 */
package com.quavovo.hsing.utils;

import android.content.DialogInterface;

class ActivityUtil$1 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}

/*
 * This touch listener consumes nothing: returning false lets the view and its parents handle every
 * event.
 */
package com.quavovo.hsing.fragment

import android.view.MotionEvent
import android.view.View

class NoOpTouchListener(
    fragment: PrivateChatFragment
) : View.OnTouchListener {

    override fun onTouch(
        view: View,
        motionEvent: MotionEvent
    ): Boolean {
        return false
    }
}

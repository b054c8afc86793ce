/*
 * Attaches the view as callback to each InvalidateSpan's drawable when the span enters the watched
 * text and detaches it when the span leaves; the view is held weakly, so a collected view yields a
 * null callback.
 */
package com.km.base.richmedia.span

import android.text.SpanWatcher
import android.text.Spannable
import android.view.View

import java.lang.ref.WeakReference

class RichSpanWatcher: SpanWatcher {
    constructor(view: View) {
        viewRef = WeakReference(view)//就是用来防止内存泄露的
    }

    @JvmField val viewRef: WeakReference<View>

    override fun onSpanAdded(text: Spannable?, what: Any, start: Int, end: Int) {
        if (what is InvalidateSpan) {
            var drawable = what.getInvalidateDrawable()
            drawable?.let {
                it.setCallback(viewRef.get())
            }
        }
    }

    override fun onSpanRemoved(text: Spannable?, what: Any, start: Int, end: Int) {
        if (what is InvalidateSpan) {
            var drawable = what.getInvalidateDrawable()
            drawable?.let {
                // Cleared so a removed image no longer invalidates the view.
                it.setCallback(null)
            }
        }
    }

    override fun onSpanChanged(
        text: Spannable?,
        what: Any,
        ostart: Int,
        oend: Int,
        nstart: Int,
        nend: Int
    ) {
        //do nothing .
    }
}

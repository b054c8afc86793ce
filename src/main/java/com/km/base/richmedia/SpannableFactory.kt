/*
 * Makes every Spannable start with the given watcher spans, placed in an empty builder before the
 * text is appended, so they hear about each span the text brings in.
 */
package com.km.base.richmedia

import android.text.NoCopySpan
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * description: 富文本基础工具，SpannableFactory
 * 主工作 span的Factory
 *
 */

class SpannableFactory(spans: List<NoCopySpan>) : Spannable.Factory() {
    @JvmField val spans: List<NoCopySpan> = spans;
    override fun newSpannable(source: CharSequence): Spannable {
        val builder = SpannableStringBuilder("")
        for (span in spans) {
            // Inclusive at 0..0 so the span grows over appended text; all priority bits put it
            // first.
            builder.setSpan(
                span,
                0,
                0,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE xor Spanned.SPAN_PRIORITY
            )
        }
        builder.append(source)
        return builder
    }
}

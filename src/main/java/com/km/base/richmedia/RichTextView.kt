/*
 * A text view that keeps a RichSpanWatcher inside every Spannable it shows, so image spans in its
 * text get the view as their drawable callback. Each constructor installs the factory carrying
 * that watcher, setText forces a spannable buffer so the factory builds every text, and
 * InvalidateDrawable updates become full redraws of the view.
 */
package com.km.base.richmedia

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.NoCopySpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.km.base.richmedia.drawable.InvalidateDrawable
import com.km.base.richmedia.span.RichSpanWatcher

/**
 * description: 富文本控件
 *
 */

open class RichTextView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        val spans = mutableListOf<NoCopySpan>()
        spans.add(RichSpanWatcher(this))//监听器 在span添加前后，span删除前后，回调该方法
        val spannableFactory = SpannableFactory(spans)
        setSpannableFactory(spannableFactory)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val spans = mutableListOf<NoCopySpan>()
        spans.add(RichSpanWatcher(this))//监听器 在span添加前后，span删除前后，回调该方法
        val spannableFactory = SpannableFactory(spans)
        setSpannableFactory(spannableFactory)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val spans = mutableListOf<NoCopySpan>()
        spans.add(RichSpanWatcher(this))//监听器 在span添加前后，span删除前后，回调该方法
        val spannableFactory = SpannableFactory(spans)
        setSpannableFactory(spannableFactory)
    }

    /**
     * The caller's type is dropped, so even a NORMAL request yields a Spannable carrying the
     * watcher.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        //requires SPANNABLE
        super.setText(text, BufferType.SPANNABLE)//goes through the SpannableFactory to generate
    }

    /***
     * 控制刷新，
     */
    override fun invalidateDrawable(drawable: Drawable) {
        // Span drawables have bounds relative to their span, not the view, so the whole view is
        // redrawn rather than a dirty rectangle.
        if (drawable is InvalidateDrawable) {
            this.invalidate()
        } else {
            super.invalidateDrawable(drawable)
        }
    }

    /***
     * 验证Drawable
     */
    override fun verifyDrawable(who: Drawable): Boolean {
        // Accepting animated InvalidateDrawables here lets their schedule and unschedule calls
        // reach this view.
        return super.verifyDrawable(who) || (who is InvalidateDrawable && who.current is Animatable)
    }
}

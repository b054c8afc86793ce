package com.km.base.richmedia

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import androidx.core.content.ContextCompat
import com.km.base.richmedia.drawable.InvalidateDrawable
import com.km.base.richmedia.span.RichImageSpan
import com.quavovo.hsing.HSingApplication
import com.sq.image.ImageLoader
import com.sq.image.LoadListener

/**
 * description: 富文本通用工具
 *
 */
object RichUtils {

    /**
     * One character of text showing the image of source (a URL or a drawable id) at width by height;
     * the placeholder shows until the image has loaded. In a RichTextView the text redraws itself
     * when the image arrives.
     */
    @JvmStatic
    fun createImageSpan(source: Any?, width: Int, height: Int, placeholderRes: Int): CharSequence {
        val text = SpannableString(" ")
        text.setSpan(RichImageSpan(LoadingDrawable(source, width, height, placeholderRes)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    /**
     * Draws the placeholder until the loaded image replaces it.
     */
    class LoadingDrawable(source: Any?, width: Int, height: Int, placeholderRes: Int) : Drawable(), InvalidateDrawable {
        var image: Drawable? = if (placeholderRes != 0) ContextCompat.getDrawable(HSingApplication.getInstance(), placeholderRes) else null

        init {
            setBounds(0, 0, width, height)
            if (source != null) {
                ImageLoader.getInstance().preloadImage(source, object : LoadListener<Drawable>() {
                    override fun onResourceReady(resource: Drawable) {
                        image = resource
                        invalidateSelf()
                    }
                })
            }
        }

        override fun draw(canvas: Canvas) {
            image?.let {
                it.bounds = bounds
                it.draw(canvas)
            }
        }

        override fun refreshFrame() {
        }

        override fun getIntrinsicWidth(): Int = bounds.width()

        override fun getIntrinsicHeight(): Int = bounds.height()

        override fun setAlpha(alpha: Int) {
            image?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            image?.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}

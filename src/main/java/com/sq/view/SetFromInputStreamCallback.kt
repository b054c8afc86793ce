/*
 * When an SVGA parse finishes, this callback shows the result in the view, but only if the view
 * still expects this source. It builds a dynamic entity from an optional in-memory bitmap and an
 * optional image loaded from a URL, then sets the drawable and steps to frame 0. The URL image
 * loads asynchronously, so it is added to the same entity after the drawable has already been set.
 */
package com.sq.view

import android.graphics.Bitmap
import android.text.TextUtils
import com.km.live.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.sq.image.ImageLoader
import com.sq.image.LoadListener

class SetFromInputStreamCallback(
    private val view: SqSvgaImageView,
    private val source: String?,
    private val bitmap: Bitmap?,
    private val bitmapKey: String?,
    private val imageKey: String?,
    private val imageUrl: String?
): SVGAParser.ParseCompletion{
    override fun onComplete(videoItem: SVGAVideoEntity) {
        // A stale result is dropped. If the view was handed source A and then B, A's completion
        // finds tag B and does nothing.
        if (source == view.getTag(R.id.res_display_tag)) {
            val dy = SVGADynamicEntity()
            if (bitmap != null && bitmapKey != null){
                dy.setDynamicImage(bitmap, bitmapKey)
            }
            if (!TextUtils.isEmpty(imageKey) && !TextUtils.isEmpty(imageUrl)) {
                ImageLoader.getInstance().preloadImage(
                    imageUrl, object : LoadListener<Bitmap>() {
                        override fun onLoadStarted() {}
                        override fun onLoadFailed() {}
                        override fun onResourceReady(t: Bitmap) {
                            // The `!!` cannot fail, because the check above required `imageKey` to
                            // be non-empty.
                            dy.setDynamicImage(t, imageKey!!)
                        }
                    })
            }
            val drawable = SVGADrawable(videoItem, dy)
            view.setImageDrawable(drawable)
            // Unlike `setFromInputStream`, this step does not consult `autoPlay` or visibility.
            view.stepToFrame(0, true)
        }
    }

    override fun onError() {

    }

}

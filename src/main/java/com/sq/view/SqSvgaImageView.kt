/*
 * This file defines an SVGA view that loads animations from a URL, from assets or from a stream,
 * and can start and stop playback automatically. Every loader first writes its source into the
 * `res_display_tag` view tag and then parses asynchronously. Each completion compares the tag with
 * its own source, so only the most recent request is displayed. Optional images fill named slots
 * in a `SVGADynamicEntity`. Playback starts on attach and when the window becomes visible, and
 * stops when the window is hidden.
 */
package com.sq.view

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import com.km.live.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.sq.anima.SvgaRes
import com.sq.image.ImageLoader
import com.sq.image.LoadListener
import java.io.InputStream
import java.net.URL

/**
 * 动画view
 */
class SqSvgaImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : SVGAImageView(context, attrs, defStyle) {

    /**
     * When this flag is set, playback starts after a load, on attach and when the window becomes
     * visible. The XML attribute may override it.
     */
    var autoPlay: Boolean = true     // 自动播放
    /**
     * This value is copied into each decoded video item by `setFromInputStream` and
     * `setFromAssets`.
     */
    var antiAlias: Boolean = true  // 抗锯齿
    /**
     * The shared parser from `SvgaRes` is used by every load call on this view.
     */
    val parser: SVGAParser = SvgaRes.parser

    /**
     * This callback is fired only by `setFromAssets`, after the decoded item is in place.
     */
    private var loadFileCallBack: LoadFileCallBack? = null

    init {
        attrs?.let {
            initAttributes(it)
        }
    }

    private fun initAttributes(attrs: AttributeSet?) {
        // Both flags default to true when the attribute is absent. The typed array is recycled
        // right after it is read.
        context.theme.obtainStyledAttributes(attrs, R.styleable.SVGAImageView, 0, 0).apply {
            autoPlay = getBoolean(R.styleable.SVGAImageView_autoPlay, true)
            antiAlias = getBoolean(R.styleable.SVGAImageView_antiAlias, true)
        }.recycle()
    }

    fun setLoadFileCallBack(callBack: LoadFileCallBack) {
        loadFileCallBack = callBack
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Playback starts only if `autoPlay` is set, nothing is already animating and the view
        // itself is `VISIBLE`.
        if (canPlay()) {
            startAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    private fun canPlay(): Boolean {
        return autoPlay && !isAnimating && visibility == VISIBLE
    }

    /**
     * The parameter is the window's visibility and shadows the view's own `visibility` property.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (autoPlay && !isAnimating && visibility == VISIBLE) {
            startAnimation()
        } else if (visibility != VISIBLE) {
            // Any non-visible window state stops playback, and the inherited `clearsAfterStop`
            // flag decides whether the frame is cleared.
            stopAnimation(clearsAfterStop)
        }
    }


    /**
     * The `fileSource` slot is filled with the image at `pictureUrl` only when both values are
     * non-empty. A null or empty `sourceUrl` clears the view instead.
     */
    fun setFromUrl(sourceUrl: String?, fileSource: String? = null, pictureUrl: String? = null) {
        if (!TextUtils.isEmpty(sourceUrl)) {
            // 回调时通过 tag 判断资源是否已被替换
            setTag(R.id.res_display_tag, sourceUrl)
            sourceUrl?.let { finalUrl ->
                if (finalUrl.startsWith("http://") || finalUrl.startsWith("https://")) {
                    parser.decodeFromURL(URL(finalUrl), object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            // This check drops results from a request that a later call has since
                            // replaced.
                            if (finalUrl == getTag(R.id.res_display_tag)) {
                                val dy = SVGADynamicEntity()
                                if (!TextUtils.isEmpty(fileSource) && !TextUtils.isEmpty(pictureUrl)) {
                                    ImageLoader.getInstance().preloadImage(
                                        pictureUrl, object : LoadListener<Bitmap>() {
                                            override fun onLoadStarted() {}
                                            override fun onLoadFailed() {}

                                            override fun onResourceReady(t: Bitmap) {
                                                // The `!!` is covered by the non-empty check on
                                                // `fileSource` above.
                                                dy.setDynamicImage(t, fileSource!!)
                                            }
                                        }
                                    )
                                }
                                val drawable = SVGADrawable(videoItem, dy)
                                setImageDrawable(drawable)
                                stepToFrame(0, true)
                            }
                        }

                        override fun onError() {

                        }
                    })
                } else {
                    // This branch runs the same display steps as the URL branch, but reads from
                    // assets.
                    parser.decodeFromAssets(finalUrl, object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            if (finalUrl == getTag(R.id.res_display_tag)) {
                                val dy = SVGADynamicEntity()
                                if (!TextUtils.isEmpty(fileSource) && !TextUtils.isEmpty(pictureUrl)) {
                                    ImageLoader.getInstance().preloadImage(
                                        pictureUrl, object : LoadListener<Bitmap>() {
                                            override fun onLoadStarted() {}
                                            override fun onLoadFailed() {}
                                            override fun onResourceReady(t: Bitmap) {
                                                dy.setDynamicImage(t, fileSource!!)
                                            }
                                        }

                                    )
                                }
                                val drawable = SVGADrawable(videoItem, dy)
                                setImageDrawable(drawable)
                                // Frame 0 is shown whatever the values of `autoPlay` and
                                // visibility.
                                stepToFrame(0, true)
                            }
                        }

                        override fun onError() {
                        }
                    })
                }
            }
        } else {
            // An empty tag makes any pending completion mismatch and discard itself.
            // `stopAnimation(true)` then clears what is currently shown.
            setTag(R.id.res_display_tag, "")
            stopAnimation(true)
        }
    }

    interface LoadFileCallBack {
        fun onComplete()
    }

    /**
     * Plays an SVGA read from a stream, with a text bitmap in the textKey slot and the picture at
     * pictureUrl in the pictureKey slot.
     */
    fun setFromInputStream(inputStream: InputStream, cacheKey: String, textBitmap: Bitmap?, textKey: String,
                           pictureKey: String, pictureUrl: String?) {
        // The tag is written before parsing starts, so a completion that arrives later can check
        // whether it is still current.
        setTag(R.id.res_display_tag, cacheKey)
        // `cacheKey` is passed to the parser together with the stream.
        parser.decodeFromInputStream(inputStream, cacheKey, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // `post` queues the display work on the view's message queue, so it runs on the UI
                // thread whatever thread reports completion.
                post {
                    if (cacheKey == getTag(R.id.res_display_tag)) {
                        val dy = SVGADynamicEntity()
                        // The text bitmap goes into the entity at once. The picture is added
                        // later, when its load finishes.
                        if (textBitmap != null) {
                            dy.setDynamicImage(textBitmap, textKey)
                        }
                        // Unlike `setFromUrl`, only `pictureUrl` is checked here, because
                        // `pictureKey` is non-null by type.
                        if (!TextUtils.isEmpty(pictureUrl)) {
                            ImageLoader.getInstance().preloadImage(
                                pictureUrl, object : LoadListener<Bitmap>() {
                                    override fun onLoadStarted() {}
                                    override fun onLoadFailed() {}
                                    override fun onResourceReady(t: Bitmap) {
                                        dy.setDynamicImage(t, pictureKey)
                                    }
                                }
                            )
                        }
                        // Anti-aliasing is set before the drawable wraps the item.
                        videoItem.antiAlias = antiAlias
                        setImageDrawable(SVGADrawable(videoItem, dy))
                        // Playback starts only when `autoPlay` is set and the view is `VISIBLE`.
                        // Otherwise the drawable is set but stays idle.
                        if (autoPlay && visibility == VISIBLE) {
                            startAnimation()
                        }
                    }
                }
            }

            override fun onError() {
            }
        }, true)
    }

    /**
     * This method loads from a URL or an asset name, with no dynamic images, and notifies
     * `loadFileCallBack` once the item is displayed.
     */
    fun setFromAssets(assetsName: String) {
        setTag(R.id.res_display_tag, assetsName)
        if (assetsName.startsWith("http://") || assetsName.startsWith("https://")) {
            parser.decodeFromURL(URL(assetsName), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    post {
                        if (assetsName == getTag(R.id.res_display_tag)) {
                            videoItem.antiAlias = antiAlias
                            // `setVideoItem` installs the drawable, so the cast below reads the
                            // drawable that was just created.
                            setVideoItem(videoItem)
                            val drawable = drawable as? SVGADrawable
                            // The view's `scaleType` is copied onto the new `SVGADrawable` when
                            // the cast succeeds.
                            drawable?.scaleType = scaleType
                            if (autoPlay && visibility == VISIBLE) {
                                startAnimation()
                            }
                            // The callback fires only for the current request and after any
                            // auto-start, so listeners see the final state.
                            loadFileCallBack?.onComplete()
                        }
                    }
                }

                override fun onError() {

                }
            })
        } else {
            // This is the asset branch and runs the same display steps as the URL branch above.
            parser.decodeFromAssets(assetsName, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    post {
                        if (assetsName == getTag(R.id.res_display_tag)) {
                            videoItem.antiAlias = antiAlias
                            setVideoItem(videoItem)
                            val drawable = drawable as? SVGADrawable
                            drawable?.scaleType = scaleType
                            if (autoPlay && visibility == VISIBLE) {
                                startAnimation()
                            }
                            loadFileCallBack?.onComplete()
                        }
                    }
                }

                override fun onError() {
                }
            })
        }
    }

}

/*
 * Plays SVGA animations in an SqSvgaImageView for the IAnimPlayView contract, and reports start
 * and end through IPlayCallBack. playFromAssets and playFromFile record the requested path in
 * currentPath, then pass decoding to the shared SvgaRes.parser. Its completion callbacks act only
 * while currentPath still matches, so a later request or a stop makes earlier results inert.
 * displayVideoItem builds an SVGADynamicEntity from the optional images and texts, wraps it with
 * the parsed entity in an SVGADrawable, shows the view and starts it. The view's own SVGACallback
 * events come back to this class, where onFinished reports completion.
 */
package com.sq.view.animplay

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.sq.anima.SvgaRes
import com.sq.image.ImageLoader
import com.sq.image.LoadListener
import com.sq.view.SqSvgaImageView
import com.sq.view.animplay.IAnimPlayView.PlayDynamicInfo
import com.quavovo.hsing.utils.ImageUtil
import java.io.FileInputStream
import java.util.Objects

class SvgaView(private val context: Context, private val playCallBack: IPlayCallBack) : IAnimPlayView, SVGACallback {

    private val svgaImageView = SqSvgaImageView(context)

    // Path requested last; parse results for any other path are ignored
    private var currentPath: String = ""

    init {
        // Without this registration onFinished would never run, and playCallBack.onComplete would
        // come only from parse errors or onPause.
        svgaImageView.callback = this
    }

    override fun setLoops(count: Int) {
        svgaImageView.loops = count
    }

    override fun getView(): View {
        return svgaImageView
    }

    override fun getResType(): SvgaRes.ResType {
        return SvgaRes.ResType.SVGA
    }

    override fun setScaleType(type: ImageView.ScaleType) {
        svgaImageView.scaleType = type
    }

    override fun setScaleX(value: Float) {
        svgaImageView.scaleX = value
    }

    override fun setScaleY(value: Float) {
        svgaImageView.scaleY = value
    }

    override fun onPause() {
        // A pause counts as the end of playback only while the view is showing; after stop has
        // hidden it, pausing reports nothing.
        if (svgaImageView.visibility == View.VISIBLE) {
            playCallBack.onComplete()
        }
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        svgaImageView.autoPlay = autoPlay
    }

    override fun stop() {
        // Clearing currentPath first means any parse still in flight finds no match, so it neither
        // displays nor reports completion.
        currentPath = ""
        svgaImageView.stopAnimation()
        svgaImageView.visibility = View.GONE
    }

    override fun playFromAssets(path: String, info: PlayDynamicInfo?) {
        currentPath = path
        SvgaRes.parser.decodeFromAssets(
            path,
            object : SVGAParser.ParseCompletion {
                override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                    // Drops results for a path that is no longer current, e.g. playFromAssets("a")
                    // then playFromAssets("b"): when "a" finishes parsing, currentPath is "b" and
                    // nothing happens.
                    if (currentPath == path) {
                        displayVideoItem(path, svgaVideoEntity, info)
                    }
                }

                override fun onError() {
                    if (currentPath == path) {
                        // A failed decode of the current path is reported as completion, so
                        // callers get the same end signal as for a finished animation.
                        playCallBack.onComplete()
                    }
                }
            },
            null
        )
    }

    override fun playFromFile(filePath: String, info: PlayDynamicInfo?) {
        currentPath = filePath
        // Opening the stream throws FileNotFoundException for a missing file, after currentPath is
        // set but before any callback is registered, so playCallBack hears nothing for that
        // request.
        val inputStream = FileInputStream(filePath)
        SvgaRes.parser.decodeFromInputStream(
            inputStream,
            filePath,
            object : SVGAParser.ParseCompletion {
                override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                    if (currentPath == filePath) {
                        displayVideoItem(filePath, svgaVideoEntity, info)
                    }
                }

                override fun onError() {
                    if (currentPath == filePath) {
                        playCallBack.onComplete()
                    }
                }
            },
            true
        )
    }

    override fun onFinished() {
        // Natural end of the animation, delivered by svgaImageView through the callback set in
        // init.
        playCallBack.onComplete()
    }

    override fun onStep(frame: Int, percentage: Double) {

    }

    override fun onRepeat() {

    }

    private fun displayVideoItem(path: String, videoItem: SVGAVideoEntity, info: PlayDynamicInfo?) {
        if (currentPath == path) {
            // The dynamic branch runs when either map is present; with info null, or both maps
            // null, the else branch plays the entity with an empty SVGADynamicEntity.
            if (info?.images != null || info?.texts != null) {

                val dynamicItem = SVGADynamicEntity()
                info?.images?.let { map ->
                    for (entry in map) {
                        // Images load asynchronously and are added to dynamicItem by key when
                        // ready, so the drawable holding this same entity can start before they
                        // arrive; a failed load leaves that key without an image.
                        ImageLoader.getInstance().preloadImage(entry.value, object : LoadListener<Any>() {
                            override fun onResourceReady(resource: Any) {
                                dynamicItem.setDynamicImage(resource as Bitmap, entry.key)
                            }

                            override fun onLoadFailed() {

                            }

                            override fun onLoadStarted() {

                            }
                        })
                    }
                }

                info?.texts?.let { map ->
                    for (entry in map) {
                        // Each text entry is rendered synchronously into a bitmap of its given
                        // width and height, using its color and text size, and then used as the
                        // dynamic image for that key.
                        val bitmap = ImageUtil.createTextBitmap(entry.value.txt?.toString(), Objects.requireNonNull(entry.value).txtColor, entry.value.width, entry.value.height, entry.value.textSize
                        )
                        dynamicItem.setDynamicImage(bitmap, entry.key)
                    }
                }
                val drawable = SVGADrawable(videoItem, dynamicItem)
                if (currentPath == path) {
                    // onStart is reported before the drawable is set and the animation started.
                    playCallBack.onStart()
                    svgaImageView.setImageDrawable(drawable)
                    svgaImageView.visibility = View.VISIBLE
                    svgaImageView.startAnimation()
                }
            } else {
                val dynamicItem = SVGADynamicEntity()
                val drawable = SVGADrawable(videoItem, dynamicItem)
                if (currentPath == path) {
                    playCallBack.onStart()
                    svgaImageView.setImageDrawable(drawable)
                    svgaImageView.visibility = View.VISIBLE
                    svgaImageView.startAnimation()
                }
            }
        }
    }
}

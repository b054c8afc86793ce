/*
 * Plays VAP animations in AnimView for the IAnimPlayView contract. Each play call stops the
 * current video, rebuilds bitmapCache and textCache from the optional PlayDynamicInfo, then starts
 * the new source. AnimView later asks for mixed-in content by resource tag through fetchImage and
 * fetchText, which answer from those caches. Its IAnimListener events drive callBack.onStart and
 * callBack.onComplete.
 */
package com.sq.view.animplay

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.sq.anima.SvgaRes
import com.sq.image.ImageLoader
import com.sq.image.LoadListener
import com.sq.view.animplay.IAnimPlayView.PlayDynamicInfo
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File

class VapView(private val context: Context, private val callBack: IPlayCallBack) : IAnimPlayView, IAnimListener,
    IFetchResource {

    private val animView = AnimView(context)
    /**
     * Keyed by the resource tag that fetchImage looks up. parseDynamicInfo fills it
     * asynchronously, so an entry may still be missing when AnimView asks for it.
     */
    private var bitmapCache = mutableMapOf<String, Bitmap?>()
    private var textCache = mutableMapOf<String, String?>()

    init {
        animView.setAnimListener(this)
        animView.setFetchResource(this)
    }

    override fun setLoops(count: Int) {
        animView.setLoop(count)
    }

    override fun getView(): View {
        return animView
    }

    override fun getResType(): SvgaRes.ResType {
        return SvgaRes.ResType.VAP
    }

    override fun setScaleType(type: ImageView.ScaleType) {
        // Maps ImageView scale types onto three VAP ones: CENTER_CROP stays as it is, CENTER,
        // FIT_CENTER and CENTER_INSIDE become FIT_CENTER, and every other type, such as MATRIX or
        // FIT_START, becomes FIT_XY.
        when (type) {
            ImageView.ScaleType.CENTER_CROP -> {
                animView.setScaleType(ScaleType.CENTER_CROP)
            }

            ImageView.ScaleType.CENTER, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.CENTER_INSIDE -> {
                animView.setScaleType(ScaleType.FIT_CENTER)
            }

            else -> {
                animView.setScaleType(ScaleType.FIT_XY)
            }
        }
    }

    override fun setScaleX(value: Float) {
        animView.scaleX = value
    }

    override fun setScaleY(value: Float) {
        animView.scaleY = value
    }

    override fun setAutoPlay(autoPlay: Boolean) {

    }

    private fun parseDynamicInfo(info: PlayDynamicInfo?) {
        // Both caches are cleared first, so entries for tags from the previous request cannot be
        // served to the next video.
        bitmapCache.clear()
        textCache.clear()
        info?.let {
            info.images?.let { map ->
                for (entry in map) {
                    ImageLoader.getInstance().preloadImage(entry.value, object : LoadListener<Any>() {
                        override fun onResourceReady(resource: Any) {
                            bitmapCache[entry.key] = resource as Bitmap
                        }

                        override fun onLoadFailed() {

                        }

                        override fun onLoadStarted() {

                        }
                    })
                }
            }
            info.texts?.let { map ->
                for (entry in map) {
                    // Texts are stored at once, unlike images; a null txt stores null, which
                    // fetchText answers as an empty string.
                    textCache[entry.key] = entry.value.txt?.toString()
                }
            }
        }
    }

    override fun stop() {
        animView.stopPlay()
        animView.visibility = View.GONE
    }

    override fun playFromAssets(path: String, info: PlayDynamicInfo?) {
        // The previous video is stopped before the caches it reads from are cleared and refilled.
        animView.stopPlay()
        parseDynamicInfo(info)
        animView.startPlay(animView.context.assets, path)
    }

    override fun playFromFile(filePath: String, info: PlayDynamicInfo?) {
        animView.stopPlay()
        parseDynamicInfo(info)
        animView.visibility = View.VISIBLE
        // Resets top to 0, the counterpart of the value 1 that onVideoComplete posts.
        animView.top = 0
        animView.startPlay(File(filePath))
    }

    override fun onVideoStart() {
        this.callBack.onStart()
    }

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {

    }

    override fun onVideoComplete() {
        callBack.onComplete()
        // The hiding and the top change are posted to animView, so they run on the view's thread
        // after callBack.onComplete has returned.
        animView.post(object : Runnable {
            override fun run() {
                animView.visibility = View.GONE
                animView.top = 1
            }
        })

    }

    override fun onVideoDestroy() {

    }

    override fun onFailed(errorType: Int, errorMsg: String?) {

    }

    override fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
        // A tag with no loaded bitmap is answered with null, and so is a cached bitmap that has
        // since been recycled.
        val bitmap = bitmapCache[resource.tag]
        if (bitmap != null) {
            result((if (bitmap.isRecycled) null else bitmap))
        } else {
            result(null)
        }
    }

    override fun fetchText(resource: Resource, result: (String?) -> Unit) {
        val text = textCache[resource.tag]
        // A missing or null text is answered with an empty string rather than null.
        if (text != null) {
            result(text)
        } else {
            result("")
        }
    }

    override fun releaseResource(resources: List<Resource>) {

    }
}

/*
 * Plays per-user SVGA animations one entry at a time. Each queued SvgaInfo carries up to two
 * animations: a vehicle animation and a wealth-level banner placed under an anchor view. playNext
 * takes the next entry under a lock on the playing flag, starts a display timer and calls
 * playIfReady, which starts loadSvga. Each SvgaParserListener stores its decoded drawable and
 * calls playIfReady again once both parts are ready, and playback is then posted to the UI thread.
 * An entry ends through animationCallback.onFinished, dismissRunnable after displayDuration, or
 * SvgaParserListener.onError; each of these frees the slot and calls playNext.
 */
package com.km.kroom.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseLongArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.km.live.R
import com.opensource.svgaplayer.SVGACache
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.sq.anima.SvgaRes
import com.sq.image.ImageLoader
import com.sq.image.LoadListener
import com.sq.utils.BgHandler
import com.sq.utils.UIHandler
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.utils.ImageUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

class VehicleView: LinearLayout {


    /**
     * Shared by every instance: the parser, the cache and the status bar height are set up once,
     * when the companion is first initialized, using the application context.
     */
    companion object {
        lateinit var svgaParser:SVGAParser
        /**
         * Subtracted from the anchor's window Y when playIfReady positions the wealth animation.
         */
        var statusBarHeight: Int

        init {
            ViewUtil.dp2px(171.0f)
            this.statusBarHeight = ViewUtil.getStatusBarHeight(HSingApplication.getInstance())
            svgaParser = SVGAParser.d
            svgaParser.a = HSingApplication.getInstance().applicationContext
            SVGACache.onCreate(HSingApplication.getInstance().applicationContext)
        }
    }

    @JvmField
    var dependView: View? = null
    /**
     * Entries waiting their turn; playNext removes them one at a time and reset empties the queue.
     */
    val pendingQueue: Queue<SvgaInfo>
    /**
     * True while an entry holds the single playback slot, from playNext until onFinished, onPause,
     * dismissRunnable or onError clears it. The same object is the monitor that playNext,
     * dismissRunnable and onError synchronize on.
     */
    val playing: AtomicBoolean
    val lastShowTimes: SparseLongArray
    /**
     * The entry owning the slot. playIfReady and onError compare against it by identity, so
     * results for an entry that was already dismissed are ignored.
     */
    var currentInfo: SvgaInfo? = null
    var svgaVehicle: SVGAImageView? = null
    var svgaWealthLevel: SVGAImageView? = null
    /**
     * Milliseconds. It is first the load timeout started in playNext, then, restarted at playback,
     * the longest time an entry stays on screen.
     */
    var displayDuration: Long = 15000L

    /**
     * Only one of the two image views gets this per entry: the vehicle view when it has a
     * drawable, otherwise the wealth view. So a single finish event advances the queue.
     */
    val animationCallback: SVGACallback? =
        object : SVGACallback {

            // Frees the slot without calling playNext, so queued entries wait until something else
            // calls it.
            override fun onPause() {
                synchronized(playing) { playing.set(false) }
            }

            override fun onRepeat() {
            }

            override fun onStep(frame: Int, percentage: Double) {}

            // Cancels the pending timeout so it cannot dismiss the next entry, hides the whole
            // view, then frees the slot and starts the next entry.
            override fun onFinished() {
                BgHandler.handler.removeCallbacks(dismissRunnable)
                this@VehicleView.setVisibility(View.GONE)
                playing.set(false)
                playNext()
            }
        }

    // Ends the current entry after the display timeout and moves on to the next one
    val dismissRunnable: Runnable =
        object : Runnable {
            // Runs on BgHandler and ends the entry whether or not it finished loading; a later
            // listener result then fails the identity check and is dropped. A null currentInfo
            // makes the !! throw inside the try, and the exception is swallowed, so playNext still
            // runs. The view is not hidden and the animations are not stopped here.
            override fun run() {
                synchronized(playing) {
                    playing.set(false)
                    try {
                        lastShowTimes.removeAt(currentInfo!!.id)
                    } catch (e: Exception) {
                    }
                    currentInfo = null
                    playNext()
                }
            }
        }

    /**
     * Each constructor initializes the same three vals before initViews; the callback objects
     * above read these fields only when invoked.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        pendingQueue = LinkedBlockingQueue()
        playing = AtomicBoolean(false)
        lastShowTimes = SparseLongArray()
        initViews()
    }

    constructor(context: Context?) : super(context) {
        pendingQueue = LinkedBlockingQueue()
        playing = AtomicBoolean(false)
        lastShowTimes = SparseLongArray()
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        pendingQueue = LinkedBlockingQueue()
        playing = AtomicBoolean(false)
        lastShowTimes = SparseLongArray()
        initViews()
    }

    /**
     * Cancels the timer first so no dismiss fires afterwards. currentInfo is kept, but with
     * playing false a late load result for it reaches playIfReady and fails the playing check, so
     * nothing is posted.
     */
    fun reset() {
        BgHandler.handler.removeCallbacks(dismissRunnable)
        pendingQueue.clear()
        if (svgaVehicle != null && svgaVehicle!!.isAnimating) {
            svgaVehicle!!.stopAnimation(svgaVehicle!!.clearsAfterStop)
        }
        if (svgaWealthLevel != null && svgaWealthLevel!!.isAnimating) {
            svgaWealthLevel!!.stopAnimation(svgaWealthLevel!!.clearsAfterStop)
        }
        playing.set(false)
        try {
            lastShowTimes.clear()
        } catch (e: Exception) {
        }
    }

    fun initViews() {
        inflate(context, R.layout.kroom_layout_vehicle, this)
        svgaVehicle = findViewById(R.id.svgaVehicle)
        svgaWealthLevel = findViewById(R.id.svgaWealthLevel)
    }

    /**
     * Each part with a URL has its ready flag set false and starts a load that reports to a
     * SvgaParserListener of kind 0 or 1; a part without a URL counts as ready at once. A part that
     * had already finished is loaded again, because its flag is reset whatever its previous value.
     */
    fun loadSvga(info: SvgaInfo) {
        if (!TextUtils.isEmpty(info.vehicleUrl)) {
            info.vehicleReady = false
            SvgaRes.instance.loadOrDownload(info.vehicleUrl!!,
                SvgaParserListener(this, info, 0)
            )
        } else {
            info.vehicleReady = true
        }
        if (!TextUtils.isEmpty(info.wealthUrl)) {
            info.wealthReady = false
            val downloadListener = SvgaParserListener(this, info, 1)
            // Only http and https URLs go through SvgaRes. Any other value, including the default
            // path set by SvgaInfo, is decoded as an app asset and completes directly into
            // onComplete.
            if (info.wealthUrl!!.startsWith("http://") || info.wealthUrl!!.startsWith("https://")) {
                SvgaRes.instance.loadOrDownload(info.wealthUrl, downloadListener)
            } else {
                svgaParser.decodeFromAssets(
                    info.wealthUrl,
                    downloadListener,
                    null
                )
            }
        } else {
            info.wealthReady = true
        }
    }

    /**
     * Acts only for the entry that owns the slot. If a part is missing it starts loading. If both
     * parts are ready, the entry has not played and the slot is still held, it posts playback to
     * the UI thread. Example: a load slower than displayDuration gets its entry dismissed, so the
     * listener's later call here does nothing.
     */
    fun playIfReady(info: SvgaInfo) {

        if (currentInfo != null && info === currentInfo) {
            if (!info.vehicleReady || !info.wealthReady) {
                loadSvga(info)
            } else if (!info.played && playing.get()) {
                UIHandler.post(object : Runnable {
                    override fun run() {
                        // Checked again on the UI thread, because reset, dismissRunnable or
                        // onError may free the slot between the post and this run. played also
                        // stops a second post from starting the same entry twice.
                        if (!info.played&&playing.get()) {
                            playing.set(true)
                            info.played = true
                            BgHandler.handler.removeCallbacks(dismissRunnable)
                            // Restarting the timer makes displayDuration count from the start of
                            // playback, not from the start of loading in playNext.
                            BgHandler.postDelayed(dismissRunnable, displayDuration)
                            // The view that gets animationCallback reports onFinished; with no
                            // vehicle drawable, the wealth view takes that role.
                            if (info.vehicleDrawable != null) {
                                svgaWealthLevel?.setCallback(null)
                                svgaVehicle?.setCallback(animationCallback)
                                this@VehicleView.setVisibility(View.VISIBLE)
                                svgaVehicle?.setVisibility(View.VISIBLE)
                                svgaVehicle?.setImageDrawable(info.vehicleDrawable)
                                svgaVehicle?.startAnimation()
                            } else {
                                svgaVehicle?.setVisibility(View.GONE)
                                svgaVehicle?.setCallback(null)
                                svgaWealthLevel?.setCallback(animationCallback)
                            }
                            // The wealth-level animation is placed right below the depend view
                            val anchorView = dependView
                            // With no dependView the wealth animation never starts. An entry
                            // without a vehicle drawable then shows nothing and ends when
                            // dismissRunnable fires.
                            if (anchorView != null) {
                                // A zero height means the anchor is not laid out yet, so
                                // positioning waits for a layout pass that gives it a height.
                                if (anchorView.height <= 0) {
                                    anchorView.viewTreeObserver.addOnGlobalLayoutListener(
                                        object : ViewTreeObserver.OnGlobalLayoutListener {
                                            override fun onGlobalLayout() {
                                                if (anchorView.height <= 0) {
                                                    return
                                                }
                                                // Removed on the first pass with a height, so later
                                                // layouts do not move or restart the animation.
                                                anchorView.viewTreeObserver
                                                    .removeOnGlobalLayoutListener(this)
                                                if (info.wealthDrawable != null) {
                                                    // Same placement as the branch below, which is used
                                                    // when the anchor already has a height.
                                                    val arrayOfInt = IntArray(2)
                                                    anchorView.getLocationInWindow(arrayOfInt)
                                                    val topMargin =
                                                        arrayOfInt[1] + anchorView.height - statusBarHeight
                                                    // The wealth view's layout params must be
                                                    // MarginLayoutParams, otherwise this cast throws.
                                                    val localLayoutParams =
                                                        svgaWealthLevel!!.getLayoutParams() as ViewGroup.MarginLayoutParams
                                                    localLayoutParams.topMargin = topMargin
                                                    svgaWealthLevel?.setLayoutParams(
                                                        localLayoutParams
                                                    )
                                                    this@VehicleView.setVisibility(View.VISIBLE)
                                                    svgaWealthLevel?.setVisibility(View.VISIBLE)
                                                    svgaWealthLevel?.setImageDrawable(info.wealthDrawable)
                                                    svgaWealthLevel?.startAnimation()
                                                } else {
                                                    svgaWealthLevel?.setVisibility(View.GONE)
                                                }
                                            }
                                        })
                                } else if (info.wealthDrawable != null) {
                                    val arrayOfInt = IntArray(2)
                                    anchorView.getLocationInWindow(arrayOfInt)
                                    // The anchor's bottom edge in window coordinates minus
                                    // statusBarHeight. Example: an anchor at window y 300 with
                                    // height 120 and a 60 px status bar gives a top margin of 360.
                                    val topMargin =
                                        arrayOfInt[1] + anchorView.height - statusBarHeight
                                    val localLayoutParams =
                                        svgaWealthLevel!!.getLayoutParams() as ViewGroup.MarginLayoutParams
                                    localLayoutParams.topMargin = topMargin
                                    svgaWealthLevel?.setLayoutParams(localLayoutParams)
                                    this@VehicleView.setVisibility(View.VISIBLE)
                                    svgaWealthLevel?.setVisibility(View.VISIBLE)
                                    svgaWealthLevel?.setImageDrawable(info.wealthDrawable)
                                    svgaWealthLevel?.startAnimation()
                                } else {
                                    svgaWealthLevel?.setVisibility(View.GONE)
                                }
                            }
                            // Recorded only for entries that carry a vehicle URL.
                            if (!TextUtils.isEmpty(info.vehicleUrl)) {
                                ReportUtil.recordClick(488)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Takes an entry only when the queue is non-empty and getAndSet finds the slot free. Otherwise
     * the entry waits until onFinished, dismissRunnable or onError calls this again.
     */
    fun playNext() {
        synchronized(playing) {
            if (pendingQueue.isEmpty()) {
                return
            }
            if (!playing.getAndSet(true)) {
                currentInfo = pendingQueue.poll()
                BgHandler.handler.removeCallbacks(dismissRunnable)
                BgHandler.postDelayed(dismissRunnable, displayDuration)
                currentInfo?.let { playIfReady(it) }
            }
        }
    }

    fun setDependView(view: View?) {
        dependView = view
    }

    /**
     * Per-entry state shared by playIfReady and both listeners; played limits each entry to one
     * playback.
     */
    class SvgaInfo constructor(
        var id: Int,
        var userName: String?,
        var avatarUrl: String?,
        vehicleUrl: String?,
        wealthUrl: String?
    ) {

        var vehicleUrl: String? = vehicleUrl
        /**
         * Starts true only when there is no vehicle URL.
         */
        var vehicleReady: Boolean = TextUtils.isEmpty(vehicleUrl)
        var vehicleDrawable: SVGADrawable? = null
        /**
         * An empty argument is replaced by a default asset path, so this property always has a
         * value for loadSvga.
         */
        var wealthUrl: String = if (TextUtils.isEmpty(wealthUrl)) "svga/kroom/jinchang.svga" else wealthUrl!!
        /**
         * Computed from the constructor argument, not the defaulted property, so an empty argument
         * starts true. If both flags start true, playIfReady posts playback at once with no
         * drawables; if the vehicle still needs loading, loadSvga loads the default path.
         */
        var wealthReady: Boolean = TextUtils.isEmpty(wealthUrl)
        var wealthDrawable: SVGADrawable? = null
        var played:Boolean = false
    }

    // kind 0 loads the vehicle animation, kind 1 the wealth-level animation
    class SvgaParserListener(view: VehicleView, info: SvgaInfo, val kind: Int) :
        SvgaRes.DownloadListener, SVGAParser.ParseCompletion {

        /**
         * Weak references keep an unfinished load from holding the view or the entry; if either
         * has been collected, the result is dropped.
         */
        val viewRef: WeakReference<VehicleView> = WeakReference(view)
        val infoRef: WeakReference<SvgaInfo> = WeakReference(info)

        override fun onComplete(entity: SVGAVideoEntity) {
            val view = viewRef.get()
            val info = infoRef.get()
            if (view != null && info != null) {
                // Stores the drawable and marks its part ready. playIfReady is called only once
                // both parts are ready, and it still ignores entries that are no longer current.
                if (this.kind == 0) {
                    val dynamicEntity = SVGADynamicEntity()
                    info.vehicleDrawable = SVGADrawable(entity, dynamicEntity)
                    info.vehicleReady = true
                } else if (this.kind == 1) {
                    val dynamicEntity = SVGADynamicEntity()
                    // The user name is cut to 12 characters with an ellipsis and drawn into a
                    // bitmap that fills the animation's test image slot.
                    val s = Utils.ellipsize(info.userName, 12, "...")
                    val bitmap: Bitmap = ImageUtil.createTextBitmap(
                        Utils.formatString(HSingApplication.getStringRes(R.string.who_enter_room_s), s),
                        HSingApplication.getColorRes(R.color.pure_white), 356, 27, 25, Paint.Align.LEFT
                    )
                    dynamicEntity.setDynamicImage(bitmap, "test")
                    // The avatar loads asynchronously into the same dynamicEntity given to the
                    // drawable, so it may be set after playback has started. A failed load leaves
                    // that image unset.
                    ImageLoader.Holder.INSTANCE.loader.preloadImage(info.avatarUrl, object:LoadListener<Bitmap>(){
                        override fun onResourceReady(bitmap: Bitmap) {
                            dynamicEntity.setDynamicImage(bitmap, "Avatar")
                        }

                        override fun onLoadFailed() {
                        }

                    })
                    info.wealthDrawable = SVGADrawable(entity, dynamicEntity)
                    info.wealthReady = true
                }
                if (info.vehicleReady && info.wealthReady) {
                    view.playIfReady(info)
                }
            }
        }

        /**
         * A successful download is decoded on a pool thread from the cached file, with this
         * listener as completion, so success arrives in onComplete. If the cached file is missing
         * nothing is reported, and only the dismiss timer ends the entry. Failed downloads and
         * thrown exceptions go to onError.
         */
        override fun onDownloaded(success: Boolean, url: String) {
            val view = viewRef.get()
            val info = infoRef.get()
            if (view != null && info != null) {
                if (success) {
                    ThreadPool.getInstance().execute(object : Runnable {
                        override fun run() {
                            try {
                                val file = SvgaRes.findResFile(SvgaRes.getCachePath(url))
                                if (file != null && file.exists()) {
                                    svgaParser.decodeFromInputStream(
                                        FileInputStream(file),
                                        file.absolutePath,
                                        this@SvgaParserListener,
                                        true,
                                        null,
                                        null
                                    )
                                }
                            } catch (e: Exception) {
                                onError()
                                e.printStackTrace()
                            }
                        }
                    })
                } else {
                    onError()
                }
            }
        }

        /**
         * Acts only if the failed entry is still current: under the same lock as playNext, it
         * frees the slot, drops the entry and moves on to the next one.
         */
        override fun onError() {
            val view = viewRef.get()
            val info = infoRef.get()
            if (view != null && info != null && info === view.currentInfo) {
                synchronized(view.playing) {
                    view.playing.set(false)
                    view.currentInfo = null
                    view.playNext()
                }
            }
        }
    }


}

/*
 * Hosts an animation player chosen by the resource type SvgaRes reports for a path, shows that
 * player's view full-size as its only child, and forwards playback settings to it. Settings are
 * kept in playConf so that a player created later gets the same loop count, scale, scale type and
 * auto-play flag. A play request stops the current player, swaps the child on the main thread if
 * the type changed, then starts playback. View work goes through runOnUiThread, which runs inline
 * on the main thread and otherwise posts to a main-looper Handler, so queued steps keep their
 * order.
 */
package com.sq.view.animplay

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.sq.anima.SvgaRes

/**
 * description: 播放动画工具类，根据文件特征适配播放器
 */
class AnimPlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    IPlayCallBack,
    IAnimPlayView {
    /**
     * Current player, or null before the first play or when the last path's type was neither SVGA
     * nor VAP; replaced only when a new path has a different type.
     */
    var animPlayView: IAnimPlayView? = null
    /**
     * Lazy, so the Handler is only built the first time work arrives from a thread other than the
     * main one.
     */
    private val uiHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private var currentPath: String = ""

    /**
     * Posted to the main thread so that playCallBack listeners can touch views whatever thread the
     * player reports from.
     */
    override fun onComplete() {
        runOnUiThread {
            playCallBack?.onComplete()
        }
    }

    /**
     * Left empty because the play methods call playCallBack.onStart themselves before starting the
     * player.
     */
    override fun onStart() {
    }

    var playCallBack: IPlayCallBack? = null

    /**
     * Returns the player's view when one exists, otherwise this container.
     */
    override fun getView(): View {
        return if (animPlayView != null) animPlayView!!.getView() else this
    }

    /**
     * stopPlay and both blocks below go through runOnUiThread, so off the main thread they are
     * posted in this order to one Handler: the stop runs before the swap and the swap runs before
     * playback.
     */
    override fun playFromFile(path: String, info: IAnimPlayView.PlayDynamicInfo?) {
        stopPlay()
        currentPath = path
        val resType = SvgaRes.getResType(path)
        runOnUiThread {
            // A player of the same type is reused; for example, SVGA followed by a VAP path
            // removes the SvgaView and creates a VapView.
            if (this.animPlayView != null && this.animPlayView!!.getResType() != resType) {
                val view = this.animPlayView!!.getView()
                this.removeView(view)
                this.animPlayView = null
            }
            if (this.animPlayView == null) {
                when (resType) {
                    SvgaRes.ResType.SVGA -> {
                        this.animPlayView = SvgaView(this.context, this)
                    }
                    SvgaRes.ResType.VAP -> {
                        this.animPlayView = VapView(this.context, this)
                    }
                    else -> Unit
                }
                // A new player receives the stored settings before it is attached, so earlier
                // setter calls are not lost.
                animPlayView?.setLoops(playConf.loop)
                animPlayView?.setScaleX(playConf.scaleX)
                animPlayView?.setScaleY(playConf.scaleY)
                animPlayView?.setScaleType(playConf.scaleType)
                animPlayView?.setAutoPlay(playConf.autoPlay)
                if (animPlayView != null) {
                    val view = this.animPlayView?.getView()
                    this.addView(
                        view,
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )
                }
            }
        }
        // If no player fits the type, onComplete follows onStart at once, so callers still get a
        // finished signal.
        runOnUiThread {
            playCallBack?.onStart()
            if (animPlayView != null) {
                // Loops are re-applied before every play, even on a reused player.
                animPlayView?.setLoops(playConf.loop)
                animPlayView?.playFromFile(path, info)
            } else {
                playCallBack?.onComplete()
            }

        }

    }

    private fun stopPlay() {
        runOnUiThread {
            animPlayView?.stop()
        }
    }

    private fun runOnUiThread(function: () -> Unit) {
        // Myself on the main looper means the block can run right away.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            function()
        } else {
            uiHandler.post(Runnable { function() })
        }
    }

    override fun getResType(): SvgaRes.ResType {
        // Reports UNKNOW while no player exists.
        return animPlayView?.getResType() ?: SvgaRes.ResType.UNKNOW
    }

    /**
     * Holds the settings applied to each newly created player; defaults come from AnimPlayConf.
     */
    val playConf = IAnimPlayView.AnimPlayConf()

    override fun setAutoPlay(autoPlay: Boolean) {
        this.animPlayView?.setAutoPlay(autoPlay)
        this.playConf.autoPlay = autoPlay
    }

    override fun setLoops(loops: Int) {
        this.playConf.loop = loops
        this.animPlayView?.setLoops(loops)
    }

    override fun setScaleType(scaleType: ImageView.ScaleType) {
        this.playConf.scaleType = scaleType
        this.animPlayView?.setScaleType(scaleType)
    }

    override fun setScaleX(scaleX: Float) {
        // Scales this container through View.setScaleX, and also stores the value and passes it to
        // the player.
        super.setScaleX(scaleX)
        this.playConf.scaleX = scaleX
        this.animPlayView?.setScaleX(scaleX)
    }

    override fun setScaleY(scaleY: Float) {
        super.setScaleY(scaleY)
        this.playConf.scaleY = scaleY
        this.animPlayView?.setScaleY(scaleY)

    }

    /**
     * Same flow as playFromFile, but the player reads the path from assets.
     */
    override fun playFromAssets(path: String, info: IAnimPlayView.PlayDynamicInfo?) {
        stopPlay()
        currentPath = path
        val resType = SvgaRes.getResType(path)
        runOnUiThread {
            if (this.animPlayView != null && this.animPlayView!!.getResType() != resType) {
                val view = this.animPlayView!!.getView()
                this.removeView(view)
                this.animPlayView = null
            }
            if (this.animPlayView == null) {
                when (resType) {
                    SvgaRes.ResType.SVGA -> {
                        this.animPlayView = SvgaView(this.context, this)
                    }
                    SvgaRes.ResType.VAP -> {
                        this.animPlayView = VapView(this.context, this)
                    }
                    else -> Unit
                }
                animPlayView?.setLoops(playConf.loop)
                animPlayView?.setScaleX(playConf.scaleX)
                animPlayView?.setScaleY(playConf.scaleY)
                animPlayView?.setScaleType(playConf.scaleType)
                animPlayView?.setAutoPlay(playConf.autoPlay)
                if (animPlayView != null) {
                    val view = this.animPlayView?.getView()
                    this.addView(
                        view,
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )
                }
            }
        }
        runOnUiThread {
            playCallBack?.onStart()
            // With no player the elvis branch sends onComplete in place of playback.
            animPlayView?.let {
                animPlayView?.setLoops(playConf.loop)
                it.playFromAssets(path, info)
            } ?: playCallBack?.onComplete()
        }
    }

    /**
     * Stops the player but keeps it and its view attached, so the next play of the same type can
     * reuse it.
     */
    override fun stop() {
        currentPath = ""
        runOnUiThread {
            animPlayView?.stop()
        }
    }
}

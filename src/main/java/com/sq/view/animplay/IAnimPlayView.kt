/*
 * Contract shared by AnimPlayView and the players it hosts: play from an asset or file path with
 * optional dynamic content, playback settings, stopping, and access to the shown view and its
 * resource type.
 */
package com.sq.view.animplay

import android.view.View
import android.widget.ImageView
import com.sq.anima.SvgaRes

interface IAnimPlayView {
    fun playFromAssets(path: String, info: PlayDynamicInfo?)
    fun playFromFile(path: String, info: PlayDynamicInfo?)
    fun setLoops(loops: Int)
    fun setAutoPlay(autoPlay: Boolean)
    fun setScaleType(scaleType: ImageView.ScaleType)
    fun setScaleX(scaleX: Float)
    fun setScaleY(scaleX: Float)
    fun stop()
    fun getView(): View
    fun getResType(): SvgaRes.ResType
    /**
     * Optional content for one play call, as maps keyed by String to image strings and to text
     * descriptions.
     */
    data class PlayDynamicInfo(
        var images: Map<String, String>?,
        var texts: Map<String, TextInfo>?
    )

    data class TextInfo(
        val txt: CharSequence? = null,
        val txtColor: Int = 0,
        val width: Int = 0,
        val height: Int = 0,
        val textSize: Int = 0
    )

    /**
     * Default settings: Int.MAX_VALUE loops, scale 1.0 on both axes, CENTER_CROP and auto-play on;
     * AnimPlayView copies them into each player it creates.
     */
    data class AnimPlayConf @JvmOverloads constructor(
        var loop: Int = Int.MAX_VALUE,
        var scaleX: Float = 1.0f,
        var scaleY: Float = 1.0f,
        var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP,
        var autoPlay: Boolean = true
    )
}

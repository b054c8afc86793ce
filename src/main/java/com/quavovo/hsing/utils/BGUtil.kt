package com.quavovo.hsing.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View

/**
 * A simple wrapper, to reduce shape [Drawable] boilerplate.
 *
 * [BGUtil.create] -> [addCurrentBackground] -> [applyLayers] (if you
 * apply your background as layers) -> Finished.
 */

class BGUtil {
    lateinit var mView: View

    private var layerDrawable: LayerDrawable? = null

    private val backgrounds: ArrayList<Drawable> = ArrayList()

    companion object {

        /**
         * Specify a [View] to create this builder
         */
        @JvmStatic
        fun create(view: View): BGUtil{
            return BGUtil().apply {
                this.mView = view
            }
        }
    }

    /**
     * Save current background (of current [mView]) to representing array,
     * then you can specify as many backgrounds as you need.
     */
    fun addCurrentBackground() = this.apply {
        // Stores the view's current background, which may be null; call this after each build step
        // to collect one layer.
        backgrounds.add(mView.background)
    }

    fun applyLayers() = this.apply {
        // Layers are stacked in the order they were added, so the first added is drawn at the
        // bottom.
        layerDrawable = LayerDrawable(backgrounds.toTypedArray())
        mView.background = layerDrawable
    }

    /**
     * Create a solid background, clear all previous setting
     */
    fun solidBackground(
        solidColor: Int,
        corners: Float = 0f,
        strokeWidth: Int = 0,
        strokeColor: Int = Color.TRANSPARENT
    ) = this.apply {
        buildBackground(null, null, solidColor, corners, strokeWidth, strokeColor)
    }

    /**
     * [solidBackground] with the corner radius in whole pixels.
     */
    fun solidBackground(
        solidColor: Int,
        corners: Int,
        strokeWidth: Int = 0,
        strokeColor: Int = Color.TRANSPARENT
    ) = solidBackground(solidColor, corners.toFloat(), strokeWidth, strokeColor)

    /**
     * Create a [GradientDrawable], clear all previous setting
     *
     * If you want to create layer background, use
     *
     * [BGUtil.create] -> [buildBackground] -> [addCurrentBackground] -> [applyLayers]
     */
    fun buildBackground(
        gradients: IntArray? = null,
        orientation: GradientDrawable.Orientation? = null,
        solidColor: Int,
        corners: Float,
        strokeWidth: Int,
        strokeColor: Int
    ) = this.apply {
        val drawable = GradientDrawable()
        if (gradients == null) {
            drawable.setColor(solidColor)
        } else {
            drawable.orientation = orientation
            // Orientation is set before the colors; when orientation is null the drawable keeps
            // its own default direction.
            drawable.colors = gradients
            drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        }

        drawable.cornerRadius = corners

        // A width of 0 with the default transparent color draws no visible stroke.
        drawable.setStroke(strokeWidth, strokeColor)

        // Replaces the view background with a new drawable; earlier settings are dropped, which is
        // why backgrounds must be captured before the next build.
        mView.background = drawable
    }

    /**
     * [buildBackground] with the corner radius in whole pixels.
     */
    fun buildBackground(
        gradients: IntArray?,
        orientation: GradientDrawable.Orientation?,
        solidColor: Int,
        corners: Int,
        strokeWidth: Int,
        strokeColor: Int
    ) = buildBackground(gradients, orientation, solidColor, corners.toFloat(), strokeWidth, strokeColor)

    /**
     * Modify the corners of the current background, which must be a
     * [GradientDrawable].
     */
    fun setCornerRadii2(
        topLeft: Float, topRight: Float,
        bottomLeft: Float, bottomRight: Float
    ) = this.apply {
        (mView.background as GradientDrawable).cornerRadii = floatArrayOf(
            topLeft, topLeft,
            topRight, topRight,
            bottomRight, bottomRight,
            bottomLeft, bottomLeft
        )
    }
}

/*
 * Shows the voice-matching screen: a looping SVGA animation, an avatar, a title, a flipping list
 * of tips and two buttons that trade places as the state changes. Child views are looked up
 * lazily. Texts and the animation asset are set once inflation finishes. Callers then switch
 * between showMatching and showNoMatch, and supply the avatar, tips, background and click
 * listeners.
 */
package com.sq.call.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.constraintlayout.widget.ConstraintLayout

import com.km.live.R
import com.sq.image.ImageLoader
import com.sq.view.SqSvgaImageView
import com.quavovo.hsing.HSingApplication

import de.hdodenhof.circleimageview.CircleImageView

class MatchIngView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each child lookup below runs on first access and is then cached, so none of these fields
     * should be read before the layout's children exist.
     */
    private val tvMatchTitle by lazy {  findViewById<TextView>(R.id.tvMatchTitle) }

    private val lavYinbo by lazy { findViewById<SqSvgaImageView>(R.id.lavYinbo) }

    private val ivAvatar by lazy { findViewById<CircleImageView>(R.id.ivAvatar) }

    private val tvMatchCancel by lazy { findViewById<TextView>(R.id.tvMatchCancel) }

    private val tvTryAgain by lazy { findViewById<TextView>(R.id.tvTryAgain) }

    private val vfCallTips by lazy { findViewById<ViewFlipper>(R.id.vfCallTips) }

    private val ivMatchType by lazy { findViewById<ImageView>(R.id.ivMatchType) }

    override fun onFinishInflate() {
        super.onFinishInflate()
        tvMatchCancel.text = HSingApplication.getStringRes(R.string.cancel_match)
        tvMatchTitle.text = HSingApplication.getStringRes(R.string.waiting_voice)
        tvTryAgain.text = HSingApplication.getStringRes(R.string.match_try_again)
        // A sex of 0 picks the first asset, and every other value picks the second.
        if (HSingApplication.getInstance().sex == 0) {
            lavYinbo.setFromAssets("svga/call/nvyypp.svga")
        } else {
            lavYinbo.setFromAssets("svga/call/nanyypp.svga")
        }
    }

    fun showNoMatch() {
        // stopAnimation is passed the view's own clearsAfterStop value, so whether the last frame
        // stays on screen follows that setting.
        lavYinbo.stopAnimation(lavYinbo.clearsAfterStop)
        // INVISIBLE rather than GONE keeps the animation's space in the layout, so the surrounding
        // views do not shift.
        lavYinbo.visibility = View.INVISIBLE
        tvMatchTitle.text = HSingApplication.getStringRes(R.string.no_one_matched)
        this.tvTryAgain.visibility = View.VISIBLE
        this.tvMatchCancel.visibility = View.GONE
    }

    fun setAvatarUrl(url:String?){
        ImageLoader.Holder.INSTANCE.loader.displayImage(url,ivAvatar)
    }

    fun setCallTips(contents: List<CharSequence>?) {
        // Old tips are removed first. The flipper is made visible even when contents is null or
        // empty, which leaves it shown with no children.
        vfCallTips.removeAllViews()
        vfCallTips.visibility = View.VISIBLE
        contents?.apply {
            for (content in this) {
                // attachToRoot is false, so the row gets the flipper's layout params without being
                // attached yet; addView then attaches it exactly once.
                val child = LayoutInflater.from(context).inflate(R.layout.call_layout_call_tips,
                    vfCallTips, false)
                vfCallTips.addView(child)
                val tvCallTips = child.findViewById<TextView>(R.id.tvCallTips)
                tvCallTips.text = content
            }
        }
    }

    fun setCancelMatchListener(listener:OnClickListener?){
        this.tvMatchCancel.setOnClickListener(listener)
    }

    fun setStartMatchListener(listener:OnClickListener?){
        this.tvTryAgain.setOnClickListener(listener)
    }
    fun setMatchTypeBackground(resId:Int){
        ivMatchType.setBackgroundResource(resId)
    }

    fun showMatching(){
        this.lavYinbo.visibility = View.VISIBLE
        // The animation starts only when it is not already running, so repeated showMatching calls
        // do not restart it.
        if (!this.lavYinbo.isAnimating) lavYinbo.startAnimation()
        this.tvTryAgain.visibility = View.GONE
        this.tvMatchCancel.visibility = View.VISIBLE
    }


}

/*
 * Builds a FrameLayout for a one-to-one video call: the remote video fills it but stays hidden
 * until the remote user appears, and the local preview sits in a small rounded card at the bottom
 * end with a dark gradient over its lower part. The same object is the Agora event handler: the
 * constructor reloads the "agora" video implementation and registers itself as renderer, after
 * which bindEngine receives the engine and attaches the local canvas, and getHandler returns this
 * object. Agora delivers callbacks on its own thread, so view changes are posted to the container.
 * An engine error ends the screen with a hang-up message.
 */
package com.sq.call.ui

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.km.base.ui.BaseView
import com.km.live.R
import com.sq.video.IRendererView
import com.sq.video.VideoImpl
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.ViewUtil
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import kotlin.properties.Delegates

class One2OneAgoraRendererView(private val baseView: BaseView, remoteUid: Int) : IRtcEngineEventHandler(), IRendererView {
    private var rtcEngine: RtcEngine? = null
    val container: FrameLayout
    private val localCanvas: VideoCanvas
    private val remoteCanvas: VideoCanvas
    private val fullLayoutParams: FrameLayout.LayoutParams
    private val smallLayoutParams: FrameLayout.LayoutParams
    private var localVideoSmall: Boolean by Delegates.observable(false) { _, _, _ ->

    }

    /**
     * Only events for this uid show the remote video; other users are ignored.
     */
    private val remoteUid = remoteUid

    init {
        // baseView must be a BasicActivity, otherwise the constructor throws ClassCastException.
        val activity = baseView as BasicActivity
        container = FrameLayout(activity)
        fullLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The local preview card is 106 by 190 dp.
        val smallWidth = ViewUtil.dp2px(106f)
        val smallHeight = ViewUtil.dp2px(190f)
        smallLayoutParams = FrameLayout.LayoutParams(smallWidth, smallHeight)

        //对方视频
        val remoteVideo = RtcEngine.CreateTextureView(activity)
        // Hidden render mode fills the view and crops the video to keep its aspect ratio.
        remoteCanvas = VideoCanvas(remoteVideo, VideoCanvas.RENDER_MODE_HIDDEN, remoteUid)
        remoteVideo.visibility = View.GONE
        container.addView(remoteVideo, fullLayoutParams)
        smallLayoutParams.bottomMargin = ViewUtil.BOTTOM_MARGIN
        smallLayoutParams.marginEnd = ViewUtil.END_MARGIN
        smallLayoutParams.gravity = Gravity.BOTTOM or Gravity.END
        val cardView = CardView(activity)
        cardView.setCardBackgroundColor(HSingApplication.getColorRes(R.color.transparent))
        cardView.radius = ViewUtil.CORNER_RADIUS
        cardView.cardElevation = 0f
        //自己小头像
        val localVideo = RtcEngine.CreateTextureView(activity)
        // The local canvas uses the current user's uid from the application.
        localCanvas = VideoCanvas(localVideo, VideoCanvas.RENDER_MODE_HIDDEN, HSingApplication.getInstance().getUid())
        cardView.addView(localVideo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.addView(cardView, smallLayoutParams)

        //小头像阴影
        val shadow = View(activity)
        BGUtil.create(shadow).buildBackground(intArrayOf(HSingApplication.getColorRes(R.color.pure_black_0), HSingApplication.getColorRes(R.color.pure_black_40)), GradientDrawable.Orientation.TOP_BOTTOM, 0, ViewUtil.CORNER_RADIUS, 0, 0)
        // A 47.33 dp strip at the bottom of the card, fading from fully transparent black to the
        // 40 color, darkens the lower part of the preview.
        cardView.addView(shadow, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(47.33f), Gravity.BOTTOM))
        //初始化引擎
        VideoImpl.instance.reload("agora")
        VideoImpl.instance.delegate?.setRenderer(this)
    }

    /**
     * The generic engine is cast to RtcEngine.
     */
    override fun <M> bindEngine(engine: M?) {
        // Null when the SDK refused to create the engine (no app id for the area): no local preview.
        rtcEngine = engine as RtcEngine?
        rtcEngine?.setupLocalVideo(localCanvas)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <M> getHandler(): M {
        // Works because this class extends IRtcEngineEventHandler.
        return this as M
    }

    override fun onError(err: Int) {
        super.onError(err)
        // The screen is finished first; the message is posted to the container so it is shown on
        // the UI thread.
        baseView.finish()
        container.post {
            baseView.showMessageRes(R.string.self_hang_up_net)
        }
    }


    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)

    }


    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
        // Either this or onUserJoined can reveal the remote view first; the other repeats the same
        // setup with the same canvas.
        if (state == Constants.REMOTE_VIDEO_STATE_DECODING && uid == remoteUid) {
            container.post {
                remoteCanvas.view.visibility = View.VISIBLE
                // If bindEngine received null, the view becomes visible but no video is attached.
                rtcEngine?.setupRemoteVideo(remoteCanvas)
            }
        }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        super.onUserJoined(uid, elapsed)
        if (remoteUid == uid) {
            container.post {
                remoteCanvas.view.visibility = View.VISIBLE
                rtcEngine?.setupRemoteVideo(remoteCanvas)
            }
        }
    }


}

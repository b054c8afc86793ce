/*
 * Drives a single Agora RtcEngine as an IVideo broadcaster and relays its events to the renderer's
 * handler. The constructor creates and configures the engine, and joinChannel remembers its
 * arguments so the retry handler can rejoin with them. Errors 17 and 102, and errors 7 and 1002
 * after re-creating a missing engine, schedule a rejoin 10 seconds later. After three rejoins the
 * error is passed to the renderer instead. A successful join or rejoin resets the count, and
 * release makes later callbacks return early.
 */
package com.sq.video

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.agora.AgoraImpl
import com.quavovo.hsing.utils.LogUtil
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.BeautyOptions
import io.agora.rtc.video.VideoEncoderConfiguration

class AgoraVideoImpl : IRtcEngineEventHandler(), IVideo {
    var rtcEngine: RtcEngine? = null
    private var renderer: IRendererView? = null
    /**
     * stopped and released are set only by release and are never cleared, so a released instance
     * cannot start a preview, recreate its engine or schedule retries.
     */
    private var stopped = false
    private var released = false
    /**
     * Counts rejoin attempts since the last successful join; the handler raises it to 3 at most,
     * and either join callback resets it.
     */
    private var retryCount = 0
    private var token: String? = ""
    private var channelName: String? = ""
    private var optionalInfo: String? = ""
    //重连Handler
    private val retryHandler: Handler = object : Handler(Looper.getMainLooper()) {
        // what 0 gives up: it drops pending messages and sends error 0 to the renderer. what 1
        // counts one attempt and rejoins with the last token, channel and info.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    removeCallbacksAndMessages(null)
                    renderer?.getHandler<IRtcEngineEventHandler?>()?.onError(0)
                    LogUtil.info("AgoraVideoImpl", "handleMessage what=0")
                }

                1 -> {
                    ++retryCount
                    joinChannel(token, channelName, optionalInfo)
                }
            }
        }
    }

    override fun renewToken(token: String?) {
        this.token = token
        rtcEngine?.renewToken(token)
    }

    override fun setRenderer(renderer: IRendererView?) {
        this.renderer = renderer
        // Hands over the current engine, which is null if creation failed or after release.
        renderer?.bindEngine(this.rtcEngine)
    }

    override fun stopPreview() {
        rtcEngine?.stopPreview()
    }

    override fun joinChannel(token: String?, channelName: String?, optionalInfo: String?) {
        this.token = token
        this.channelName = channelName
        this.optionalInfo = optionalInfo
        rtcEngine?.joinChannel(token, channelName, optionalInfo, HSingApplication.getInstance().getUid())
    }

    override fun release() {
        // The flags are set first so that callbacks arriving during teardown return early. A retry
        // message still pending later finds rtcEngine null, so its joinChannel does nothing.
        stopped = true
        released = true
        renderer = null
        rtcEngine?.stopPreview()
        rtcEngine?.removeHandler(this)
        rtcEngine?.stopPreview()
        rtcEngine?.leaveChannel()
        rtcEngine = null
        RtcEngine.destroy()
    }

    override fun switchCamera() {
        rtcEngine?.switchCamera()
    }

    override fun startPreview() {
        if (stopped || renderer == null) return
        rtcEngine?.startPreview()
        LogUtil.info("AgoraVideoImpl", "startPreview")
    }

    fun initEngine() {
        try {
            // Returns early once released or while an engine exists, so errors 7 and 1002 never
            // replace a live engine. An exception is only printed and may leave rtcEngine null or
            // only partly set up.
            if (released) {
                return
            }
            if (rtcEngine != null) {
                return
            }
            rtcEngine = RtcEngine.create(HSingApplication.getInstance(), AgoraImpl.appId, this)
            rtcEngine?.enableVideo()
            val config = VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT)
            rtcEngine?.setVideoEncoderConfiguration(config)
            // live broadcasting profile
            rtcEngine?.setChannelProfile(1)
            rtcEngine?.setClientRole(1) ///设置角色为主播
            rtcEngine?.setBeautyEffectOptions(true, BeautyOptions(1, 0.6f, 0.6f, 0.7f, 0.7f))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun scheduleRetry() {
        // A retry already waiting is kept, so repeated errors do not stack. With retryCount 2, a
        // call rejoins after 10 seconds and raises the count to 3, and the next call sends what 0
        // at once.
        if (retryHandler.hasMessages(1)) {
            return
        }
        if (released) {
            return
        }
        if (retryCount < 3) {
            retryHandler.removeCallbacksAndMessages(null)
            retryHandler.sendEmptyMessageDelayed(1, 10000)
        } else {
            retryHandler.removeCallbacksAndMessages(null)
            retryHandler.sendEmptyMessage(0)
        }
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        super.onConnectionStateChanged(state, reason)
        LogUtil.info("AgoraVideoImpl", "onConnectionStateChanged state=$state, reason=$reason")
    }

    override fun onError(err: Int) {
        super.onError(err)
        if (released) {
            return
        }
        LogUtil.info("AgoraVideoImpl", "onError err=$err")
        // Once three rejoins have failed, the error goes to the renderer instead of being retried;
        // codes other than the four below are only logged.
        if (retryCount >= 3) {
            retryHandler.removeCallbacksAndMessages(null)
            renderer?.getHandler<IRtcEngineEventHandler?>()?.onError(err)
            return
        }
        when (err) {
            17, 102 -> scheduleRetry()
            7, 1002 -> {
                initEngine()
                scheduleRetry()
            }
        }
    }

    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
        if (released) {
            return
        }
        renderer?.getHandler<IRtcEngineEventHandler?>()?.onJoinChannelSuccess(channel, uid, elapsed)
        // Reset after forwarding, so the next failure gets three fresh attempts.
        retryCount = 0
        retryHandler.removeCallbacksAndMessages(null)
        LogUtil.info("AgoraVideoImpl", "onJoinChannelSuccess uid=$uid, elapsed=$elapsed")
    }

    override fun onRejoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        super.onRejoinChannelSuccess(channel, uid, elapsed)
        if (released) {
            return
        }
        retryCount = 0
        retryHandler.removeCallbacksAndMessages(null)
        renderer?.getHandler<IRtcEngineEventHandler?>()?.onRejoinChannelSuccess(channel, uid, elapsed)
        LogUtil.info("AgoraVideoImpl", "onRejoinChannelSuccess uid=$uid, elapsed=$elapsed")
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        LogUtil.info("AgoraVideoImpl", "onRemoteVideoStateChanged uid=$uid,state=$state,reason=$reason, elapsed=$elapsed")
        renderer?.getHandler<IRtcEngineEventHandler?>()?.onRemoteVideoStateChanged(uid, state, reason, elapsed)
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        super.onUserJoined(uid, elapsed)
        renderer?.getHandler<IRtcEngineEventHandler?>()?.onUserJoined(uid, elapsed)
        LogUtil.info("AgoraVideoImpl", "onUserJoined uid=$uid, elapsed=$elapsed")
    }

    /**
     * Runs after every property initializer above, so released is false and retryHandler exists
     * when the engine is created.
     */
    init {
        initEngine()
    }
}

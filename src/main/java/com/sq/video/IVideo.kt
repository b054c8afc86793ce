package com.sq.video

/**
 * A video call engine, reached through VideoImpl.
 */
interface IVideo {
    /**
     * Marks a call that runs over an IVideo.
     */
    interface VideoEvent

    fun renewToken(token: String?)

    fun setRenderer(renderer: IRendererView?)

    fun stopPreview()

    fun joinChannel(token: String?, channelName: String?, optionalInfo: String?)

    fun release()

    fun switchCamera()

    fun startPreview()
}

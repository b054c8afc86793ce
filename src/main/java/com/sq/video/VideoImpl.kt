/*
 * Keeps one shared IVideo that forwards every call to a replaceable delegate and does nothing
 * while none is set. reload and release are synchronized on the instance, but the forwarding calls
 * are not.
 */
package com.sq.video

class VideoImpl private constructor() : IVideo {

    companion object {
        @JvmStatic
        val instance: VideoImpl by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { VideoImpl() }
    }

    @JvmField
    var delegate: IVideo? = null

    /**
     * Makes the delegate the engine that model names ("agora"), keeping one that already is.
     */
    @Synchronized
    fun reload(model: String?) {
        // Null, empty or "agora" selects AgoraVideoImpl, which is created only when the delegate
        // is something else; any other model leaves the delegate unchanged.
        if ((model.isNullOrEmpty() || model == "agora") && delegate !is AgoraVideoImpl) {
            delegate?.release()
            delegate = AgoraVideoImpl()
        }
    }

    override fun renewToken(token: String?) {
        delegate?.renewToken(token)
    }

    override fun setRenderer(renderer: IRendererView?) {
        delegate?.setRenderer(renderer)
    }

    override fun stopPreview() {
        delegate?.stopPreview()
    }

    override fun joinChannel(token: String?, channelName: String?, optionalInfo: String?) {
        delegate?.joinChannel(token, channelName, optionalInfo)
    }

    @Synchronized
    override fun release() {
        delegate?.release()
        // Calls do nothing from here until reload sets a delegate again.
        delegate = null
    }

    override fun switchCamera() {
        delegate?.switchCamera()
    }

    override fun startPreview() {
        delegate?.startPreview()
    }
}

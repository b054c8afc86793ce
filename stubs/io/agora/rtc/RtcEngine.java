/*
 * Keeps one shared engine, a handler list and the current channel name. Only the four-argument
 * joinChannel and leaveChannel change that name and post events. The other join and switch calls
 * return 0 without joining or reporting anything.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;

import io.agora.rtc.audio.AudioRecordingConfiguration;
import io.agora.rtc.internal.EncryptionConfig;
import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.live.LiveInjectStreamConfig;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.models.ChannelMediaOptions;
import io.agora.rtc.models.ClientRoleOptions;
import io.agora.rtc.models.ContentInspectConfig;
import io.agora.rtc.models.DataStreamConfig;
import io.agora.rtc.models.EchoTestConfiguration;
import io.agora.rtc.models.UserInfo;
import io.agora.rtc.proxy.LocalAccessPointConfiguration;
import io.agora.rtc.video.AgoraImage;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VirtualBackgroundSource;
import io.agora.rtc.video.WatermarkOptions;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Agora RTC 3.x's RtcEngine (library not served). There is no media here: an engine
 * made by create joins and leaves channels at once, telling its handlers on the main thread as the
 * SDK does; every other call is accepted and answers 0 (or false / null). QttRtcEngine overrides
 * the calls it serves itself.
 */
public class RtcEngine {
    private static RtcEngine instance;
    private final CopyOnWriteArrayList<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String channel;

    protected RtcEngine() {
    }

    /**
     * A second call returns the same object and only adds its handler to the shared list, so
     * handlers from earlier calls keep getting events.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (instance == null) {
            instance = new RtcEngine();
        }
        instance.addHandler(handler);
        return instance;
    }

    /**
     * Only clears the static reference, whereas the SDK's destroy releases the engine: no leave
     * event is posted, and the old object keeps its handlers and channel.
     */
    public static synchronized void destroy() {
        instance = null;
    }

    /**
     * Returns a fixed string here, not the SDK's version number.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    public static TextureView CreateTextureView(Context context) {
        return new TextureView(context);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * The token and info are ignored. Success is posted even when already in a channel, and the
     * uid is echoed as given, including 0, where the SDK would assign one.
     */
    public int joinChannel(String token, final String channelName, String optionalInfo, final int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        channel = channelName;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler handler : handlers) {
                    handler.onJoinChannelSuccess(channelName, optionalUid, 0);
                }
            }
        });
        return 0;
    }

    /**
     * Returns 0 with no event when not in a channel; otherwise it posts onLeaveChannel with an
     * RtcStats that has no fields.
     */
    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler handler : handlers) {
                    handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
                }
            }
        });
        return 0;
    }

    /**
     * Returns null, not a channel object as the SDK does.
     */
    public RtcChannel createRtcChannel(String channelId) {
        return null;
    }

    /**
     * Returns null where the SDK returns its effect manager.
     */
    public IAudioEffectManager getAudioEffectManager() {
        return null;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role, ClientRoleOptions options) {
        return 0;
    }

    public int startLastmileProbeTest(LastmileProbeConfig config) {
        return 0;
    }

    public int stopLastmileProbeTest() {
        return 0;
    }

    public int enableFaceDetection(boolean enabled) {
        return 0;
    }

    public int setEncryptionMode(String encryptionMode) {
        return 0;
    }

    public int setEncryptionSecret(String secret) {
        return 0;
    }

    public int registerMediaMetadataObserver(IMetadataObserver observer, int type) {
        return 0;
    }

    public int addVideoWatermark(AgoraImage watermark) {
        return 0;
    }

    public int addVideoWatermark(String watermarkUrl, WatermarkOptions options) {
        return 0;
    }

    public int clearVideoWatermarks() {
        return 0;
    }

    public int enableLastmileTest() {
        return 0;
    }

    public int disableLastmileTest() {
        return 0;
    }

    public int setRemoteSubscribeFallbackOption(int option) {
        return 0;
    }

    public boolean enableHighPerfWifiMode(boolean enabled) {
        return false;
    }

    public int getUserInfoByUid(int uid, UserInfo userInfo) {
        return 0;
    }

    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {}

    public boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
        return false;
    }

    public int setRemoteVideoRenderer(int uid, IVideoSink videoSink) {
        return 0;
    }

    public int setExternalAudioSource(boolean enable, int sampleRate, int channels) {
        return 0;
    }

    public int setExternalAudioSourceVolume(int sourcePos, int volume) {
        return 0;
    }

    public int pushExternalAudioFrame(byte[] data, long timestamp) {
        return 0;
    }

    public int pushExternalAudioFrame(byte[] data, long timestamp, int sampleRate, int channels, int bytesPerSample, int sourcePos) {
        return 0;
    }

    public int setExternalAudioSink(boolean enable, int sampleRate, int channels) {
        return 0;
    }

    public int pullPlaybackAudioFrame(byte[] data, int lengthInByte) {
        return 0;
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    public int setMixedAudioFrameParameters(int sampleRate, int samplesPerCall) {
        return 0;
    }

    public int setLocalRenderMode(int renderMode) {
        return 0;
    }

    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        return 0;
    }

    public int setRemoteRenderMode(int uid, int renderMode) {
        return 0;
    }

    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) {
        return 0;
    }

    public int setLocalVideoMirrorMode(int mode) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int setRemoteDefaultVideoStreamType(int streamType) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int sendCustomReportMessage(String id, String category, String event, String label, int value) {
        return 0;
    }

    public int startRtmpStreamWithoutTranscoding(String url) {
        return 0;
    }

    public int startRtmpStreamWithTranscoding(String url, LiveTranscoding transcoding) {
        return 0;
    }

    public int updateRtmpTranscoding(LiveTranscoding transcoding) {
        return 0;
    }

    public int stopRtmpStream(String url) {
        return 0;
    }

    public int startChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        return 0;
    }

    public int updateChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        return 0;
    }

    public int pauseAllChannelMediaRelay() {
        return 0;
    }

    public int resumeAllChannelMediaRelay() {
        return 0;
    }

    public int stopChannelMediaRelay() {
        return 0;
    }

    /**
     * Returns 0, which matches none of the SDK's connection states 1 to 5.
     */
    public int getConnectionState() {
        return 0;
    }

    public int addInjectStreamUrl(String url, LiveInjectStreamConfig config) {
        return 0;
    }

    public int removeInjectStreamUrl(String url) {
        return 0;
    }

    public int createDataStream(boolean reliable, boolean ordered) {
        return 0;
    }

    public int createDataStream(DataStreamConfig config) {
        return 0;
    }

    public int sendStreamMessage(int streamId, byte[] data) {
        return 0;
    }

    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        return 0;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        return 0;
    }

    public String uploadLogFile() {
        return null;
    }

    /**
     * Returns 0 but neither changes the stored channel nor posts join or leave events.
     */
    public int switchChannel(String token, String channel) {
        return 0;
    }

    public int switchChannel(String token, String channel, ChannelMediaOptions options) {
        return 0;
    }

    public int setLocalPublishFallbackOption(int option) {
        return 0;
    }

    public int startDumpVideoReceiveTrack(int uid, String filePathName) {
        return 0;
    }

    public int stopDumpVideoReceiveTrack() {
        return 0;
    }

    public int registerVideoEncodedFrameObserver(IVideoEncodedFrameObserver observer) {
        return 0;
    }

    public int registerVideoFrameObserver(IVideoFrameObserver observer) {
        return 0;
    }

    public int getAudioFileInfo(String filePath) {
        return 0;
    }

    public int getAudioTrackCount() {
        return 0;
    }

    public int selectAudioTrack(int index) {
        return 0;
    }

    public int setAudioMixingDualMonoMode(int mode) {
        return 0;
    }

    public int setAudioMixingPlaybackSpeed(int speed) {
        return 0;
    }

    public int enableDeepLearningDenoise(boolean enable) {
        return 0;
    }

    public int enableRemoteSuperResolution(int uid, boolean enable) {
        return 0;
    }

    public int setVoiceBeautifierPreset(int preset) {
        return 0;
    }

    public int setAudioEffectPreset(int preset) {
        return 0;
    }

    public int setVoiceConversionPreset(int preset) {
        return 0;
    }

    public int setAudioEffectParameters(int preset, int param1, int param2) {
        return 0;
    }

    public int setVoiceBeautifierParameters(int preset, int param1, int param2) {
        return 0;
    }

    public int setLocalAccessPoint(LocalAccessPointConfiguration config) {
        return 0;
    }

    public void setPreferHeadset(boolean enabled) {}

    public int enableEncryption(boolean enabled, EncryptionConfig config) {
        return 0;
    }

    public int resumeAudio() {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int enableContentInspect(boolean enabled, ContentInspectConfig config) {
        return 0;
    }

    public int renewToken(String token) {
        return 0;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return 0;
    }

    public int registerLocalUserAccount(String appId, String userAccount) {
        return 0;
    }

    public int setRemoteUserPriority(int uid, int userPriority) {
        return 0;
    }

    public int setAVSyncSource(String channelId, int uid) {
        return 0;
    }

    public int startAudioRecording(String filePath, int sampleRate) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int useExternalAudioDevice() {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int complain(String callId, String description) {
        return 0;
    }

    /**
     * Returns null instead of an id for the current call.
     */
    public String getCallId() {
        return null;
    }

    public int startEchoTest(int intervalInSeconds) {
        return 0;
    }

    public int startEchoTest(EchoTestConfiguration config) {
        return 0;
    }

    public int rate(String callId, int rating, String description) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public String getParameter(String parameter, String args) {
        return null;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int setRemoteVoicePosition(int uid, double pan, double gain) {
        return 0;
    }

    public int setLocalVoicePitch(double pitch) {
        return 0;
    }

    public int setLocalVoiceEqualization(int bandFrequency, int bandGain) {
        return 0;
    }

    public int setLocalVoiceReverb(int reverbKey, int value) {
        return 0;
    }

    public int setLocalVoiceReverbPreset(int preset) {
        return 0;
    }

    public int setLocalVoiceChanger(int voiceChanger) {
        return 0;
    }

    public int enableSoundPositionIndication(boolean enabled) {
        return 0;
    }

    public int disableAudio() {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int setDefaultMuteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    public int enableAudioQualityIndication(boolean enabled) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int getUserInfoByUserAccount(String userAccount, UserInfo userInfo) {
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int setVideoSource(IVideoSource videoSource) {
        return 0;
    }

    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setLocalVideoRenderer(IVideoSink videoSink) {
        return 0;
    }

    public int stopEchoTest() {
        return 0;
    }

    public int enableVirtualBackground(boolean enabled, VirtualBackgroundSource backgroundSource) {
        return 0;
    }

    public int setVideoProfile(int profile, int swapWidthAndHeight, int frameRate, int bitrate) {
        return 0;
    }

    public int getAudioMixingCurrentPosition() {
        return 0;
    }

    public int resumeAudioMixing() {
        return 0;
    }

    public int setCameraZoomFactor(float factor) {
        return 0;
    }

    public boolean isTextureEncodeSupported() {
        return false;
    }

    public int setAudioMixingPitch(int pitch) {
        return 0;
    }

    public int setAudioMixingPosition(int pos) {
        return 0;
    }

    public int getAudioMixingDuration() {
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public boolean isCameraZoomSupported() {
        return false;
    }

    public int takeSnapshot(String s, int uid, String channel) {
        return 0;
    }

    public boolean isCameraExposurePositionSupported() {
        return false;
    }

    public boolean isCameraFocusSupported() {
        return false;
    }

    /**
     * Always returns false, even after setEnableSpeakerphone(true), since that call stores
     * nothing.
     */
    public boolean isSpeakerphoneEnabled() {
        return false;
    }

    public boolean isCameraTorchSupported() {
        return false;
    }

    public float getCameraMaxZoomFactor() {
        return 0;
    }

    public boolean isCameraAutoFocusFaceModeSupported() {
        return false;
    }

    public int setCameraFocusPositionInPreview(float x, float y) {
        return 0;
    }

    public int setCameraExposurePosition(float x, float y) {
        return 0;
    }

    public int setCameraTorchOn(boolean isOn) {
        return 0;
    }

    public int setCameraAutoFocusFaceModeEnabled(boolean enable) {
        return 0;
    }

    public int startAudioRecording(String filePath, int sampleRate, int quality) {
        return 0;
    }

    public int stopAudioMixing() {
        return 0;
    }

    public int startAudioRecording(AudioRecordingConfiguration config) {
        return 0;
    }

    public int startEchoTest() {
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopBack, boolean lock_tmp, int cycle) {
        return 0;
    }

    public int setCloudProxy(int proxyType) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int stopAudioRecording() {
        return 0;
    }

    public int enableAudioVolumeIndication(int intervalMilliseconds, int intervalLevel, boolean reportInner) {
        return 0;
    }

    public int enableInEarMonitoring(boolean enabled) {
        return 0;
    }

    /**
     * Returns 0, so there is no native engine handle to pass to other code.
     */
    public long getNativeHandle() {
        return 0;
    }

    public void monitorHeadsetEvent(boolean b) {}

    public void monitorBluetoothHeadsetEvent(boolean b) {}

    public int setHighQualityAudioParameters(boolean b, boolean b1, boolean b2) {
        return 0;
    }

    public int setVideoQualityParameters(boolean b) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int i) {
        return 0;
    }

    public int setVideoProfile(int quality, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setLogFilter(int filter) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setLogFileSize(int i) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int setDefaultMuteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int pauseAudioMixing() {
        return 0;
    }

    public int pauseAudio() {
        return 0;
    }

    public int adjustAudioMixingPublishVolume(int volume) {
        return 0;
    }

    public int releaseLogWriter() {
        return 0;
    }

    public int adjustUserPlaybackSignalVolume(int userId, int roomVolume) {
        return 0;
    }

    public int getAudioMixingPublishVolume() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int adjustAudioMixingPlayoutVolume(int volume) {
        return 0;
    }

    public int setLogWriter(ILogWriter iLogWriter) {
        return 0;
    }

    public int setInEarMonitoringVolume(int volume) {
        return 0;
    }

    public int getAudioMixingPlayoutVolume() {
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopBack, boolean replace, int cycle, int startPos) {
        return 0;
    }

    /**
     * Returns 0 without storing a channel or posting onJoinChannelSuccess, unlike the
     * four-argument joinChannel.
     */
    public int joinChannelWithUserAccount(String token, String channelId, String userAccount) {
        return 0;
    }

    public int joinChannelWithUserAccount(String token, String channelId, String userAccount, ChannelMediaOptions options) {
        return 0;
    }

    /**
     * Unlike the four-argument overload, this one neither stores the channel nor posts any event,
     * so a later leaveChannel returns 0 silently.
     */
    public int joinChannel(String token, String channel, String extra, int optionaluid, ChannelMediaOptions options) {
        return 0;
    }
}

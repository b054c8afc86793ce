/*
 * Adapts the RtcEngine API to a ChannelEngine. Each instance gets one ChannelEngine, forwards the
 * audio calls it supports to it under a shared static lock, and turns ChannelObserver callbacks
 * back into IRtcEngineEventHandler events on the handler given to the constructor. Calls that
 * reach channelEngine return -1 while it is null. Starting, stopping, seeking and querying audio
 * mixing, and the remote mute-all calls, also need channelLeft to be false; joinChannel clears
 * that flag and leaveChannel sets it again. Paths containing "/assets/" are copied into the app's
 * files directory before effects or mixing use them.
 */
package org.dorvalio.wrap;

import android.content.Context;
import android.util.Log;

import com.dorlerex.sdk.channel.AudioMode;
import com.dorlerex.sdk.channel.AudioOutput;
import com.dorlerex.sdk.channel.AudioQuality;
import com.dorlerex.sdk.channel.ChannelEngine;
import com.dorlerex.sdk.channel.ChannelObserver;
import com.dorlerex.sdk.channel.ChannelRole;
import com.dorlerex.sdk.channel.LogLevel;
import com.dorlerex.sdk.channel.RtcStat;
import com.dorlerex.sdk.channel.VolumeInfo;

import io.agora.rtc.IAudioEffectManager;
import io.agora.rtc.IAudioFrameObserver;
import io.agora.rtc.ILogWriter;
import io.agora.rtc.IMetadataObserver;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.IVideoEncodedFrameObserver;
import io.agora.rtc.IVideoFrameObserver;
import io.agora.rtc.RtcChannel;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.audio.AgoraRhythmPlayerConfig;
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
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtc.video.VirtualBackgroundSource;
import io.agora.rtc.video.WatermarkOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class QttRtcEngine extends RtcEngine {
    /**
     * Static, so every QttRtcEngine instance and its AudioEffectManager use the same monitor; the
     * observer callbacks below do not take it.
     */
    public static Object lock = new Object();
    /**
     * Set once in the constructor; each forwarding method checks it for null under lock and
     * returns -1 when it is missing.
     */
    public ChannelEngine channelEngine = null;
    /**
     * Local role as last requested through setClientRole(int); onRoleStatusChanged reads this for
     * uid 0 instead of the role ChannelEngine reports.
     */
    public ChannelRole role = ChannelRole.AUDIENCE;
    /**
     * False from joinChannel's call to join until leaveChannel runs; mixing and mute-all calls
     * refuse to act while it is true.
     */
    public boolean channelLeft = true;
    /**
     * Needed by copyAssetToFiles to open assets and to find the files directory.
     */
    public Context context = null;
    /**
     * Reused for every remote network report, so a handler that keeps this object sees its fields
     * overwritten by the next onNetworkStats call.
     */
    public IRtcEngineEventHandler.RemoteAudioStats remoteAudioStats = new IRtcEngineEventHandler.RemoteAudioStats();
    /**
     * Reused for every local network report in the same way as remoteAudioStats.
     */
    public IRtcEngineEventHandler.LocalAudioStats localAudioStats = new IRtcEngineEventHandler.LocalAudioStats();
    /**
     * Target of every translated callback in channelObserver.
     */
    public IRtcEngineEventHandler eventHandler = null;
    /**
     * Created once by the constructor and returned unchanged by getAudioEffectManager.
     */
    public IAudioEffectManager audioEffectManager = null;

    /**
     * Field initializers, including channelObserver, run before this body, so the observer handed
     * to GetChannelInstance is already built. A null result from GetChannelInstance makes
     * construction throw, so a constructed wrapper holds an engine.
     */
    public QttRtcEngine(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        synchronized (lock) {
            if (channelEngine != null)
                throw new Exception("Qtt已经初始化");
            this.context = context;
            channelEngine = ChannelEngine.GetChannelInstance(context, appId, channelObserver);
            if (channelEngine == null)
                throw new Exception("Qtt初始化失败");
            eventHandler = handler;
            audioEffectManager = new AudioEffectManager();
        }
    }

    /**
     * Copies an asset into getFilesDir() under the same relative path and returns the absolute
     * target path, or null if opening, reading or writing throws IOException. Example: sourcePath
     * "a.mp3" yields getFilesDir() + "/a.mp3".
     */
    public final String copyAssetToFiles(Context context, String sourcePath) {
        String targetPath = context.getFilesDir() + "/" + sourcePath;
        try {
            File targetFile = new File(targetPath);
            // An existing target file is returned as is, so an asset is copied at most once per
            // path even if its contents change later.
            if (targetFile.exists())
                return targetPath;

            InputStream inputStream = context.getAssets().open(sourcePath);
            FileOutputStream fileOutputStream = new FileOutputStream(targetPath);
            // Copies in 4096-byte chunks; read returns -1 at end of stream and may fill less than
            // the buffer, so only lenght bytes are written each pass.
            byte[] buffer = new byte[4096];
            int lenght;
            while ((lenght = inputStream.read(buffer)) != -1)
                fileOutputStream.write(buffer, 0, lenght);

            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();
            return targetPath;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Inner class, so it reads the enclosing engine's channelEngine, context and lock; each
     * forwarding method returns -1 while channelEngine is null.
     */
    public class AudioEffectManager implements IAudioEffectManager {
        @Override
        public int pauseAllEffects() {
            synchronized (lock) {
                if (null == channelEngine)
                    return -1;
                return channelEngine.pauseAllEffects();
            }
        }

        @Override
        public int pauseEffect(int soundId) {
            synchronized (lock) {
                if (null == channelEngine)
                    return -1;

                return channelEngine.pauseEffect(soundId);
            }
        }

        /**
         * pitch and pan are not used; this delegates to the seven-argument overload with publish
         * false. That overload takes lock again, which Java allows because monitors are reentrant.
         */
        @Override
        public int playEffect(int soundId, String localSoundFilePath, int loops, double pitch, double pan, double gain) {
            synchronized (lock) {
                if (null == channelEngine)
                    return -1;

                return playEffect(soundId, localSoundFilePath, loops, pitch, pan, gain, false);
            }
        }

        @Override
        public int playEffect(int soundId, String localSoundFilePath, int loops, double pitch, double pan, double gain, boolean publish, int startPos) {
            return 0;
        }

        /**
         * Translates the loop count from extra repeats to total plays. Loops 0 becomes 1 and loops
         * 2 becomes 3. Loops -1 stays -1. Any other negative value returns -1 before anything
         * plays. gain is truncated to an int volume, so 80.9 becomes 80; pitch and pan are not
         * forwarded.
         */
        @Override
        public int playEffect(int soundId, String localSoundFilePath, int loops, double pitch, double pan, double gain, boolean publish) {
            synchronized (lock) {
                if (null == channelEngine)
                    return -1;

                // Removes the first eight characters of the path, the length of "/assets/", and
                // copies the rest out of the app's assets: "/assets/ding.ogg" becomes "ding.ogg"
                // and then getFilesDir() + "/ding.ogg". If the copy throws, the path becomes null.
                if (localSoundFilePath.contains("/assets/")) {
                    localSoundFilePath = copyAssetToFiles(context, localSoundFilePath.substring(8));
                }

                // Qtt counts total plays, -1 means loop forever
                if (loops >= 0)
                    loops += 1;
                else if (loops != -1)
                    return -1;

                // The volume is set on soundId before playback starts, so the effect begins at the
                // requested gain rather than a previous one.
                channelEngine.setVolumeOfEffect(soundId, (int) gain);
                return channelEngine.playEffect(soundId, localSoundFilePath, loops, publish);
            }
        }

        @Override
        public int preloadEffect(int soundId, String localSoundFilePath) {
            return -1;
        }

        @Override
        public int resumeAllEffects() {
            synchronized (lock) {
                if (null == channelEngine)
                    return -1;
                return channelEngine.resumeAllEffects();
            }
        }

        @Override
        public int resumeEffect(int soundId) {
            synchronized (lock) {
                if (null == channelEngine)
                    return -1;
                return channelEngine.resumeEffect(soundId);
            }
        }

        @Override
        public int setEffectPosition(int soundId, int pos) {
            return 0;
        }

        /**
         * The double volume is truncated toward zero, so 49.99 is sent as 49.
         */
        @Override
        public int setEffectsVolume(double volume) {
            synchronized (lock) {
                if (null == channelEngine)
                    return -1;
                return channelEngine.setEffectsVolume((int) volume);
            }
        }

        @Override
        public int setVolumeOfEffect(int soundId, double volume) {
            synchronized (lock) {
                if (null == channelEngine)
                    return -1;
                return channelEngine.setVolumeOfEffect(soundId, (int) volume);
            }
        }

        /**
         * Returns -1 as a double when no engine exists, otherwise whatever ChannelEngine reports.
         */
        @Override
        public double getEffectsVolume() {
            synchronized (lock) {
                if (null == channelEngine)
                    return -1;
                return channelEngine.getEffectsVolume();
            }
        }

        @Override
        public int stopAllEffects() {
            synchronized (lock) {
                if (null == channelEngine)
                    return -1;
                return channelEngine.stopAllEffects();
            }
        }

        @Override
        public int stopEffect(int soundId) {
            synchronized (lock) {
                if (null == channelEngine)
                    return -1;
                return channelEngine.stopEffect(soundId);
            }
        }

        @Override
        public int unloadEffect(int soundId) {
            return -1;
        }

        @Override
        public int getEffectCurrentPosition(int soundId) {
            return 0;
        }

        @Override
        public int getEffectDuration(String filePath) {
            return 0;
        }

        @Override
        public int configRhythmPlayer(AgoraRhythmPlayerConfig config) {
            return 0;
        }

        @Override
        public int startRhythmPlayer(String sound1, String sound2, AgoraRhythmPlayerConfig config) {
            return 0;
        }

        @Override
        public int stopRhythmPlayer() {
            return 0;
        }
    }

    @Override
    public RtcChannel createRtcChannel(String channelId) {
        return null;
    }

    /**
     * Returns the same AudioEffectManager for every call; reading it under lock pairs with the
     * constructor, which writes it under the same lock.
     */
    @Override
    public IAudioEffectManager getAudioEffectManager() {
        synchronized (lock) {
            return audioEffectManager;
        }
    }

    @Override
    public int setChannelProfile(int profile) {
        return 0;
    }

    @Override
    public int setClientRole(int role, ClientRoleOptions options) {
        return 0;
    }

    @Override
    public int startLastmileProbeTest(LastmileProbeConfig config) {
        return -1;
    }

    @Override
    public int stopLastmileProbeTest() {
        return -1;
    }

    @Override
    public int enableFaceDetection(boolean enabled) {
        return -1;
    }

    @Override
    public int setEncryptionMode(String encryptionMode) {
        return 0;
    }

    @Override
    public int setEncryptionSecret(String secret) {
        return 0;
    }

    @Override
    public int registerMediaMetadataObserver(IMetadataObserver observer, int type) {
        return -1;
    }

    @Override
    public int addVideoWatermark(AgoraImage watermark) {
        return 0;
    }

    @Override
    public int addVideoWatermark(String watermarkUrl, WatermarkOptions options) {
        return 0;
    }

    @Override
    public int clearVideoWatermarks() {
        return 0;
    }

    @Override
    public int enableLastmileTest() {
        return -1;
    }

    @Override
    public int disableLastmileTest() {
        return -1;
    }

    @Override
    public int setRemoteSubscribeFallbackOption(int option) {
        return 0;
    }

    @Override
    public boolean enableHighPerfWifiMode(boolean enabled) {
        return false;
    }

    @Override
    public int getUserInfoByUid(int uid, UserInfo userInfo) {
        return -1;
    }

    @Override
    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {

    }

    @Override
    public boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
        return false;
    }

    @Override
    public int setRemoteVideoRenderer(int uid, IVideoSink videoSink) {
        return 0;
    }

    @Override
    public int setExternalAudioSource(boolean enable, int sampleRate, int channels) {
        return 0;
    }

    @Override
    public int setExternalAudioSourceVolume(int sourcePos, int volume) {
        return 0;
    }

    @Override
    public int pushExternalAudioFrame(byte[] data, long timestamp) {
        return 0;
    }

    @Override
    public int pushExternalAudioFrame(byte[] data, long timestamp, int sampleRate, int channels, int bytesPerSample, int sourcePos) {
        return 0;
    }

    @Override
    public int setExternalAudioSink(boolean enable, int sampleRate, int channels) {
        return 0;
    }

    @Override
    public int pullPlaybackAudioFrame(byte[] data, int lengthInByte) {
        return 0;
    }

    @Override
    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    @Override
    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    @Override
    public int setMixedAudioFrameParameters(int sampleRate, int samplesPerCall) {
        return 0;
    }

    @Override
    public int setLocalRenderMode(int renderMode) {
        return -1;
    }

    @Override
    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        return -1;
    }

    @Override
    public int setRemoteRenderMode(int uid, int renderMode) {
        return -1;
    }

    @Override
    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) {
        return -1;
    }

    @Override
    public int setLocalVideoMirrorMode(int mode) {
        return 0;
    }

    @Override
    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    @Override
    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    @Override
    public int setRemoteDefaultVideoStreamType(int streamType) {
        return 0;
    }

    @Override
    public int enableWebSdkInteroperability(boolean enabled) {
        return -1;
    }

    @Override
    public int sendCustomReportMessage(String id, String category, String event, String label, int value) {
        return 0;
    }

    @Override
    public int startRtmpStreamWithoutTranscoding(String url) {
        return 0;
    }

    @Override
    public int startRtmpStreamWithTranscoding(String url, LiveTranscoding transcoding) {
        return 0;
    }

    @Override
    public int updateRtmpTranscoding(LiveTranscoding transcoding) {
        return 0;
    }

    @Override
    public int stopRtmpStream(String url) {
        return 0;
    }

    @Override
    public int startChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        return -1;
    }

    @Override
    public int updateChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        return -1;
    }

    @Override
    public int pauseAllChannelMediaRelay() {
        return 0;
    }

    @Override
    public int resumeAllChannelMediaRelay() {
        return 0;
    }

    @Override
    public int stopChannelMediaRelay() {
        return -1;
    }

    @Override
    public int getConnectionState() {
        return -1;
    }

    @Override
    public int addInjectStreamUrl(String url, LiveInjectStreamConfig config) {
        return 0;
    }

    @Override
    public int removeInjectStreamUrl(String url) {
        return 0;
    }

    @Override
    public int createDataStream(boolean reliable, boolean ordered) {
        return 0;
    }

    @Override
    public int createDataStream(DataStreamConfig config) {
        return 0;
    }

    @Override
    public int sendStreamMessage(int streamId, byte[] data) {
        return 0;
    }

    @Override
    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        return 0;
    }

    @Override
    public int removePublishStreamUrl(String url) {
        return 0;
    }

    @Override
    public int setLiveTranscoding(LiveTranscoding transcoding) {
        return 0;
    }

    @Override
    public String uploadLogFile() {
        return null;
    }

    @Override
    public int switchChannel(String token, String channel) {
        return -1;
    }

    @Override
    public int switchChannel(String token, String channel, ChannelMediaOptions options) {
        return 0;
    }

    @Override
    public int setLocalPublishFallbackOption(int option) {
        return 0;
    }

    @Override
    public int startDumpVideoReceiveTrack(int uid, String filePathName) {
        return -1;
    }

    @Override
    public int stopDumpVideoReceiveTrack() {
        return -1;
    }

    @Override
    public int registerVideoEncodedFrameObserver(IVideoEncodedFrameObserver observer) {
        return 0;
    }

    @Override
    public int registerVideoFrameObserver(IVideoFrameObserver observer) {
        return 0;
    }

    @Override
    public int getAudioFileInfo(String filePath) {
        return 0;
    }

    @Override
    public int getAudioTrackCount() {
        return 0;
    }

    @Override
    public int selectAudioTrack(int index) {
        return 0;
    }

    @Override
    public int setAudioMixingDualMonoMode(int mode) {
        return 0;
    }

    @Override
    public int setAudioMixingPlaybackSpeed(int speed) {
        return 0;
    }

    @Override
    public int enableDeepLearningDenoise(boolean enable) {
        return 0;
    }

    @Override
    public int enableRemoteSuperResolution(int uid, boolean enable) {
        return 0;
    }

    @Override
    public int setVoiceBeautifierPreset(int preset) {
        return 0;
    }

    @Override
    public int setAudioEffectPreset(int preset) {
        return 0;
    }

    @Override
    public int setVoiceConversionPreset(int preset) {
        return 0;
    }

    @Override
    public int setAudioEffectParameters(int preset, int param1, int param2) {
        return 0;
    }

    @Override
    public int setVoiceBeautifierParameters(int preset, int param1, int param2) {
        return 0;
    }

    @Override
    public int setLocalAccessPoint(LocalAccessPointConfiguration config) {
        return 0;
    }

    @Override
    public void setPreferHeadset(boolean enabled) {

    }

    @Override
    public int enableEncryption(boolean enabled, EncryptionConfig config) {
        return 0;
    }

    @Override
    public int resumeAudio() {
        return -1;
    }

    @Override
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    @Override
    public int enableContentInspect(boolean enabled, ContentInspectConfig config) {
        return 0;
    }

    @Override
    public int renewToken(String token) {
        return -1;
    }

    @Override
    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return 0;
    }

    @Override
    public int registerLocalUserAccount(String appId, String userAccount) {
        return -1;
    }

    @Override
    public int setRemoteUserPriority(int uid, int userPriority) {
        return 0;
    }

    @Override
    public int setAVSyncSource(String channelId, int uid) {
        return 0;
    }

    /**
     * Only filePath is forwarded and sampleRate never reaches ChannelEngine. The other two
     * startAudioRecording overloads likewise forward only a path, so all three start the same kind
     * of recording.
     */
    @Override
    public int startAudioRecording(String filePath, int sampleRate) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            return channelEngine.startRecord(filePath);
        }
    }

    @Override
    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return -1;
    }

    @Override
    public int useExternalAudioDevice() {
        return -1;
    }

    /**
     * Returns 0 whenever an engine exists, since setSpeakerOn's result is not used;
     * isSpeakerphoneEnabled reads the state back from AudioOutput.
     */
    @Override
    public int setEnableSpeakerphone(boolean enabled) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            channelEngine.setSpeakerOn(enabled);
            return 0;
        }
    }

    @Override
    public int complain(String callId, String description) {
        return 0;
    }

    @Override
    public String getCallId() {
        return null;
    }

    @Override
    public int startEchoTest(int intervalInSeconds) {
        return -1;
    }

    @Override
    public int startEchoTest(EchoTestConfiguration config) {
        return 0;
    }

    @Override
    public int rate(String callId, int rating, String description) {
        return 0;
    }

    @Override
    public int adjustPlaybackSignalVolume(int volume) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;
            return channelEngine.adjustPlaybackVolume(volume);
        }
    }

    /**
     * profile and scenario are ignored: every call selects stereo music quality in mix mode, so
     * the result depends only on the engine's answer to that one setting.
     */
    @Override
    public int setAudioProfile(int profile, int scenario) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            return channelEngine.setAudioConfig(AudioQuality.AUDIO_QUALITY_MUSIC_STEREO, AudioMode.AUDIO_MODE_MIX);
        }
    }

    @Override
    public String getParameter(String parameter, String args) {
        return null;
    }

    @Override
    public int setParameters(String parameters) {
        return -1;
    }

    @Override
    public int stopPreview() {
        return -1;
    }

    @Override
    public int startPreview() {
        return -1;
    }

    @Override
    public int setRemoteVoicePosition(int uid, double pan, double gain) {
        return -1;
    }

    @Override
    public int setLocalVoicePitch(double pitch) {
        return -1;
    }

    @Override
    public int setLocalVoiceEqualization(int bandFrequency, int bandGain) {
        return -1;
    }

    @Override
    public int setLocalVoiceReverb(int reverbKey, int value) {
        return -1;
    }

    @Override
    public int setLocalVoiceReverbPreset(int preset) {
        return -1;
    }

    @Override
    public int setLocalVoiceChanger(int voiceChanger) {
        return -1;
    }

    @Override
    public int enableSoundPositionIndication(boolean enabled) {
        return -1;
    }

    @Override
    public int disableAudio() {
        return -1;
    }

    @Override
    public int enableAudio() {
        return -1;
    }

    @Override
    public int disableVideo() {
        return -1;
    }

    @Override
    public int enableVideo() {
        return -1;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean muted) {
        return -1;
    }

    @Override
    public int muteRemoteVideoStream(int uid, boolean muted) {
        return -1;
    }

    @Override
    public int muteLocalVideoStream(boolean muted) {
        return -1;
    }

    @Override
    public int setDefaultMuteAllRemoteVideoStreams(boolean muted) {
        return -1;
    }

    @Override
    public int enableLocalVideo(boolean enabled) {
        return -1;
    }

    @Override
    public int enableAudioQualityIndication(boolean enabled) {
        return -1;
    }

    @Override
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return -1;
    }

    @Override
    public int setupLocalVideo(VideoCanvas local) {
        return -1;
    }

    @Override
    public int getUserInfoByUserAccount(String userAccount, UserInfo userInfo) {
        return -1;
    }

    @Override
    public int enableLocalAudio(boolean enabled) {
        return -1;
    }

    @Override
    public int setupRemoteVideo(VideoCanvas remote) {
        return -1;
    }

    @Override
    public int setVideoSource(IVideoSource videoSource) {
        return -1;
    }

    @Override
    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) {
        return -1;
    }

    @Override
    public int switchCamera() {
        return 0;
    }

    @Override
    public int setLocalVideoRenderer(IVideoSink videoSink) {
        return 0;
    }

    @Override
    public int stopEchoTest() {
        return -1;
    }

    @Override
    public int enableVirtualBackground(boolean enabled, VirtualBackgroundSource backgroundSource) {
        return 0;
    }

    @Override
    public int setVideoProfile(int profile, int swapWidthAndHeight, int frameRate, int bitrate) {
        return -1;
    }

    /**
     * Unlike pause, resume and volume calls, this needs a joined channel; with channelLeft true or
     * no engine it logs under tag qtt_mixer and returns -1.
     */
    @Override
    public int getAudioMixingCurrentPosition() {
        synchronized (lock) {
            if (!channelLeft && null != channelEngine)
                return channelEngine.getSoundMixingCurrentPosition();

            Log.e("qtt_mixer", "get audio mix pos failed as not join channel");
            return -1;
        }
    }

    /**
     * Pause and resume need only an engine, not a joined channel, unlike start, stop and seek.
     */
    @Override
    public int resumeAudioMixing() {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;
            return channelEngine.resumeSoundMixing();
        }
    }

    @Override
    public int setCameraZoomFactor(float factor) {
        return 0;
    }

    @Override
    public boolean isTextureEncodeSupported() {
        return false;
    }

    @Override
    public int setAudioMixingPitch(int pitch) {
        synchronized (lock) {
            if (!channelLeft && null != channelEngine)
                return channelEngine.setSoundMixingPitch(pitch);

            Log.e("qtt_mixer", "set audio mix pitch failed as not join channel");
            return -1;
        }
    }

    @Override
    public int setAudioMixingPosition(int pos) {
        synchronized (lock) {
            if (!channelLeft && null != channelEngine)
                return channelEngine.setSoundMixingPosition(pos);

            Log.e("qtt_mixer", "set audio mix position failed as not join channel");
            return -1;
        }
    }

    @Override
    public int getAudioMixingDuration() {
        synchronized (lock) {
            if (!channelLeft && null != channelEngine)
                return channelEngine.getSoundMixingDuration();

            Log.e("qtt_mixer", "get audio mix duration failed as not join channel");
            return -1;
        }
    }

    /**
     * Mixing volume calls check only the engine, so volumes can be set before a channel is joined.
     */
    @Override
    public int adjustAudioMixingVolume(int volume) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;
            return channelEngine.adjustSoundMixingVolume(volume);
        }
    }

    /**
     * Only 1 selects TALKER; 0, 2 or any other value becomes AUDIENCE. A switch to TALKER unmutes
     * local audio before changeRole, undoing an earlier muteLocalAudioStream(true); switching to
     * AUDIENCE leaves the mute state alone. The stored role is what onRoleStatusChanged reports
     * for the local user.
     */
    @Override
    public int setClientRole(int role) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            this.role = role == 1 ? ChannelRole.TALKER : ChannelRole.AUDIENCE;
            if (this.role == ChannelRole.TALKER)
                channelEngine.muteLocalAudio(false);
            return channelEngine.changeRole(this.role);
        }
    }

    @Override
    public boolean isCameraZoomSupported() {
        return false;
    }

    @Override
    public int takeSnapshot(String s, int uid, String channel) {
        return 0;
    }

    @Override
    public boolean isCameraExposurePositionSupported() {
        return false;
    }

    @Override
    public boolean isCameraFocusSupported() {
        return false;
    }

    /**
     * Static query on AudioOutput; it needs neither channelEngine nor lock.
     */
    @Override
    public boolean isSpeakerphoneEnabled() {
        return AudioOutput.isSpeaker();
    }

    @Override
    public boolean isCameraTorchSupported() {
        return false;
    }

    @Override
    public float getCameraMaxZoomFactor() {
        return 0;
    }

    @Override
    public boolean isCameraAutoFocusFaceModeSupported() {
        return false;
    }

    @Override
    public int setCameraFocusPositionInPreview(float x, float y) {
        return 0;
    }

    @Override
    public int setCameraExposurePosition(float x, float y) {
        return 0;
    }

    @Override
    public int setCameraTorchOn(boolean isOn) {
        return 0;
    }

    @Override
    public int setCameraAutoFocusFaceModeEnabled(boolean enable) {
        return 0;
    }

    @Override
    public int startAudioRecording(String filePath, int sampleRate, int quality) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            return channelEngine.startRecord(filePath);
        }
    }

    /**
     * leaveChannel calls stopSoundMixing directly, so mixing still stops on leave even though this
     * method refuses once channelLeft is true.
     */
    @Override
    public int stopAudioMixing() {
        synchronized (lock) {
            if (!channelLeft && null != channelEngine)
                return channelEngine.stopSoundMixing();

            Log.e("qtt_mixer", "stop audio mix failed as not join channel");
            return -1;
        }
    }

    /**
     * config.filePath is read only after the engine check, so a null config fails only when an
     * engine exists.
     */
    @Override
    public int startAudioRecording(AudioRecordingConfiguration config) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            return channelEngine.startRecord(config.filePath);
        }
    }

    @Override
    public int startEchoTest() {
        return 0;
    }

    /**
     * loopBack is inverted into ChannelEngine's third argument, so loopBack false passes true;
     * lock_tmp is not used and cycle passes unchanged. Asset paths are rewritten as in playEffect.
     */
    @Override
    public int startAudioMixing(String filePath, boolean loopBack, boolean lock_tmp, int cycle) {
        synchronized (lock) {
            if (!channelLeft && null != channelEngine) {
                if (filePath.contains("/assets/")) {
                    filePath = copyAssetToFiles(context, filePath.substring(8));
                }
                return channelEngine.startSoundMixing(filePath, cycle, !loopBack);
            }

            Log.e("qtt_mixer", "start audio mix failed as not join channel");
            return -1;
        }
    }

    @Override
    public int setCloudProxy(int proxyType) {
        return 0;
    }

    /**
     * Returns -1 both without an engine and before joining, so the mute applies only inside a
     * channel; muteRemoteAudioStream for a single uid checks only the engine.
     */
    @Override
    public int muteAllRemoteAudioStreams(boolean muted) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            if (channelLeft)
                return -1;

            channelEngine.muteAllRemoteAudio(muted);
            return 0;
        }
    }

    @Override
    public int stopAudioRecording() {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            return channelEngine.stopRecord();
        }
    }

    /**
     * Only the interval is forwarded; intervalLevel and reportInner are dropped. Levels arrive
     * later through onTalkingVolumeIndication.
     */
    @Override
    public int enableAudioVolumeIndication(int intervalMilliseconds, int intervalLevel, boolean reportInner) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            channelEngine.setVolumeDetection(intervalMilliseconds);
            return 0;
        }
    }

    @Override
    public int enableInEarMonitoring(boolean enabled) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            return channelEngine.enableInEarMonitoring(enabled);
        }
    }

    @Override
    public long getNativeHandle() {
        return -1;
    }

    @Override
    public void monitorHeadsetEvent(boolean b) {

    }

    @Override
    public void monitorBluetoothHeadsetEvent(boolean b) {

    }

    @Override
    public int setHighQualityAudioParameters(boolean b, boolean b1, boolean b2) {
        return 0;
    }

    @Override
    public int setVideoQualityParameters(boolean b) {
        return 0;
    }

    /**
     * i passes unchanged and the result is 0 whenever an engine exists, whatever
     * adjustRecordingVolume does.
     */
    @Override
    public int adjustRecordingSignalVolume(int i) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            channelEngine.adjustRecordingVolume(i);
            return 0;
        }
    }

    @Override
    public int setVideoProfile(int quality, boolean swapWidthAndHeight) {
        return -1;
    }

    /**
     * Accepts exactly six filter values and maps each to one LogLevel, for example 15 to
     * LOG_MESSAGE and 0 to LOG_OFF. Any other value returns -1 and leaves the current level
     * unchanged. The level is set statically on ChannelEngine, so this works without an engine
     * instance and without lock.
     */
    @Override
    public int setLogFilter(int filter) {
        // This initial value is always replaced by a case or discarded by the default return.
        LogLevel level = LogLevel.LOG_OFF;

        // Agora log filter values mapped to Qtt log levels
        switch (filter) {
            case 0:
                level = LogLevel.LOG_OFF;
                break;
            case 2063:
                level = LogLevel.LOG_DEBUG;
                break;
            case 15:
                level = LogLevel.LOG_MESSAGE;
                break;
            case 14:
                level = LogLevel.LOG_WARNING;
                break;
            case 12:
                level = LogLevel.LOG_ERROR;
                break;
            case 8:
                level = LogLevel.LOG_FATAL;
                break;
            default:
                return -1;
        }
        ChannelEngine.SetLogLevel(level);
        return 0;
    }

    /**
     * Static like SetLogLevel, so it works before or without an engine; the result is always 0.
     */
    @Override
    public int setLogFile(String filePath) {
        ChannelEngine.SetLogFile(filePath);
        return 0;
    }

    @Override
    public int setLogFileSize(int i) {
        return -1;
    }

    /**
     * Works as soon as an engine exists, joined or not, and returns 0 without checking what
     * muteRemoteAudio did.
     */
    @Override
    public int muteRemoteAudioStream(int uid, boolean muted) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            channelEngine.muteRemoteAudio(uid, muted);
            return 0;
        }
    }

    /**
     * Like muteAllRemoteAudioStreams, this needs both an engine and a joined channel.
     */
    @Override
    public int setDefaultMuteAllRemoteAudioStreams(boolean muted) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            if (channelLeft)
                return -1;

            channelEngine.setDefaultMuteAllRemoteAudio(muted);
            return 0;
        }
    }

    @Override
    public int pauseAudioMixing() {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;
            return channelEngine.pauseSoundMixing();
        }
    }

    @Override
    public int pauseAudio() {
        return -1;
    }

    @Override
    public int adjustAudioMixingPublishVolume(int volume) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;
            return channelEngine.adjustSoundMixingPublishVolume(volume);
        }
    }

    @Override
    public int releaseLogWriter() {
        return 0;
    }

    /**
     * Returns 0 whenever an engine exists, regardless of what adjustUserPlaybackVolume does.
     */
    @Override
    public int adjustUserPlaybackSignalVolume(int userId, int roomVolume) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;
            channelEngine.adjustUserPlaybackVolume(userId, roomVolume);
            return 0;
        }
    }

    @Override
    public int getAudioMixingPublishVolume() {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;
            return channelEngine.getSoundMixingPublishVolume();
        }
    }

    /**
     * setClientRole(1) clears this mute again when it switches to TALKER.
     */
    @Override
    public int muteLocalAudioStream(boolean muted) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            channelEngine.muteLocalAudio(muted);
            return 0;
        }
    }

    @Override
    public int adjustAudioMixingPlayoutVolume(int volume) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;
            return channelEngine.adjustSoundMixingPlayoutVolume(volume);
        }
    }

    /**
     * Stops mixing before leaving, then sets channelLeft so that later mixing calls return -1. A
     * second call while already left returns 0 without touching the engine; onLeave reports the
     * departure to eventHandler.
     */
    @Override
    public int leaveChannel() {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            if (!channelLeft) {
                channelEngine.stopSoundMixing();
                channelEngine.leave();
                channelLeft = true;
            }

            return 0;
        }
    }

    @Override
    public int setLogWriter(ILogWriter iLogWriter) {
        return 0;
    }

    @Override
    public int setInEarMonitoringVolume(int volume) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            return channelEngine.setInEarMonitoringVolume(volume);
        }
    }

    @Override
    public int getAudioMixingPlayoutVolume() {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;
            return channelEngine.getSoundMixingPlayoutVolume();
        }
    }

    /**
     * Works like the four-argument startAudioMixing, with replace unused, then seeks to startPos.
     * The seek runs even when startSoundMixing reports failure, its own result is discarded, and
     * the start result is returned.
     */
    @Override
    public int startAudioMixing(String filePath, boolean loopBack, boolean replace, int cycle, int startPos) {
        synchronized (lock) {
            if (!channelLeft && null != channelEngine) {
                if (filePath.contains("/assets/")) {
                    filePath = copyAssetToFiles(context, filePath.substring(8));
                }

                int res = channelEngine.startSoundMixing(filePath, cycle, !loopBack);

                channelEngine.setSoundMixingPosition(startPos);

                return res;
            }

            Log.e("qtt_mixer", "start audio mix failed as not join channel");
            return -1;
        }
    }

    @Override
    public int joinChannelWithUserAccount(String token, String channelId, String userAccount) {
        return -1;
    }

    @Override
    public int joinChannelWithUserAccount(String token, String channelId, String userAccount, ChannelMediaOptions options) {
        return 0;
    }

    /**
     * extra is not forwarded. channelLeft becomes false as soon as join is called, before
     * onJoinSuccess or onJoinFail arrives, so mixing calls are accepted from then on. Returns 0
     * whenever an engine exists.
     */
    @Override
    public int joinChannel(String token, String channel, String extra, int optionaluid) {
        synchronized (lock) {
            if (null == channelEngine)
                return -1;

            channelEngine.join(token, channel, optionaluid);
            channelLeft = false;
            return 0;
        }
    }

    @Override
    public int joinChannel(String token, String channel, String extra, int optionaluid, ChannelMediaOptions options) {
        return 0;
    }

    /**
     * Passed to GetChannelInstance by the constructor. Each callback converts ChannelEngine values
     * into RtcEngine event types and calls eventHandler, without taking lock.
     */
    public ChannelObserver channelObserver = new ChannelObserver() {
        // Builds count new AudioVolumeInfo entries from the first count elements of volumeInfos
        // and narrows each long uid to int. A count of 0 or less reports nothing. With count 2,
        // entries 0 and 1 are copied and later array elements are ignored. The total-volume
        // argument is always 0.
        @Override
        public void onTalkingVolumeIndication(VolumeInfo[] volumeInfos, int count) {

            if (count < 1) {
                return;
            }
            IRtcEngineEventHandler.AudioVolumeInfo[] agoraVolumes = new IRtcEngineEventHandler.AudioVolumeInfo[count];
            for (int i = 0; i < count; i++) {
                IRtcEngineEventHandler.AudioVolumeInfo agoraVolume = new IRtcEngineEventHandler.AudioVolumeInfo();
                agoraVolume.uid = (int) volumeInfos[i].uid;
                agoraVolume.vad = volumeInfos[i].vad;
                agoraVolume.volume = volumeInfos[i].volume;
                agoraVolumes[i] = agoraVolume;
            }
            eventHandler.onAudioVolumeIndication(agoraVolumes, 0);
        }

        // Reports a freshly constructed RtcStats with no figures filled in.
        @Override
        public void onLeave() {
            eventHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        }

        @Override
        public void onAudioRouteChanged(int i) {

        }

        @Override
        public void onEffectFinished(int i) {
            eventHandler.onAudioEffectFinished(i);
        }

        // States 0 to 3 each become one onAudioMixingStateChanged call with the code shown and
        // reason 0; state 2, for example, sends 713. State 4 sends onAudioMixingFinished instead,
        // and any other state is only logged.
        @Override
        public void onSoundStateChanged(int state) {

            Log.d("qtt_log", "onSoundStateChanged: " + state);
            // Qtt sound states mapped to Agora audio mixing states
            switch (state) {
                case 0:
                    eventHandler.onAudioMixingStateChanged(710, 0);
                    break;
                case 1:
                    eventHandler.onAudioMixingStateChanged(711, 0);
                    break;
                case 2:
                    eventHandler.onAudioMixingStateChanged(713, 0);
                    break;
                case 3:
                    eventHandler.onAudioMixingStateChanged(714, 0);
                    break;
                case 4:
                    eventHandler.onAudioMixingFinished();
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onConnectionBreak() {
            eventHandler.onConnectionInterrupted();
        }

        @Override
        public void onConnectionLost() {
            eventHandler.onConnectionLost();
        }

        // The long uid is cast to int, keeping its low 32 bits; elapse is not forwarded and 0 is
        // passed as elapsed.
        @Override
        public void onJoinSuccess(String channel, long uid, ChannelRole role, boolean elapse) {
            Log.d("qtt_rtc", "onJoinSuccess roomId:" + channel + "   uid:" + uid + "  role:" + role + "  ");

            eventHandler.onJoinChannelSuccess(channel, (int) uid, 0);
        }

        @Override
        public void onReJoinSuccess(String channel, long uid, ChannelRole role, boolean elapse) {
            Log.d("qtt_rtc", "onJoinSuccess roomId:" + channel + "   uid:" + uid + "  role:" + role + "  ");

            eventHandler.onRejoinChannelSuccess(channel, (int) uid, 0);
        }

        // Only TALKER joins become onUserJoined, so audience members joining produce no event.
        // onOtherLeave filters the same way, so join and offline events stay paired.
        @Override
        public void onOtherJoin(long uid, ChannelRole role, boolean elapse) {
            if (role == ChannelRole.TALKER) {
                eventHandler.onUserJoined((int) uid, 0);
            }
        }

        @Override
        public void onOtherLeave(long uid, ChannelRole role) {
            Log.d("qtt_rtc", "onOtherLeave " + uid);
            if (role == ChannelRole.TALKER) {
                eventHandler.onUserOffline((int) uid, 0);
            }
        }

        // Codes -2, -4, -5, -6 and -9 all send onError(17), -3 sends 110 and -7 sends 4. -1, -8
        // and any unlisted code send nothing, and desc is never forwarded.
        @Override
        public void onJoinFail(int res, String desc) {
            // Qtt join failures mapped to Agora error codes
            switch (res) {
                case -1:

                    break;
                case -2:
                    eventHandler.onError(17);
                    break;
                case -3:
                    eventHandler.onError(110);
                    break;
                case -4:
                case -5:
                case -9:
                case -6:
                    eventHandler.onError(17);
                    break;
                case -7:
                    eventHandler.onError(4);
                    break;
                case -8:
                    break;
            }
        }

        // uid 0, the value onNetworkStats treats as the local user, is skipped, so only remote
        // mute changes reach onUserMuteAudio.
        @Override
        public void onMuteStatusChanged(long uid, boolean mute) {
            if (uid != 0) {
                eventHandler.onUserMuteAudio((int) uid, mute);
            }
        }

        // Every report goes first to onNetworkQuality. Then uid 0 fills the shared localAudioStats
        // and any other uid fills the shared remoteAudioStats before it is passed on. The same two
        // objects are refilled each time, so a handler must copy any values it wants to keep.
        @Override
        public void onNetworkStats(long uid, int tx, int rx, RtcStat stat) {
            eventHandler.onNetworkQuality((int) uid, tx, rx);
            if (uid == 0) {
                localAudioStats.sentBitrate = stat.mRttAverage;
                localAudioStats.sentSampleRate = stat.mJitter;
                eventHandler.onLocalAudioStats(localAudioStats);
            } else {
                remoteAudioStats.audioLossRate = stat.mUpLossRate;
                remoteAudioStats.jitterBufferDelay = stat.mJitter;
                remoteAudioStats.networkTransportDelay = stat.mRttAverage;
                remoteAudioStats.receivedBitrate = stat.hashCode();
                remoteAudioStats.uid = (int) uid;
                eventHandler.onRemoteAudioStats(remoteAudioStats);
            }
        }

        // Codes pass through unchanged and the message is dropped, unlike onJoinFail, which maps
        // its codes.
        @Override
        public void onError(int code, String s) {
            eventHandler.onError(code);
        }

        @Override
        public void onWarning(int warn, String s) {
            eventHandler.onWarning(warn);
        }

        // A remote uid that becomes TALKER is reported as joining with elapsed 1; any other role
        // is reported as going offline with reason 2, matching how onOtherJoin hides audience
        // members. For uid 0 the role stored by setClientRole is used. selfRole is role.value()
        // plus 1, so a value() of 0 gives onClientRoleChanged(2, 1), and any other value() v gives
        // onClientRoleChanged(1, v + 1).
        @Override
        public void onRoleStatusChanged(long uid, ChannelRole role) {
            if (uid != 0) {
                if (role == ChannelRole.TALKER) {
                    eventHandler.onUserJoined((int) uid, 1);
                } else {
                    eventHandler.onUserOffline((int) uid, 2);
                }
            } else {
                int selfRole = QttRtcEngine.this.role.value() + 1;
                if (selfRole == 1) {
                    eventHandler.onClientRoleChanged(2, selfRole);
                } else {
                    eventHandler.onClientRoleChanged(1, selfRole);
                }
            }
        }
    };
}

package com.quavovo.hsing.agora;

import JNI.pack.AudioJNI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.LogUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * Agora voice engine of rooms and audio calls (engine 0 of RadioImpl). The app hands its own
 * decoded audio to pushData, which the engine plays and mixes into what the microphone sends;
 * events go to one AgoraImplEvent.
 */
public class AgoraImpl {
    /**
     * Events of the voice engines (AgoraImpl and DorleRexImpl) for a room or call.
     */
    public interface AgoraImplEvent {
        /**
         * The channel was joined (rejoin false) or rejoined; firstJoin only for the first join of
         * the engine.
         */
        void onFlagsChanged(boolean rejoin, boolean firstJoin);

        /**
         * The voice connection is given up after the rejoins failed (false), or is back after an
         * interruption (true).
         */
        void onConnected(boolean connected);

        void onVolumeReport(IRtcEngineEventHandler.AudioVolumeInfo[] speakers);

        /**
         * Whether the local user is speaking.
         */
        void onRecordingChanged(boolean speaking);
    }

    /**
     * Set from the environment config before the first join.
     */
    public static String appId;
    private static AgoraImpl instance;

    public RtcEngine rtcEngine;
    public AgoraImplEvent event;
    public String token;
    public String channelName;
    public boolean visitor;
    public boolean stopped = true;
    public boolean joined;
    public boolean firstJoin = true;
    public boolean reconnecting;
    public int retryCount;
    public final Object retryLock = new Object();
    public boolean localMuted = true;
    public boolean busy;
    public boolean mutedBeforeBusy;

    public static AgoraImpl getInstance() {
        if (instance == null) {
            synchronized (AgoraImpl.class) {
                if (instance == null) {
                    instance = new AgoraImpl();
                }
            }
        }
        return instance;
    }

    public void addEventListener(AgoraImplEvent event) {
        this.event = event;
    }

    /**
     * Clears the listener once a room is left, as RadioImpl.start does for either engine.
     */
    public void start() {
        event = null;
    }

    public void joinChannel(String token, String channelName, boolean visitor) {
        this.token = token;
        this.channelName = channelName;
        this.visitor = visitor;
        stopped = false;
        joined = false;
        if (rtcEngine == null) {
            try {
                rtcEngine = RtcEngine.create(HSingApplication.getInstance(), appId, eventHandler);
            } catch (Exception e) {
                LogUtil.appendLog("AgoraImpl create failed: " + e);
                return;
            }
        }
        // live broadcasting; a visitor only listens
        rtcEngine.setChannelProfile(1);
        rtcEngine.setClientRole(visitor ? 2 : 1);
        rtcEngine.muteLocalAudioStream(localMuted || busy);
        rtcEngine.joinChannel(token, channelName, null, HSingApplication.getInstance().getUid());
        // volume indication every 200 ms
        rtcEngine.enableAudioVolumeIndication(200, 3, false);
    }

    public void stop() {
        stopped = true;
        joined = false;
        reconnecting = false;
        retryCount = 0;
        handler.removeCallbacksAndMessages(null);
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    /**
     * Tells the listener whether the local user is speaking, as reported from the volume.
     */
    public void setMicMuted(boolean speaking) {
        if (event != null) {
            event.onRecordingChanged(speaking);
        }
    }

    /**
     * Mutes the local stream; during a phone call the wish is kept until the call ends.
     */
    public void setSpeakerMuted(boolean muted) {
        if (busy) {
            mutedBeforeBusy = muted;
            return;
        }
        localMuted = muted;
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(muted);
        }
    }

    /**
     * A phone call in progress: the local stream is muted for it and restored after it.
     */
    public void setEarbackEnabled(boolean busy) {
        if (this.busy == busy) {
            return;
        }
        if (busy) {
            mutedBeforeBusy = localMuted;
            setSpeakerMuted(true);
            this.busy = true;
        } else {
            this.busy = false;
            setSpeakerMuted(mutedBeforeBusy);
        }
    }

    /**
     * Mutes or unmutes what the others say.
     */
    public boolean adjustVolume(boolean mute) {
        if (rtcEngine != null) {
            rtcEngine.muteAllRemoteAudioStreams(mute);
        }
        return true;
    }

    public void setChannelKey(String token) {
        renewToken(token);
    }

    public void renewToken(String token) {
        this.token = token;
        if (rtcEngine != null) {
            rtcEngine.renewToken(token);
        }
    }

    /**
     * Plays the two decoded sources (44.1 kHz stereo), mixed when both are there, and mixes them
     * into what the microphone sends.
     */
    public boolean pushData(byte[] micBuffer, int micLen, byte[] bgBuffer, int bgLen) {
        if (stopped || rtcEngine == null) {
            return true;
        }
        byte[] frame;
        if (micBuffer == null) {
            frame = new byte[bgLen];
            System.arraycopy(bgBuffer, 0, frame, 0, bgLen);
        } else if (bgBuffer == null) {
            frame = new byte[micLen];
            System.arraycopy(micBuffer, 0, frame, 0, micLen);
        } else {
            frame = new byte[Math.max(micLen, bgLen)];
            byte[] mic = new byte[frame.length];
            byte[] bg = new byte[frame.length];
            System.arraycopy(micBuffer, 0, mic, 0, micLen);
            System.arraycopy(bgBuffer, 0, bg, 0, bgLen);
            // The count is in 16-bit samples, so the byte length is halved.
            AudioJNI.mixAudioTracks(mic, 1.0f, bg, 1.0f, frame, 1.0f, frame.length / 2);
        }
        long timestamp = System.currentTimeMillis();
        // position 0 is local playback, 1 the captured audio before processing
        int played = rtcEngine.pushExternalAudioFrame(frame, timestamp, 44100, 2, 2, 0);
        int sent = rtcEngine.pushExternalAudioFrame(frame, timestamp, 44100, 2, 2, 1);
        return played == 0 && sent == 0;
    }

    /**
     * Frees the engine after a room is left.
     */
    public void release() {
        if (rtcEngine != null) {
            rtcEngine.removeHandler(eventHandler);
            rtcEngine = null;
            RtcEngine.destroy();
        }
        firstJoin = true;
    }

    public void setHeadsetState(boolean hasHeadset) {
        if (rtcEngine != null) {
            rtcEngine.setEnableSpeakerphone(!hasHeadset);
        }
    }

    public void initReverb(int id, int sRate, int chanNum) {
        AudioJNI.setupReverb(id, sRate, chanNum);
    }

    public void releaseReverb() {
        AudioJNI.stopReverb();
    }

    public final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            if (stopped) {
                return;
            }
            if (event != null) {
                event.onFlagsChanged(false, firstJoin);
                if (reconnecting) {
                    event.onConnected(true);
                }
            }
            firstJoin = false;
            handler.removeCallbacksAndMessages(null);
            retryCount = 0;
            reconnecting = false;
            joined = true;
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            if (stopped) {
                return;
            }
            if (event != null) {
                event.onFlagsChanged(true, false);
                if (reconnecting) {
                    event.onConnected(true);
                }
            }
            handler.removeCallbacksAndMessages(null);
            retryCount = 0;
            reconnecting = false;
            joined = true;
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            if (!stopped && event != null) {
                event.onVolumeReport(speakers);
            }
        }

        @Override
        public void onError(int err) {
            if (stopped) {
                return;
            }
            switch (err) {
                // errors that trigger a rejoin attempt
                case 4:
                case 17:
                case 102:
                case 110:
                case 1018:
                    synchronized (retryLock) {
                        reconnecting = true;
                        retryConnect();
                    }
                    break;
            }
        }

        @Override
        public void onConnectionInterrupted() {
            if (stopped) {
                return;
            }
            reconnecting = true;
            handler.removeCallbacksAndMessages(null);
            // If nothing rejoins within 30 s, message 0 gives the channel up.
            handler.sendEmptyMessageDelayed(0, 30 * 1000);
        }
    };

    /**
     * Runs on the main looper: what 0 gives the channel up, what 1 runs one rejoin attempt.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (event != null) {
                        event.onConnected(false);
                    }
                    break;
                case 1:
                    retryCount++;
                    joinChannel(token, channelName, visitor);
                    break;
            }
        }
    };

    private void retryConnect() {
        // One pending retry at a time; up to three rejoins 10 s apart, then the loss is final.
        if (handler.hasMessages(1)) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        if (retryCount < 3) {
            handler.sendEmptyMessageDelayed(1, 10 * 1000);
        } else {
            handler.sendEmptyMessage(0);
        }
    }
}

/*
 * Routes each audio-session call to one of two singleton back ends chosen by engineType: 0
 * forwards to AgoraImpl, 1 to DorleRexImpl, often under a different method name. Each call reads
 * engineType at the moment it runs, so selectEngine should come before the session starts, and a
 * switch mid-session sends later calls to the other engine. The accompaniment methods at the end
 * reach Agora's RtcEngine directly and do nothing, or return 0, on engine 1.
 */
package com.quavovo.hsing.agora;

import io.agora.rtc.RtcEngine;

/**
 * Facade over two audio engines; each call is routed by engineType to either AgoraImpl or
 * DorleRexImpl singletons.
 */
public class RadioImpl {
    /**
     * Created lazily by getInstance with double-checked locking on the class.
     */
    private static RadioImpl instance;

    public int engineType = 0;// 0 agora 1 qtt

    public static RadioImpl getInstance() {
        if (instance == null) {
            synchronized (RadioImpl.class) {
                if (instance == null) {
                    instance = new RadioImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Only the exact string "qtt" picks engine 1; null or any other value falls back to Agora.
     */
    public void selectEngine(String engine) {
        if ("qtt".equals(engine)) {
            engineType = 1;
        } else {
            engineType = 0;
        }
    }

    /**
     * Engine 1 takes the listener through setEventListener rather than addEventListener.
     */
    public void addEventListener(AgoraImpl.AgoraImplEvent event) {
        if (engineType == 0) {
            AgoraImpl.getInstance().addEventListener(event);
        } else {
            DorleRexImpl.getInstance().setEventListener(event);
        }
    }

    /**
     * On engine 1, starting maps to DorleRexImpl.releaseEncoder.
     */
    public void start() {
        if (engineType == 0) {
            AgoraImpl.getInstance().start();
        } else {
            DorleRexImpl.getInstance().releaseEncoder();
        }
    }

    public void joinChannel(String mChannel, String mAccessToken, boolean joinVisitor) {
        if (engineType == 0) {
            AgoraImpl.getInstance().joinChannel(mChannel, mAccessToken, joinVisitor);
        } else {
            // The channel name and token are dropped on this path; only the visitor flag reaches
            // DorleRexImpl.
            DorleRexImpl.getInstance().joinChannel(joinVisitor);
        }
    }

    public void stop() {
        if (engineType == 0) {
            AgoraImpl.getInstance().stop();
        } else {
            DorleRexImpl.getInstance().leaveChannel();
        }
    }

    /**
     * On engine 1 the mute flag is passed to notifySelfSpeaking, while setSpeakerMuted below maps
     * to muteSelf.
     */
    public void setMicMuted(boolean muted) {
        if (engineType == 0) {
            AgoraImpl.getInstance().setMicMuted(muted);
        } else {
            DorleRexImpl.getInstance().notifySelfSpeaking(muted);
        }
    }

    public void setSpeakerMuted(boolean muted) {
        if (engineType == 0) {
            AgoraImpl.getInstance().setSpeakerMuted(muted);
        } else {
            DorleRexImpl.getInstance().muteSelf(muted);
        }
    }

    public void setEarbackEnabled(boolean enable) {
        if (engineType == 0) {
            AgoraImpl.getInstance().setEarbackEnabled(enable);
        } else {
            DorleRexImpl.getInstance().setPhoneCallBusy(enable);
        }
    }

    /**
     * Returns whatever the chosen engine reports; on engine 1 the increase flag goes to setMute.
     */
    public boolean adjustVolume(boolean isIncrease) {
        if (engineType == 0) {
            return AgoraImpl.getInstance().adjustVolume(isIncrease);
        } else {
            return DorleRexImpl.getInstance().setMute(isIncrease);
        }
    }

    /**
     * Does nothing on engine 1, which takes no channel key.
     */
    public void setChannelKey(String mToken) {
        if (engineType == 0) {
            AgoraImpl.getInstance().setChannelKey(mToken);
        }
    }

    /**
     * Called by SoundDecoder's thread with 2048-byte chunks; a missing side arrives as null with
     * length 0.
     */
    public boolean pushData(byte[] micBuffer, int micLen, byte[] bgProduceBuffer, int bgLen) {
        if (engineType == 0) {
            return AgoraImpl.getInstance().pushData(micBuffer, micLen, bgProduceBuffer, bgLen);
        } else {
            return DorleRexImpl.getInstance().mixAudio(micBuffer, micLen, bgProduceBuffer, bgLen);
        }
    }

    public void release() {
        if (engineType == 0) {
            AgoraImpl.getInstance().release();
        } else {
            DorleRexImpl.getInstance().clearBuffers();
        }
    }

    /**
     * Agora only gets a boolean, so 0 gives false and 1 or 2 gives true; DorleRexImpl receives the
     * raw state.
     */
    public void setHeadsetState(int state) {
        if (engineType == 0) {
            AgoraImpl.getInstance().setHeadsetState((state >= 1));
        } else {
            DorleRexImpl.getInstance().setHeadsetState(state);
        }
    }

    public void initReverb(int njAirMode, int njRicAlgorithm, int mlNativeAlgorithm) {
        if (engineType == 0) {
            AgoraImpl.getInstance().initReverb(njAirMode, njRicAlgorithm, mlNativeAlgorithm);
        } else {
            DorleRexImpl.getInstance().initReverb(njAirMode, njRicAlgorithm, mlNativeAlgorithm);
        }
    }

    public void releaseReverb() {
        if (engineType == 0) {
            AgoraImpl.getInstance().releaseReverb();
        } else {
            DorleRexImpl.getInstance().releaseReverb();
        }
    }

    /**
     * A KTV sound effect is a reverb type; -1 is none.
     */
    public void setAudioEffect(int effect) {
        // The effect becomes the first reverb argument, with 44100 and 2 passed as the other two
        // on either engine.
        initReverb(effect, 44100, 2);
    }

    /**
     * Has no effect on engine 1, where selectedRtcEngine returns null.
     */
    public void setMicVolume(int volume) {
        RtcEngine engine = selectedRtcEngine();
        if (engine != null) {
            engine.adjustRecordingSignalVolume(volume);
        }
    }

    /**
     * Stops the accompaniment that KTVCore started on the engine.
     */
    public void stopAudioMixing() {
        RtcEngine engine = selectedRtcEngine();
        if (engine != null) {
            engine.stopAudioMixing();
        }
    }

    /**
     * Length of the accompaniment in ms; 0 without an engine.
     */
    public int getDuration() {
        RtcEngine engine = selectedRtcEngine();
        return engine != null ? engine.getAudioMixingDuration() : 0;
    }

    /**
     * Played position of the accompaniment in ms; 0 without an engine.
     */
    public int getPosition() {
        RtcEngine engine = selectedRtcEngine();
        return engine != null ? engine.getAudioMixingCurrentPosition() : 0;
    }

    /**
     * The engine that mixes the accompaniment: Agora's; DorleRexImpl (engine 1) mixes none.
     */
    private RtcEngine selectedRtcEngine() {
        // Callers treat a null result as no engine and skip the call.
        return engineType == 0 ? AgoraImpl.getInstance().rtcEngine : null;
    }
}

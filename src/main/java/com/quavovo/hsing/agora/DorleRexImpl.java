/*
 * Plays a karaoke room's audio through a native audio engine and sends the local singer's
 * microphone to the room. One worker thread, started by joinChannel and ended by leaveChannel,
 * builds the engine and then loops on a timed tick. Each tick it moves the locally mixed track
 * from playBuffer into its own output stream, and it decodes each remote user's Opus frames into a
 * stream per seat. Engine callbacks take 1920-byte mono recordings, convert them to stereo, mix in
 * what was queued in captureBuffer, and Opus-encode the result for the user's own mic id. Mute,
 * phone-call and output-routing state is shared through fields that the caller threads, the worker
 * thread and the engine callbacks all read.
 */
package com.quavovo.hsing.agora;

import JNI.pack.AudioJNI;
import JNI.pack.KRoomJNI;
import JNI.pack.OpusDecoderJNI;
import JNI.pack.OpusEncoderJNI;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.dorlerex.sdk.AudioEngine;
import com.dorlerex.sdk.AudioFactory;
import com.dorlerex.sdk.AudioOutput;
import com.dorlerex.sdk.AudioParams;
import com.dorlerex.sdk.AudioSource;
import com.dorlerex.sdk.CodecType;
import com.dorlerex.sdk.DataObserver;
import com.dorlerex.sdk.EventObserver;
import com.dorlerex.sdk.WorkMode;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.task.VolumeTasker;
import com.quavovo.hsing.utils.BluetoothUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.LogUtil;

import io.agora.rtc.IRtcEngineEventHandler;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Process-wide singleton that is also the Runnable for the playback worker thread;
 * setEventListener must run before audio is sent, because it creates the encoder handle that
 * encodeFrame uses.
 */
public class DorleRexImpl implements Runnable {
    private static DorleRexImpl instance;
    private AudioEngine engine;
    private AudioOutput output;
    /**
     * True while a phone call holds the device; it suppresses capture sending, local playback
     * writes and remote decoding.
     */
    private boolean busy;
    private boolean muted;
    private boolean localMuted;
    /**
     * Mute choice to restore once the phone call ends; muteSelf stores it here instead of applying
     * it while busy is set.
     */
    private boolean mutedBeforeBusy;
    /**
     * Loop flag of the worker thread; it starts true so that the first joinChannel can start a
     * thread, and while it is set mixAudio discards input.
     */
    private boolean stopped = true;
    /**
     * -1 means no reverb is applied to outgoing audio; initReverb sets it to the chosen id.
     */
    private int reverbType;
    private long processHandle;
    private IRtcEngineEventHandler.AudioVolumeInfo volumeInfo;
    private long encoderHandle;
    /**
     * Target milliseconds per worker tick; run uses it to pace cumulative progress, and
     * applyJitterGap recomputes it from the first decoded remote frame.
     */
    private long frameIntervalMs;
    /**
     * Despite the name, this counts bytes handed to mixAudio, and outputSamples counts bytes
     * popped from playBuffer; the play position is derived from the two.
     */
    private long inputSamples;
    private long outputSamples;
    /**
     * Holds the locally mixed PCM that mixAudio produces until the worker thread pops it for seat
     * 0.
     */
    private DataBuffer playBuffer = new DataBuffer(36000);
    /**
     * Holds a copy of what was written to the local stream so encodeFrame can mix it into the
     * outgoing microphone audio.
     */
    private DataBuffer captureBuffer = new DataBuffer(100000);
    private float processGain;
    private float micGain = 1.0f;
    /**
     * Last level status reported by the engine; 0 blocks sending in RecordObserver.onData.
     */
    private int silenceFlag = 1;
    private int frameCounter = 0;
    private boolean engineStarted;
    private MEventObserver eventObserver = new MEventObserver();
    private boolean speaking = false;
    private AudioManager audioManager;
    private AgoraPlayCallback playCallback;
    private AgoraImpl.AgoraImplEvent eventListener;
    /**
     * Set by the first writeToSource call so that the silent pre-fill of captureBuffer happens
     * only once per instance.
     */
    private boolean warmedUp = false;
    private ArrayList<IRtcEngineEventHandler.AudioVolumeInfo> volumeInfos;

    /**
     * Double-checked lazy creation; the AudioOutput context is set before the first instance
     * exists, so it is in place by the time the engine is built.
     */
    public static DorleRexImpl getInstance() {
        if (instance == null) {
            synchronized (DorleRexImpl.class) {
                if (instance == null) {
                    AudioOutput.setContext(HSingApplication.getInstance());
                    instance = new DorleRexImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Besides storing the listener, this creates a 48 kHz stereo Opus encoder whose third argument
     * is 192 * 1000 / 8 = 24000.
     */
    public void setEventListener(AgoraImpl.AgoraImplEvent listener) {
        eventListener = listener;
        encoderHandle = OpusEncoderJNI.create(48000, 2, 192 * 1000 / 8);
    }

    /**
     * Clears the listener and the mute flag and frees the encoder; the handle is zeroed so that a
     * second call does nothing.
     */
    public void releaseEncoder() {
        eventListener = null;
        muted = false;
        if (encoderHandle > 0) {
            OpusEncoderJNI.destroy(encoderHandle);
            encoderHandle = 0;
        }
    }

    /**
     * Only acts when no worker is running; it chooses the initial route with a wired headset
     * first, then Bluetooth, then the speaker.
     */
    public void joinChannel(boolean broadcaster) {
        LogUtil.appendLog("joinChannel:" + stopped);
        if (stopped) {
            stopped = false;
            SoundDecoder.getInstance();

            // audioManager must be set here before switchOutput runs, including the call from
            // startEngine on the worker thread.
            audioManager = (AudioManager) HSingApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isWiredHeadsetOn()) {
                output = AudioOutput.HEADPHONE;
            } else if (BluetoothUtil.isBluetoothConnected()) {
                output = AudioOutput.BLUETOOTH;
            } else {
                output = AudioOutput.SPEAKER;
            }
            volumeInfo = new IRtcEngineEventHandler.AudioVolumeInfo();
            volumeInfo.uid = 0;
            reverbType = -1;
            // Starts locally muted, so no microphone frames are sent until muteSelf(false) is
            // called.
            localMuted = true;

            // The engine is built inside run on this new thread, not on the caller's thread.
            Thread agoraThread = new Thread(this);
            agoraThread.start();
        }
    }

    /**
     * Runs on the worker thread; it records 44.1 kHz mono at the room's bitrate and starts in
     * playback-only mode, so recording begins only when muteSelf(false) restarts the engine.
     */
    private void startEngine() {
        engineStarted = true;
        engine = AudioFactory.GetEngineInstance();

        AudioParams recParams = new AudioParams();
        recParams.setSamplerate(44100);
        recParams.setChannels(1);
        recParams.setBitrate(KRoomJNI.fetchRoomInfo().getPropers().getUser_bitrate());
        engine.setAudioParams(recParams);

        RecordObserver recordListener = new RecordObserver();
        // Record callbacks deliver 1920-byte chunks, which is the slot size that RecordObserver
        // assumes.
        engine.setRecordDataObsever(recordListener, 0, 1920);
        engine.setRecordEventObsever(eventObserver, 200, -1);
        int ret = engine.start(WorkMode.JUST_PLAYBACK);
        LogUtil.appendLog("startEngine:" + ret + " headset:" + output.ordinal());

        // Applies the route chosen in joinChannel now that the engine is running.
        switchOutput(output);
    }

    /**
     * Only raises the stop flag; the worker thread then leaves its loop and releases the decoders,
     * streams, engine and buffers itself.
     */
    public void leaveChannel() {
        LogUtil.appendLog("leaveChannel");
        stopped = true;
        SoundDecoder.getInstance().release();
        LogUtil.flushLogToFile();
    }

    public void notifySelfSpeaking(boolean speaking) {
        LogUtil.appendLog("selfSpeak:" + speaking);
        if (eventListener != null) {
            eventListener.onRecordingChanged(speaking);
        }
    }

    /**
     * Restarts the engine in the matching work mode, so unmuting is what turns recording on;
     * during a call the choice is only remembered for setPhoneCallBusy to apply later.
     */
    public void muteSelf(boolean mute) {
        if (engine != null) {
            engine.stop();
            int ret;
            if (mute) {
                ret = engine.start(WorkMode.JUST_PLAYBACK);
            } else {
                ret = engine.start(WorkMode.RECORD_PLAYBACK);
            }
            LogUtil.appendLog("muteSelf:" + mute + " mIsBusy:" + busy + " ret=" + ret);
        }

        if (busy) {
            mutedBeforeBusy = mute;
        } else {
            setLocalMuted(mute);
        }
    }

    private void setLocalMuted(boolean mute) {
        localMuted = mute;
    }

    /**
     * Reacts only to changes: on a call it saves the current mute state and forces local mute
     * without restarting the engine, and after the call it replays the saved state through
     * muteSelf.
     */
    public void setPhoneCallBusy(boolean busy) {
        LogUtil.appendLog("onPhoneCallBusy:" + busy);
        if (this.busy != busy) {
            this.busy = busy;

            if (busy) {
                mutedBeforeBusy = localMuted;
                setLocalMuted(true);
            } else {
                muteSelf(mutedBeforeBusy);
            }
        }
    }

    /**
     * Mutes only remote playback, because decodeRemoteFrame skips decoding while this flag is set;
     * it always returns true.
     */
    public boolean setMute(boolean mute) {
        LogUtil.appendLog("mute:" + mute);
        muted = mute;
        return true;
    }

    /**
     * Queues local audio for playback, given live voice bytes, local track bytes, or both mixed,
     * and returns the push result; each path waits up to about one second for space before
     * pushing.
     */
    public boolean mixAudio(byte[] packageBuffer, int liveLen, byte[] localBuffer, int localLen) {
        if (stopped) {
            return true;
        }

        // Adds liveLen even on the path with no live buffer, so the counter tracks only live
        // bytes.
        inputSamples += liveLen;
        if (packageBuffer == null) {
            waitForPlayBuffer(localLen);
            return playBuffer.pushRange(localBuffer, 0, localLen);
        } else if (localBuffer == null) {
            byte[] tmpBuf = new byte[packageBuffer.length];

            // A non-zero processGain runs the voice through the native sound changer into a new
            // array, and its returned length replaces liveLen.
            if (processGain != 0) {
                liveLen = AudioJNI.changeSound(packageBuffer, liveLen, tmpBuf, processHandle);
                packageBuffer = tmpBuf;
            }
            applyGain(packageBuffer, micGain);
            waitForPlayBuffer(liveLen);
            return playBuffer.pushRange(packageBuffer, 0, liveLen);
        }

        // Both buffers are present: after the optional sound change the shorter one is zero-padded
        // to the longer length, so, for example, 3840 voice bytes against 1920 local bytes gives a
        // 3840-byte mix.
        byte[] tmpBuf = new byte[packageBuffer.length];
        int finalBufLen = liveLen;
        if (processGain != 0) {
            finalBufLen = AudioJNI.changeSound(packageBuffer, liveLen, tmpBuf, processHandle);
            packageBuffer = tmpBuf;
        }

        byte[] baseBuf = localBuffer;
        byte[] mixBuf = packageBuffer;
        int baseBufLen;
        if (finalBufLen > localLen) {
            baseBufLen = finalBufLen;

            byte[] tmp = new byte[baseBufLen];
            System.arraycopy(localBuffer, 0, tmp, 0, localLen);
            mixBuf = packageBuffer;
            baseBuf = tmp;
        } else if (finalBufLen < localLen) {
            baseBufLen = localLen;

            byte[] tmp = new byte[baseBufLen];
            System.arraycopy(packageBuffer, 0, tmp, 0, finalBufLen);
            mixBuf = tmp;
            baseBuf = localBuffer;
        } else {
            baseBufLen = localLen;
        }

        int total = baseBufLen;
        byte[] mMixBuf = new byte[baseBufLen];
        // Mixes voice at micGain with the local track at 1.0; the last argument is the sample
        // count, which is half the byte total.
        AudioJNI.mixAudioTracks(mixBuf, micGain, baseBuf, 1.0f, mMixBuf, 1.0f, total / 2);
        waitForPlayBuffer(total);
        return playBuffer.pushRange(mMixBuf, 0, total);
    }

    /**
     * Works in place on 16-bit little-endian samples: the samples are scaled by gain into ints,
     * and if any magnitude exceeds 0x7fff all values are multiplied by 32767.5 / peak, so that a
     * peak of 40000 gives a ratio of about 0.819.
     */
    private void applyGain(byte[] src, float gain) {
        int[] avgArray = new int[src.length / 2];
        for (int i = 0; i < avgArray.length; i++) {
            int lower = src[i * 2] & 0x00ff;
            int higher = src[i * 2 + 1] & 0x00ff;
            int value = (short) Math.abs(higher << 8 | lower);
            avgArray[i] = (int) (value * gain);
        }
        int peak = 0;
        for (int i = 0; i < avgArray.length; i++) {
            if (Math.abs(avgArray[i]) > peak) peak = Math.abs(avgArray[i]);
        }
        float dratio = 1;
        if (peak > 0x7fff) {
            dratio = (0x7fff + 0.5f) / peak;
        }

        for (int i = 0; i < avgArray.length; i++) {
            short value = (short) (avgArray[i] * dratio);
            src[i * 2] = (byte) (value & 0x00FF);
            src[i * 2 + 1] = (byte) (value >> 8 & 0x00FF);
        }
    }

    /**
     * Polls in 10 ms steps for at most 100 tries, then returns whether or not room was found; the
     * caller pushes in either case.
     */
    private void waitForPlayBuffer(int bytes) {
        for (int i = 0; i < 100; i++) {
            if (playBuffer.remaining() >= bytes) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops all pending playback and capture bytes without stopping the worker.
     */
    public void clearBuffers() {
        playBuffer.skip(playBuffer.available());
        captureBuffer.skip(captureBuffer.available());
    }

    /**
     * Maps 0 to the speaker, 1 to Bluetooth and 2 to a wired headset; any other state is ignored.
     */
    public void setHeadsetState(int state) {
        LogUtil.appendLog("setHeadsetState:" + state);
        switch (state) {
            case 0:
                switchOutput(AudioOutput.SPEAKER);
                break;
            case 1:
                switchOutput(AudioOutput.BLUETOOTH);
                break;
            case 2:
                switchOutput(AudioOutput.HEADPHONE);
                break;
        }
    }

    /**
     * Recording the id here is what makes encodeFrame apply reverb to outgoing audio.
     */
    public void initReverb(int id, int sRate, int chanNum) {
        LogUtil.appendLog("initReverb:" + id + " " + sRate + " " + chanNum);
        reverbType = id;
        AudioJNI.setupReverb(id, sRate, chanNum);
    }

    public void releaseReverb() {
        LogUtil.appendLog("releaseReverb");
        AudioJNI.stopReverb();
    }

    /**
     * Buffers recorded chunks in a ring of 1920-byte slots and encodes any that were not yet sent
     * whenever sending is allowed.
     */
    class RecordObserver implements DataObserver {
        /**
         * With 7 slots, the catch-up loop below keeps the newest 7 - 3 = 4 frames and skips older
         * ones.
         */
        private int frameSlots = 7;
        private byte[] headsetBuffer = new byte[1920 * frameSlots];
        private long headsetOffset = 0;
        private long lastOffset = 0;

        @Override
        public boolean dataEnabled(long len) {
            return true;
        }

        @Override
        public boolean onData(ByteBuffer data, int len, long ts) {
            byte[] dataArray = new byte[len];
            data.rewind();
            data.get(dataArray, 0, len);
            data.clear();
            // headsetOffset counts every chunk ever received, so modulo 7 gives its slot; a chunk
            // longer than 1920 bytes would spill into the next slot.
            System.arraycopy(dataArray, 0, headsetBuffer, (int) (headsetOffset % frameSlots) * 1920, len);
            headsetOffset++;
            frameCounter++;
            if (frameCounter % 500 == 0) {
                LogUtil.appendLog("onCapture:" +
                        "mIsStop=" + stopped +
                        " mIsLocalMuted=" + localMuted +
                        " mIsBusy=" + busy +
                        " mSilence=" + silenceFlag
                );
                frameCounter = 0;
            }

            // Sends only when running, unmuted, not in a call and not reported silent; while
            // blocked, lastOffset stays behind, so sending resumes with just the newest frames.
            if (!stopped && !localMuted && !busy && silenceFlag != 0) {
                // send the pending frames, at most the latest four
                while (lastOffset < headsetOffset) {
                    // For example, with headsetOffset 10 and lastOffset 3, the loop jumps to 6 and
                    // sends frames 6 to 9.
                    lastOffset = Math.max(lastOffset, headsetOffset - (frameSlots - 3));
                    long offset = lastOffset % frameSlots;

                    byte[] headSetBytes = new byte[1920];
                    System.arraycopy(headsetBuffer, (int) offset * 1920, headSetBytes, 0, 1920);
                    data = ByteBuffer.wrap(headSetBytes);
                    encodeFrame(data, 1920);
                    lastOffset++;
                }
                lastOffset = headsetOffset;
            }
            // Returns false for every chunk, whether or not anything was sent.
            return false;
        }
    }

    /**
     * Encodes one 1920-byte mono chunk for the network under the user's own mic id; it returns
     * early if the user map is missing or the user has no seat entry, and it always returns false.
     */
    private boolean encodeFrame(ByteBuffer data, int len) {
        HashMap<Integer, KRoomUserInfo> userInfoMap = null;
        try {
            // Clones the shared map so the scan is not affected by other threads changing it; any
            // exception just leaves the map null.
            if (KRoomHandler.getInstance().getUserInfoMap() != null) {
                userInfoMap = (HashMap<Integer, KRoomUserInfo>) KRoomHandler.getInstance().getUserInfoMap().clone();
            }
        } catch (Exception e) {
        }
        if (userInfoMap == null) {
            return false;
        }

        int sid = -1;

        Iterator iter = userInfoMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (((KRoomUserInfo) entry.getValue()).getUid() == HSingApplication.getInstance().getUid()) {
                sid = ((KRoomUserInfo) entry.getValue()).getPropers().getMicId();
                break;
            }
        }

        if (sid == -1) {
            return false;
        }

        int length = len;
        byte[] dataArray = new byte[len];
        data.rewind();
        data.get(dataArray, 0, len);

    	/*将单声道录音转换为双声道后再录音*/
        byte[] dataArrayTemp = new byte[len * 2];
        // One mono chunk of 1920 bytes becomes 3840 stereo bytes, or 1920 stereo samples.
        AudioJNI.convertToStereo(dataArray, dataArrayTemp);
        dataArray = dataArrayTemp;

        // Reverb is applied in place to the stereo frame whenever an id was set.
        if (reverbType != -1) {
            AudioJNI.applyReverb(dataArray, dataArray.length);
        }

        // When local playback is queued, it is mixed into the microphone audio with int
        // accumulators, so 1920 ints hold the 1920 stereo samples.
        int qCount = captureBuffer.available();
        if (qCount > 0) {
            int[] voice1Int = new int[length];
            mixIntoSamples(dataArray, dataArray.length, voice1Int, false);
            // Pops at most one frame's worth of bytes, and pops it even on the speaker route,
            // where it is discarded, so captureBuffer keeps draining at the capture rate.
            if (qCount > dataArray.length) {
                byte[] voice2 = new byte[dataArray.length];
                captureBuffer.pop(voice2);
                // On the speaker route the playback is assumed to reach the microphone
                // acoustically, so only headphone or Bluetooth output mixes it in, at a weight of
                // 0.90.
                if (output != AudioOutput.SPEAKER) {
                    mixIntoSamples(voice2, voice2.length, voice1Int, true);
                }
            } else {
                byte[] voice2 = new byte[qCount];
                captureBuffer.pop(voice2);
                if (output != AudioOutput.SPEAKER) {
                    mixIntoSamples(voice2, voice2.length, voice1Int, true);
                }
            }
            // Same limiter as in applyGain: if the summed peak exceeds 0x7fff, every sample is
            // scaled by 32767.5 / peak before it is packed back into little-endian bytes.
            int peak = 0;
            for (int i = 0; i < voice1Int.length; i++) {
                if (Math.abs(voice1Int[i]) > peak) peak = Math.abs(voice1Int[i]);
            }
            float dratio = 1;
            if (peak > 0x7fff) {
                dratio = (0x7fff + 0.5f) / peak;
            }
            byte[] finalBytes = new byte[voice1Int.length * 2];
            for (int i = 0; i < voice1Int.length; i++) {
                short value = (short) (voice1Int[i] * dratio);
                finalBytes[i * 2] = (byte) (value & 0x00FF);
                finalBytes[i * 2 + 1] = (byte) (value >> 8 & 0x00FF);
            }

            if (frameCounter % 500 == 0) {
                LogUtil.appendLog("encodeToNetwork:" + volumeInfo.volume + "  length=" + finalBytes.length);
            }
            OpusEncoderJNI.encodeToNetwork(encoderHandle, finalBytes, sid);
        } else {
            // Without queued playback, the microphone frame is only scaled by volume and limited.
            applyGain(dataArray, volume);

            if (frameCounter % 500 == 0) {
                LogUtil.appendLog("encodeToNetwork:" + volumeInfo.volume + "  length=" + dataArray.length);
            }

			/*encode without mixing*/
            OpusEncoderJNI.encodeToNetwork(encoderHandle, dataArray, sid);
        }
        return false;
    }

    /**
     * Microphone weight used by encodeFrame, both in mixIntoSamples and in applyGain; nothing
     * shown here changes it from 1.0.
     */
    private float volume = 1.0f;

    /**
     * Worker loop: it starts the engine, then on each tick feeds the local mix to seat 0, decodes
     * every remote seat, reports volumes and playback position, and sleeps to hold the tick rate.
     */
    @Override
    public void run() {
        startEngine();
        VolumeTasker.getInstance().start(engine, HSingApplication.getInstance(), 100);
        // The smallest 44.1 kHz stereo AudioTrack buffer; decodeRemoteFrame pre-fills each new
        // remote stream with at least this many silent bytes.
        int bufSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        frameIntervalMs = 21;
        // 3856 zero bytes is one 16-byte prefix plus 3840 bytes of silent PCM, which is the size
        // of one pre-fill write.
        byte[] decodeBuffer = new byte[3856];
        HashMap<Integer, AudioSource> sources = new HashMap<>();
        byte[] buffer = new byte[10240];
        int[] counters = new int[3];

        long last_ts = System.currentTimeMillis();
        long last_vol_ts = System.currentTimeMillis();
        // One flag and one miss counter per seat, indexed by the seat position.
        boolean[] addSilence = {true, true, true, true, true, true, true, true};
        int[] voiceCnt = {0, 0, 0, 0, 0, 0, 0, 0};//连续未收到语音数据帧的次数

        // Eight decoders indexed by seat position, so positions must lie in 0 to 7.
        long[] decoderHandle = new long[8];
        for (int i = 0; i < decoderHandle.length; i++) {
            decoderHandle[i] = OpusDecoderJNI.create(48000, 2);
        }
        volumeInfos = new ArrayList<>();
        long frameCount = 0;

        while (!stopped) {
            HashMap<Integer, KRoomUserInfo> userInfoMap = null;
            try {
                if (KRoomHandler.getInstance().getUserInfoMap() != null) {
                    userInfoMap = (HashMap<Integer, KRoomUserInfo>) KRoomHandler.getInstance().getUserInfoMap().clone();
                }
            } catch (Exception e) {
            }

            if (userInfoMap != null) {
                Iterator iter = userInfoMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    KRoomUserInfo user = (KRoomUserInfo) entry.getValue();
                    int pos = user.getPropers().getPos();
                    int sid = user.getPropers().getMicId();
                    // The user's own entry at seat 0 plays the local mix, and moves at most 3840
                    // bytes from playBuffer per tick.
                    if (pos == 0 && user != null && user.getUid() == HSingApplication.getInstance().getUid()) {
                        int qCount = playBuffer.available();
                        if (qCount > 0) {
                            if (!sources.containsKey(pos)) {
                                createAudioStream(true, 0, sid, sources, null);
                            }

                            if (qCount >= 3840) {
                                outputSamples += 3840;
                                byte[] data = new byte[3840];
                                if (playBuffer.pop(data)) {
                                    writeToSource(sources, data, pos);
                                }
                            } else {//不够 3840 时发送现有数据
                                outputSamples += qCount;
                                byte[] data = new byte[qCount];
                                if (playBuffer.pop(data)) {
                                    writeToSource(sources, data, pos);
                                }
                            }
                        }
                    } else if (pos >= 0 && user != null && user.getUid() != HSingApplication.getInstance().getUid()) {
                        // Any other user with a seat: a received frame marks the user as speaking
                        // for this tick and is decoded, and a miss counts toward releasing that
                        // seat's stream.
                        int count = KRoomJNI.getVoice(buffer, counters, sid);
                        if (count > 0) {
                            IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
                            info.uid = user.getUid();
                            info.volume = 100;
                            volumeInfos.add(info);
                            decodeRemoteFrame(sources, pos, sid, bufSize, decodeBuffer, buffer, count, addSilence, decoderHandle[pos]);
                            voiceCnt[pos] = 0;
                        } else {
                            voiceCnt[pos]++;
                            // On a miss the seat's decoder is still called with zero input bytes,
                            // and any output it returns is written to keep the stream fed.
                            if(sources.containsKey(pos)) {
                                byte[] input = new byte[3840];
                                int bytesDecoded = OpusDecoderJNI.decode(decoderHandle[pos], buffer, 0, input);
                                if (bytesDecoded > 0) {
                                    byte[] bytes = new byte[bytesDecoded + 16];
                                    System.arraycopy(input, 0, bytes, 16, bytesDecoded);
                                    sources.get(pos).write(bytes, 0, bytes.length);
                                }
                            }

                            // For example, at the initial 21 ms tick, 40 misses is roughly 840 ms
                            // of silence before the stream is stopped and deleted.
                            if (voiceCnt[pos] >= 40) {//连续 40 次没有收到语音数据帧，释放 AudioSource
                                voiceCnt[pos] = 0;
                                if(sources.containsKey(pos)) {
                                    AudioSource source = sources.get(pos);
                                    source.stop();
                                    source.delete();
                                    sources.remove(pos);
                                }
                            }
                        }
                    }
                }
            }

            // Reports at most every 200 ms, but the list is cleared on every tick, so a report
            // holds only the entries from the tick it is sent on.
            if (eventListener != null && System.currentTimeMillis() - last_vol_ts >= 200) {
                last_vol_ts = System.currentTimeMillis();
                if (volumeInfos.size() > 0) {
                    IRtcEngineEventHandler.AudioVolumeInfo[] volumeInfoArray = new IRtcEngineEventHandler.AudioVolumeInfo[volumeInfos.size()];
                    volumeInfos.toArray(volumeInfoArray);
                    eventListener.onVolumeReport(volumeInfoArray);
                }
            }
            volumeInfos.clear();

            // The position is clamped so it never runs ahead of what was queued; 176.4 = 44100 × 4
            // / 1000 bytes per millisecond of 16-bit stereo, so 3528 bytes reads as 20 ms, and an
            // empty playBuffer reports the end.
            if (playCallback != null) {
                if (playBuffer.available() > 0) {
                    if (outputSamples > inputSamples) {
                        outputSamples = inputSamples;
                    }
                    playCallback.onPlayPosition((int) (outputSamples / 176.4));
                } else {
                    outputSamples = inputSamples;
                    playCallback.onPlayEnd((int) (outputSamples));
                }
            }

            frameCount++;
            // Paces against the start time rather than the previous tick, so a late tick is made
            // up by skipping sleeps; it sleeps only when more than 5 ms ahead.
            if (frameIntervalMs * frameCount > System.currentTimeMillis() - last_ts) {
                long diff = frameIntervalMs * frameCount - (System.currentTimeMillis() - last_ts);
                if (diff > 5) {
                    try {
                        Thread.sleep(diff);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Cleanup runs on this thread after the stop flag is seen: every decoder and remaining
        // stream is freed, then the engine, both buffers and the volume task.
        for(int i = 0; i < decoderHandle.length; i++){
            OpusDecoderJNI.destroy(decoderHandle[i]);
            if(sources.containsKey(i)){
                AudioSource source = sources.get(i);
                source.stop();
                source.delete();
            }
        }
        sources.clear();

        engine.stop();
        engine.delete();
        engine = null;

        playBuffer.skip(playBuffer.available());
        captureBuffer.skip(captureBuffer.available());
        VolumeTasker.getInstance().stop();
        LogUtil.appendLog("run finish");
    }

    /**
     * Writes local mix data to seat 0 unless a call is active, and always queues the same bytes in
     * captureBuffer for encodeFrame; it blocks until there is room or until stop is requested.
     */
    private void writeToSource(HashMap<Integer, AudioSource> sources, byte[] data, int pos) {
        // Every stream write places the PCM after a zeroed 16-byte prefix.
        if (!busy) {
            byte[] bytes = new byte[data.length + 16];
            System.arraycopy(data, 0, bytes, 16, data.length);
            sources.get(pos).write(bytes, 0, bytes.length);
        }

        // The one-time block of 56448 zero bytes makes the captured copy lag the audio written to
        // the stream by that many bytes.
        if (!warmedUp) {
            warmedUp = true;
            // pre-fill the capture buffer with silence once
            byte[] preFill = new byte[56448];
            waitForCaptureBuffer(preFill.length);
            if (!stopped) {
                captureBuffer.push(preFill);
            }
        }

        waitForCaptureBuffer(data.length);
        if (!stopped) {
            captureBuffer.push(data);
        }
    }

    /**
     * Creates the seat's stream on the first frame and primes it with silence, then decodes and
     * writes the frame unless remote playback is muted or a call is active.
     */
    private void decodeRemoteFrame(HashMap<Integer, AudioSource> sources, int pos, int sid, int bufSize, byte[] decodeBuffer,
                                   byte[] buffer, int count, boolean[] addSilence, long decoderHandle) {
        if (!sources.containsKey(pos)) {
            createAudioStream(false, pos, sid, sources, addSilence);
            int size = 0;
            // Counts only the PCM part of each write, so, for example, a minimum of 8000 bytes
            // takes three writes of 3840 PCM bytes.
            while (size < bufSize) {
                sources.get(pos).write(decodeBuffer, 0, decodeBuffer.length);
                size += decodeBuffer.length - 16;
            }
        }

        if (!muted && !busy) {
            byte[] input = new byte[3840];
            int bytesDecoded = OpusDecoderJNI.decode(decoderHandle, buffer, count, input);
            if (bytesDecoded > 0) {
                // Only the first decoded frame per seat sets the tick length and the native jitter
                // gap.
                if (addSilence != null) {
                    if (addSilence[pos]) {
                        addSilence[pos] = false;
                        applyJitterGap(bytesDecoded, sid);
                    }
                }

                byte[] bytes = new byte[bytesDecoded + 16];
                System.arraycopy(input, 0, bytes, 16, bytesDecoded);
                sources.get(pos).write(bytes, 0, bytes.length);
            }
        }
    }

    /**
     * Adds little-endian 16-bit samples into the int accumulators, weighted by 0.90 for bypass
     * input and by volume otherwise; len must not exceed twice the accumulator length.
     */
    private void mixIntoSamples(byte[] buffer, int len, int[] samples, boolean bypass) {
        int length = len;
        for (int i = 0; i < length / 2; i++) {
            int lower = buffer[i * 2] & 0x00ff;
            int higher = buffer[i * 2 + 1] & 0x00ff;
            short data = (short) (higher << 8 | lower);
            samples[i] += data * (bypass ? 0.90 : volume);
        }
    }

    /**
     * Turns a decoded byte count into milliseconds of 44.1 kHz stereo 16-bit audio, so 3840 bytes
     * gives 21.77 ms, which becomes a 21 ms tick.
     */
    private void applyJitterGap(int byteCount, int sid) {
        float millis = byteCount / (44100.0f) / 4.0f * 1000;
        frameIntervalMs = (long) (millis);
        KRoomJNI.setJitterGap(millis, sid);
    }

    /**
     * Creates a 44.1 kHz stereo 16-bit stream and stores it under pos only when the engine returns
     * one; later writes assume the entry exists.
     */
    private void createAudioStream(boolean localMicSid, int pos, int sid, HashMap<Integer, AudioSource> sources, boolean[] addSilence) {
        LogUtil.appendLog("createAudioStream:" + pos);
        AudioSource source = engine.getOutputStream().createRemoteSource();
        if (source != null) {
            source.setDecodeParam(44100, 2);
            source.setDecodeType(CodecType.SIGNED_16BIT_LITTLE_PCM);
            source.start();
            sources.put(pos, source);
        }
    }

    /**
     * Unlike waitForPlayBuffer, this waits without a limit until room exceeds the request or stop
     * is raised.
     */
    private void waitForCaptureBuffer(int bytes) {
        while (captureBuffer.remaining() <= bytes && !stopped) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes audio through AudioManager; it needs audioManager from joinChannel, and it records
     * the route because encodeFrame checks it.
     */
    public void switchOutput(AudioOutput output) {
        if (AudioOutput.HEADPHONE.equals(output)) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            audioManager.setSpeakerphoneOn(false);
        } else if (AudioOutput.SPEAKER.equals(output)) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            audioManager.setSpeakerphoneOn(true);
        } else if (AudioOutput.BLUETOOTH.equals(output)) {
            // The Bluetooth route sets normal mode before starting SCO and turns the speakerphone
            // off.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            audioManager.setSpeakerphoneOn(false);
        }

        this.output = output;
    }

    /**
     * Engine event handler: only events with ts of -1 are used, where status -1 signals an engine
     * failure and any other status is a level.
     */
    class MEventObserver implements EventObserver {
        @Override
        public boolean eventEnabled(long ts) {
            return true;
        }

        @Override
        public void onEvent(int status, long ts) {
            if (ts == -1) {
                // The failure event is posted once per engine start, because engineStarted is
                // cleared when it is posted.
                if (status == -1) {
                    if (engineStarted) {
                        engineStarted = false;
                        EventBus.getInstance().post(new EventBus.Event(-531));
                    }
                } else {
                    // Uses hysteresis, so a level of 75 starts speaking, 40 changes nothing, and 0
                    // or below ends it; only changes are reported, with a volume of 100 or 0.
                    if ((status >= 70 && !speaking) || (status <= 0 && speaking)) {
                        if (status >= 70) {
                            speaking = true;
                            volumeInfo.volume = 100;
                        } else {
                            speaking = false;
                            volumeInfo.volume = 0;
                        }

                        IRtcEngineEventHandler.AudioVolumeInfo[] infos = {volumeInfo};
                        if (eventListener != null) {
                            eventListener.onVolumeReport(infos);
                        }
                    }
                    // Every level is stored, so a status of 0 stops outgoing frames in
                    // RecordObserver.onData.
                    silenceFlag = status;
                }
            }
        }
    }
}

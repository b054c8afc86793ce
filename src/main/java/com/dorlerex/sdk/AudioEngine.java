/*
 * Wraps a native audio engine handle in Java: each public method passes mEnginePtr to a matching
 * native method. start and stop run on one shared single-thread executor, so engine start and stop
 * calls run in the order they were submitted. Observers set here are kept in fields and read by
 * the private callback methods, which pass along the same direct ByteBuffers that were given to
 * the native setters. Input and output AudioStream wrappers are created lazily, once per engine.
 * delete frees the native handle, clears each field, and clears the factory's cached instance and
 * context.
 */
package com.dorlerex.sdk;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AudioEngine {

    /**
     * Native engine handle from AudioFactory. It is set to 0 by delete, and every native call
     * after that receives 0.
     */
    private long mEnginePtr = 0;
    private EventObserver mEventObserver = null;


    private DataObserver mRecordObserver = null;
    private ByteBuffer mRecordBytebuf = null;
    private DataObserver mPlaybackObserver = null;
    private ByteBuffer mPlaybackBytebuf = null;

    private AudioStream mInputStream = null;
    private AudioStream mOutputStream = null;

    /**
     * Static, so every AudioEngine shares it. With one thread, a stop queued after a start runs
     * only once that start has returned.
     */
    private static ExecutorService executorService = null;
    /**
     * 10240 bytes for each direct buffer handed to native code.
     */
    private static final int BUFSIZE = 10 * 1024;

    /**
     * Protected, so instances come from inside the package; AudioFactory.GetEngineInstance only
     * passes a nonzero pointer.
     */
    protected AudioEngine(long enginePtr) {
        this.mEnginePtr = enginePtr;
        // Creates the shared executor on the first construction, and again after delete has set it
        // to null.
        synchronized (this) {
            if (executorService == null) {
                executorService = Executors.newSingleThreadExecutor();
            }
        }
    }

    /**
     * Forwards all eight AudioParams values in a single native call; params must be non-null.
     */
    public void setAudioParams(AudioParams params) {
        nativeSetAudioParams(this.mEnginePtr, params.getAecLevel(),
                params.getAgcLevel(), params.getAnsLevel(),
                params.getAecDelay(), params.getSamplerate(),
                params.getChannels(), params.getBitrate(),
                params.getNgThres());
    }

    /**
     * Synchronized so that concurrent first calls build only one wrapper. Later calls return the
     * same object until delete clears it.
     */
    public synchronized AudioStream getOutputStream() {
        if (mOutputStream == null) {
            mOutputStream = new AudioStream(nativeGetOutputStream(this.mEnginePtr));
        }
        return mOutputStream;
    }

    /**
     * Same lazy, synchronized creation as getOutputStream, but for the input side.
     */
    public synchronized AudioStream getInputStream() {
        if (mInputStream == null) {
            mInputStream = new AudioStream(nativeGetInputStream(this.mEnginePtr));
        }
        return mInputStream;
    }


    public int detectEcho() {
        return nativeDetectEcho(mEnginePtr);
    }

    /**
     * Only the observer reference stays in Java. The native side gets the interval and userData,
     * and events return through eventEnabled and onEvent.
     */
    public void setRecordEventObsever(EventObserver observer, int msecIntval, long userData) {
        mEventObserver = observer;
        nativeSetRecordEventObsever(mEnginePtr, msecIntval, userData);
    }

    /**
     * The direct buffer is allocated on the first call and reused afterwards, and recordOnData
     * hands that same buffer to the observer. Passing a null observer keeps the buffer registered
     * but makes recordDataEnabled return false.
     */
    public void setRecordDataObsever(DataObserver observer, long msecIntval, int outSamples) {
        if (mRecordBytebuf == null) {
            mRecordBytebuf = ByteBuffer.allocateDirect(BUFSIZE);
        }
        mRecordObserver = observer;
        nativeSetRecordDataObsever(mEnginePtr, mRecordBytebuf, msecIntval, outSamples);
    }

    /**
     * Mirrors setRecordDataObsever with its own playback buffer, which playbackOnData passes to
     * the observer.
     */
    public void setPlaybackDataObsever(DataObserver observer, long msecIntval, int outSamples) {
        if (mPlaybackBytebuf == null) {
            mPlaybackBytebuf = ByteBuffer.allocateDirect(BUFSIZE);
        }
        mPlaybackObserver = observer;
        nativeSetPlaybackDataObsever(mEnginePtr, mPlaybackBytebuf, msecIntval, outSamples);
    }


    private native void nativeEngineDelete(long enginePtr);


    private native long nativeGetOutputStream(long enginePtr);

    private native long nativeGetInputStream(long enginePtr);

    private native void nativeAdjustMicVolume(long enginePtr, int volume);

    private native void nativeAdjustPlayVolume(long enginePtr, int volume);

    private native void nativeSetAudioParams(long enginePtr, int aecLevel, int agcLevel,
                                             int ansLevel, int aecDelay, int samplerate,
                                             int channels, int bitrate, float ngThres);

    private native void nativeSetRecordEventObsever(long enginePtr, int intervalMs, long userdata);

    private native void nativeSetRecordDataObsever(long enginePtr, ByteBuffer buffer, long msecIntval, int outSamples);

    private native void nativeSetPlaybackDataObsever(long enginePtr, ByteBuffer buffer, long msecIntval, int outSamples);

    private native int nativeEngineStart(long enginePtr, int workMode);

    private native boolean nativeEngineIsStarted(long enginePtr);

    private native void nativeStartRecord(long enginePtr, String outPath);

    private native void nativeStopRecord(long enginePtr);

    private native void nativeEnableHowlingSuppression(long enginePtr, boolean enabled);

    private native void nativeEngineStop(long enginePtr);

    private native int nativeDetectEcho(long enginePtr);


    /**
     * Runs nativeEngineStart on the executor thread and blocks the caller until it finishes, so
     * the caller gets the native return code. If the wait is interrupted or the task throws, the
     * stack trace is printed and -1 is returned. mode must be non-null.
     */
    public int start(final WorkMode mode) {
        Future<Integer> futureTask = executorService.submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                return nativeEngineStart(mEnginePtr, mode.value());
            }
        });

        try {
            return futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean isStarted() {
        return nativeEngineIsStarted(mEnginePtr);
    }

    public void adjustMicVolume(int volume) {
        nativeAdjustMicVolume(mEnginePtr, volume);
    }

    public void adjustPlayVolume(int volume) {
        nativeAdjustPlayVolume(mEnginePtr, volume);
    }


    public void enableHowlingSuppression(boolean enabled) {
        nativeEnableHowlingSuppression(mEnginePtr, enabled);
    }

    public void startRecord(String outPath) {
        nativeStartRecord(mEnginePtr, outPath);
    }

    public void stopRecord() {
        nativeStopRecord(mEnginePtr);
    }

    /**
     * Unlike start, this only queues the native stop and returns at once. Because the executor has
     * one thread, the stop runs after any start already queued.
     */
    public void stop() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                nativeEngineStop(mEnginePtr);
            }
        });
    }

    /**
     * Frees the native engine first, then drops the factory's cached engine and context so the
     * next GetEngineInstance asks native code for a new one. It also nulls the shared executor,
     * which start and stop need; only a later AudioEngine construction recreates it.
     */
    public void delete() {
        nativeEngineDelete(mEnginePtr);
        mEnginePtr = 0;
        AudioFactory.instance = null;
        AudioFactory.mContext = null;

        mEventObserver = null;
        mRecordObserver = null;
        mRecordBytebuf = null;
        mPlaybackObserver = null;
        mPlaybackBytebuf = null;

        mInputStream = null;
        mOutputStream = null;
        executorService = null;
    }


    /**
     * Returns false when no observer is set; otherwise the observer decides for this eventId.
     */
    private boolean eventEnabled(long eventId) {
        return mEventObserver != null && mEventObserver.eventEnabled(eventId);
    }

    private void onEvent(int eventId, long eventArg) {
        if (mEventObserver != null) {
            mEventObserver.onEvent(eventId, eventArg);
        }
    }

    private boolean recordDataEnabled(long timestamp) {
        return mRecordObserver != null && mRecordObserver.dataEnabled(timestamp);
    }

    /**
     * Gives the observer the buffer registered by setRecordDataObsever, with outSamples and
     * timestamp passed through unchanged. Returns false when no observer is set.
     */
    private boolean recordOnData(int outSamples, long timestamp) {
        return mRecordObserver != null && mRecordObserver.onData(mRecordBytebuf, outSamples, timestamp);
    }

    /**
     * Returns false when no playback observer is set.
     */
    private boolean playbackDataEnabled(long timestamp) {
        return mPlaybackObserver != null && mPlaybackObserver.dataEnabled(timestamp);
    }

    /**
     * Same as recordOnData, but with the playback observer and its buffer.
     */
    private boolean playbackOnData(int outSamples, long timestamp) {
        return mPlaybackObserver != null && mPlaybackObserver.onData(mPlaybackBytebuf, outSamples, timestamp);
    }
}

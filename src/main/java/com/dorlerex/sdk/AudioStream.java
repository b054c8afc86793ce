/*
 * Wraps a native stream handle and creates sources from it. Each source comes back as an
 * AudioSource, or null when native code returns 0. A sink observer is stored here and read by the
 * private callbacks, which always pass one static direct buffer.
 */
package com.dorlerex.sdk;

import java.nio.ByteBuffer;

public class AudioStream {

    private long mStreamPtr = 0;
    private DataObserver mSinkObserver = null;

    /**
     * Static, so every stream, input and output alike, registers the same 10240-byte buffer. The
     * first constructor allocates it, and nothing here clears it.
     */
    private static ByteBuffer mOutByteBuffer = null;
    private static final int BUFSIZE = 10 * 1024;

    public AudioStream(long streamPtr) {
        this.mStreamPtr = streamPtr;
        if (mOutByteBuffer == null) {
            mOutByteBuffer = ByteBuffer.allocateDirect(BUFSIZE);
        }
    }

    /**
     * Returns null instead of wrapping a zero handle; createFileSource does the same.
     */
    public AudioSource createRemoteSource() {
        long sourcePtr = nativeCreateRemoteSource(mStreamPtr);
        if (sourcePtr == 0) {
            return null;
        }
        return new AudioSource(sourcePtr);
    }

    public AudioSource createFileSource() {
        long sourcePtr = nativeCreateFileSource(mStreamPtr);
        if (sourcePtr == 0) {
            return null;
        }
        return new AudioSource(sourcePtr);
    }

    /**
     * Replaces any earlier observer. A null observer makes dataEnabled and onData return false.
     */
    public void setAudioSink(DataObserver observer, long msecIntval) {
        mSinkObserver = observer;
        nativeSetAudioSink(mStreamPtr, mOutByteBuffer, msecIntval);
    }

    public DataObserver getAudioSink() {
        return mSinkObserver;
    }

    private native void nativeSetAudioSink(long sourcePtr, ByteBuffer buffer, long msecIntval);

    private native long nativeCreateRemoteSource(long streamPtr);

    private native long nativeCreateFileSource(long streamPtr);

    private boolean dataEnabled(long timestamp) {
        return mSinkObserver != null && mSinkObserver.dataEnabled(timestamp);
    }

    /**
     * Gives the observer the shared static buffer along with outSamples and timestamp.
     */
    private boolean onData(int outSamples, long timestamp) {
        return mSinkObserver != null && mSinkObserver.onData(mOutByteBuffer, outSamples, timestamp);
    }
}

/*
 * Wraps a native source handle created by AudioStream and forwards decode settings, start, pause,
 * volume and stop to native methods. write either copies caller bytes into a direct buffer owned
 * by this object, or passes a caller's buffer straight through. Events come back through the same
 * observer pattern AudioEngine uses. delete frees the handle and resets it to 0.
 */
package com.dorlerex.sdk;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioSource {

    private long mSourcePtr = 0;
    private EventObserver mEventObserver = null;
    /**
     * Direct buffer reused by every array write. It stays null when the handle was 0, and becomes
     * null after delete.
     */
    private ByteBuffer inPayloadByteBuf = null;
    private static final int BUFSIZE = 10 * 1024;

    /**
     * AudioStream only constructs this with a nonzero pointer, so the buffer gets allocated.
     */
    protected AudioSource(long sourcePtr) {
        if (sourcePtr != 0) {
            this.mSourcePtr = sourcePtr;
            inPayloadByteBuf = ByteBuffer.allocateDirect(BUFSIZE);
        }
    }

    public void setEventObsever(EventObserver observer, int msecIntval, long userData) {
        mEventObserver = observer;
        nativeSetEventObserver(mSourcePtr, msecIntval, userData);
    }

    public void setDecodeParam(int sampleRate, int channel) {
        nativeSetDecodeParam(mSourcePtr, sampleRate, channel);
    }

    public void setDecodeType(CodecType type) {
        nativeSetDecodeType(mSourcePtr, type.value());
    }

    public int start() {
        return nativeSourceStart(mSourcePtr);
    }

    public boolean isStarted() {
        return nativeSourceIsStart(mSourcePtr);
    }

    public void pause(boolean pause) {
        nativePause(mSourcePtr, pause);
    }

    /**
     * Resets the buffer and copies length bytes of buf, starting at offset, into positions from 0
     * on, then passes the buffer and length to native code. For example, offset 100 with length
     * 320 copies buf[100..419] into positions 0 to 319. A length above the 10240-byte capacity
     * makes put throw BufferOverflowException.
     */
    public int write(byte[] buf, int offset, int length) {
        ((Buffer) inPayloadByteBuf).clear();
        ((Buffer) inPayloadByteBuf).position(0);
        inPayloadByteBuf.put(buf, offset, length);
        return nativeSourceWrite(mSourcePtr, inPayloadByteBuf, length);
    }

    /**
     * Passes the caller's buffer unchanged and copies nothing.
     */
    public int write(ByteBuffer buf, int length) {
        return nativeSourceWrite(mSourcePtr, buf, length);
    }

    /**
     * The int volume is widened to float for the native call.
     */
    public void adjustVolume(int volume) {
        nativeAdjustVolume(this.mSourcePtr, volume);
    }

    public int stop() {
        return nativeSourceStop(mSourcePtr);
    }

    /**
     * Frees native resources, then clears the handle, observer and buffer. The array write fails
     * after this because the buffer is null.
     */
    public void delete() {
        nativeSourceDelete(mSourcePtr);
        mSourcePtr = 0;

        mEventObserver = null;
        inPayloadByteBuf = null;
    }

    /**
     * Returns false when no observer is set; otherwise the observer decides.
     */
    private boolean eventEnabled(long eventId) {
        return mEventObserver != null && mEventObserver.eventEnabled(eventId);
    }

    private void onEvent(int eventId, long eventArg) {
        if (mEventObserver != null) {
            mEventObserver.onEvent(eventId, eventArg);
        }
    }

    private native void nativeSetEventObserver(long sourcePtr, int msecIntval, long userData);

    private native void nativeSetDecodeParam(long sourcePtr, int samplerate, int channels);

    private native void nativeSetDecodeType(long sourcePtr, int codeType);

    private native int nativeSourceStart(long sourcePtr);

    private native boolean nativeSourceIsStart(long sourcePtr);

    private native void nativePause(long sourcePtr, boolean pause);

    private native int nativeSourceWrite(long sourcePtr, ByteBuffer payload, int dataLen);

    private native void nativeAdjustVolume(long sourcePtr, float volume);

    private native int nativeSourceStop(long sourcePtr);

    private native void nativeSourceDelete(long sourcePtr);
}

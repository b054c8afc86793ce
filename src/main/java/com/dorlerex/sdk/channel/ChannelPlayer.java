/*
 * Feeds audio bytes into a native player handle created by ChannelEngine. The byte-array write
 * copies into a reused 10 KB direct buffer before the native write; the ByteBuffer overload passes
 * the caller's buffer straight through. delete releases the native player and drops the buffer.
 */
package com.dorlerex.sdk.channel;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ChannelPlayer {
    private long mPlayerPtr = 0;
    private ByteBuffer inPayloadByteBuf = null;
    private final static int BUFSIZE = 10 * 1024;

    protected ChannelPlayer(long playerPtr) {
        // For a zero handle, neither the handle nor the payload buffer is set.
        if (playerPtr != 0) {
            this.mPlayerPtr = playerPtr;
            this.inPayloadByteBuf = ByteBuffer.allocateDirect(BUFSIZE);
        }
    }

    /**
     * 写入音频数据
     *
     * @param buffer 音频数据，建议放到后台线程处理
     * @param offset 数据偏移
     * @param nbytes 数据长度
     * @return 写入的数据长度
     */
    public int write(byte[] buffer, int offset, int nbytes) {
        ((Buffer) inPayloadByteBuf).clear();
        ((Buffer) inPayloadByteBuf).position(0);
        // nbytes must fit the 10240-byte capacity, or put throws BufferOverflowException. The
        // count goes to native code separately, because the buffer's position is left just after
        // the copied data.
        inPayloadByteBuf.put(buffer, offset, nbytes);
        return this.nativeWrite(mPlayerPtr, inPayloadByteBuf, nbytes);
    }

    /**
     * 写入音频数据
     *
     * @param dit    音频数据，建议放到后台线程处理
     * @param nbytes 数据长度
     * @return 写入的数据长度
     */
    public int write(ByteBuffer dit, int nbytes) {
        return this.nativeWrite(mPlayerPtr, dit, nbytes);
    }

    /**
     * 调节播放音量
     *
     * @param gain 音量
     */
    public void adjustVolume(float gain) {
        nativeAdjustVolume(mPlayerPtr, gain);
    }

    /**
     * 销毁播放器实例
     */
    public void delete() {
        // The handle is zeroed after the native release, and the payload buffer is dropped so it
        // can be collected.
        nativeDelete(mPlayerPtr);
        mPlayerPtr = 0;
        this.inPayloadByteBuf = null;
    }

    private native void nativeAdjustVolume(long playerPtr, float gain);

    private native int nativeWrite(long playerPtr, ByteBuffer source, int nbytes);

    private native void nativeDelete(long playerPtr);
}

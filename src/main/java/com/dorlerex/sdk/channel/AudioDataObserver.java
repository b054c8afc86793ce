package com.dorlerex.sdk.channel;

import java.nio.ByteBuffer;

/**
 * Implemented by the app; the same direct buffer is handed to every call, so its contents are only
 * valid during the call.
 */
public interface AudioDataObserver {
    /**
     * 录音数据回调
     *
     * @param data 录音裸数据
     * @param size 数据大小
     */
    boolean onRecordData(ByteBuffer data, int size);

    /**
     * 播放数据回调
     *
     * @param data 播放裸数据
     * @param size 数据大小
     */
    boolean onPlaybackData(ByteBuffer data, int size);
}

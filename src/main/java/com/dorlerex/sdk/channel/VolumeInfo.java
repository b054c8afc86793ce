/*
 * Pairs a user id with a voice-activity value and a volume level.
 */
package com.dorlerex.sdk.channel;

public class VolumeInfo {
    public long uid;   // 用户id
    public int vad;     // 人声
    public int volume;  // 音量

    /**
     * Defaults leave uid at 0 and set vad and volume to -1.
     */
    public VolumeInfo() {
        uid = 0L;
        vad = -1;
        volume = -1;
    }

    public VolumeInfo(long userid, int v, int vol) {
        uid = userid;
        vad = v;
        volume = vol;
    }
}

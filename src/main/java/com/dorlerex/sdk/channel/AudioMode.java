/*
 * Four audio modes, each carrying a fixed int code from 0 to 3.
 */
package com.dorlerex.sdk.channel;

public enum AudioMode {
    AUDIO_MODE_CALL(0),
    AUDIO_MODE_LIVE(1),
    AUDIO_MODE_MIX(2),
    AUDIO_MODE_LIVE2(3);

    private int mVal = 0;

    AudioMode(int value) {
        mVal = value;
    }

    public int value() {
        return mVal;
    }
}

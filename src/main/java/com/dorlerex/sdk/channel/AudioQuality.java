/*
 * Speech or music presets in mono or stereo, coded 0 to 3 through value().
 */
package com.dorlerex.sdk.channel;

public enum AudioQuality {
    AUDIO_QUALITY_SPEECH_MONO(0),
    AUDIO_QUALITY_SPEECH_STEREO(1),
    AUDIO_QUALITY_MUSIC_MONO(2),
    AUDIO_QUALITY_MUSIC_STEREO(3);

    private int mVal = 0;

    AudioQuality(int value) {
        mVal = value;
    }

    public int value() {
        return mVal;
    }
}

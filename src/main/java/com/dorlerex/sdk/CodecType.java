/*
 * Maps each codec choice to the int that AudioSource.setDecodeType passes to native code.
 */
package com.dorlerex.sdk;

public enum CodecType {
    SIGNED_16BIT_LITTLE_PCM(0),
    QTT_TRANSPORT_AUDIO(1);

    private int mVal = 0;

    private CodecType(int val) {
        mVal = val;
    }

    public int value() {
        return mVal;
    }
}

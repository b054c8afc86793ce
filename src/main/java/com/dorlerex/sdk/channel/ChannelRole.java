/*
 * Channel roles coded TALKER 0 and AUDIENCE 1.
 */
package com.dorlerex.sdk.channel;

public enum ChannelRole {
    TALKER(0),
    AUDIENCE(1);

    private int mVal;

    ChannelRole(int value) {
        mVal = value;
    }

    public int value() {
        return mVal;
    }
}

/*
 * Three channel scenes, talk, music and game, coded 0, 1 and 2.
 */
package com.dorlerex.sdk.channel;

public enum ChannelScene {
    QTT_CHANNEL_MAIN_TALK(0),
    QTT_CHANNEL_MAIN_MUSIC(1),
    QTT_CHANNEL_MAIN_GAME(2);

    private int mVal;

    ChannelScene(int value) {
        mVal = value;
    }

    public int value() {
        return mVal;
    }
}

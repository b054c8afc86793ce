/*
 * Maps each engine work mode to the int that AudioEngine.start passes to nativeEngineStart.
 */
package com.dorlerex.sdk;

public enum WorkMode {
    /***
     * 只输出自定义音频数据
     */
    JUST_PLAYBACK(0),
    /***
     * 自定义音频数据和麦克风同时输出
     */
    RECORD_PLAYBACK(1);

    private int mVal = 0;

    private WorkMode(int val) {
        mVal = val;
    }

    public int value() {
        return mVal;
    }
}

package com.dorlerex.sdk.headset;

/**
 * Receives wired and Bluetooth headset state changes; each method carries the new state.
 */
public interface IHeadsetPlugListener {
    /**
     * 有线耳机插入或拔出回调.
     * @param plugged true: 插入.
     *                false: 拔出.
     */
    void notifyWiredHeadsetPlugged(boolean plugged);


    /**
     * 蓝牙耳机连接或断开状态回调.
     * @param connected true: 连接.
     *                false: 断开.
     */
    void notifyBluetoothHeadsetPlugged(boolean connected);
}

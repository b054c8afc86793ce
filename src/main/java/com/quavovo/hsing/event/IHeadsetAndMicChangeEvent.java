/*
 * Callback reporting a headset or microphone type and its connection state.
 */
package com.quavovo.hsing.event;

public interface IHeadsetAndMicChangeEvent {
    public void onHeadsetMicChanged(int type, boolean isConnected);
}

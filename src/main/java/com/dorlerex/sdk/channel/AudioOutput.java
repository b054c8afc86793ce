/*
 * Routes the device's audio to wired headphones, the loudspeaker or a Bluetooth SCO link through
 * one static AudioManager. setContext must run before routeAudioTo, because the manager field
 * stays null until then.
 */
package com.dorlerex.sdk.channel;

import android.content.Context;
import android.media.AudioManager;

public enum AudioOutput {
    HEADPHONE,
    SPEAKER,
    BLUETOOTH;

    private static AudioManager mAudioManager;

    public static void setContext(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 切换输出设备
     *
     * @param out 输出设备：耳机、扬声器，蓝牙
     */
    public static void routeAudioTo(AudioOutput out) {
        // Comparing the constant with out means a null argument falls through every branch and
        // changes nothing. Bluetooth starts SCO but leaves the speakerphone flag as it was.
        if (HEADPHONE.equals(out)) {
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.setSpeakerphoneOn(false);
        } else if (SPEAKER.equals(out)) {
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.setSpeakerphoneOn(true);
        } else if (BLUETOOTH.equals(out)) {
            mAudioManager.startBluetoothSco();
            mAudioManager.setBluetoothScoOn(true);
        }
    }
}

/*
 * Names three output targets and switches the audio route through the system AudioManager.
 */
package com.dorlerex.sdk;

import android.content.Context;
import android.media.AudioManager;

public enum AudioOutput {
    /***
     * Switch audio output HEADPHONE
     */
    HEADPHONE,
    /***
     * Switch audio output SPEAKER
     */
    SPEAKER,
    /***
     * Switch audio output BLUETOOTH
     */
    BLUETOOTH;

    /**
     * Set by setContext, which AudioFactory.SetContext calls; routeAudioTo needs it set first.
     */
    private static AudioManager mAudioManager;

    public static void setContext(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /***
     * <code>AudioOutput.routeAudioTo(AudioOutput.HEADPHONE);</code>
     *
     * @param toDevice target output device
     */
    public static void routeAudioTo(AudioOutput toDevice) {
        // Headphone and speaker both stop Bluetooth SCO first and differ only in the speakerphone
        // flag. A null argument matches no branch and changes nothing.
        if (AudioOutput.HEADPHONE.equals(toDevice)) {
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.setSpeakerphoneOn(false);
        } else if (AudioOutput.SPEAKER.equals(toDevice)) {
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.setSpeakerphoneOn(true);
        } else if (AudioOutput.BLUETOOTH.equals(toDevice)) {
            // The Bluetooth branch leaves the speakerphone flag as it was.
            mAudioManager.startBluetoothSco();
            mAudioManager.setBluetoothScoOn(true);
        }
    }
}

/*
 * Runs one background thread that wakes every 500 ms. During a phone call or voice communication,
 * it scales the voice-call stream volume by a percentage and applies the result to the audio
 * engine's playback. start creates the thread only when none is running, and stop ends the loop.
 */
package com.quavovo.hsing.task;

import android.content.Context;
import android.media.AudioManager;

import com.dorlerex.sdk.AudioEngine;

/**
 * 音量定时器
 *
 */
public class VolumeTasker {
    private static final VolumeTasker instance = new VolumeTasker();
    private AudioManager audioManager = null;
    private AudioEngine audioEngine = null;
    private int volumePercent = 100;

    private boolean running = false;
    private Thread worker = null;

    private VolumeTasker() {
    }

    public static VolumeTasker getInstance() {
        return instance;
    }

    public void start(AudioEngine au, Context ctx, int vol) {
        // A second start while the thread is running is ignored, keeping the first engine, context
        // and percentage.
        if (!running) {
            audioEngine = au;
            audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            volumePercent = vol;
            running = true;
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        try {
                            Thread.sleep(500);
                            if (audioManager != null && audioEngine != null) {
                                int mode = audioManager.getMode();
                                if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) {
                                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                                    // This is integer math: with a stream level of 3 out of a
                                    // maximum of 5 and volumePercent 100, 3 * 100 / 5 gives 60.
                                    // Multiplying before dividing keeps the fraction from
                                    // truncating to 0.
                                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * volumePercent / maxVolume;
                                    audioEngine.adjustPlayVolume(volume);
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            if (worker.isInterrupted()) {
                                running = false;
                            }
                        }
                    }
                }
            });
            worker.start();
        }
    }

    public void stop() {
        // Clearing running ends the loop, and the interrupt cuts short the current 500 ms sleep.
        running = false;
        if (worker != null) {
            worker.interrupt();
        }
    }
}

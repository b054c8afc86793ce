package com.quavovo.hsing;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The microphone as the system gives it, through Robolectric's AudioRecord shadow: 16-bit mono PCM
 * at 44.1 kHz, a 440 Hz tone, handed out no faster than it would be sung (left alone, the shadow
 * hands out data without waiting).
 */
public final class Microphone implements ShadowAudioRecord.AudioRecordSource {
    private final int amplitude;
    private long sample;

    private Microphone(int amplitude) {
        this.amplitude = amplitude;
    }

    /** From now on the microphone hears the tone at this amplitude (0: silence). */
    public static void hears(int amplitude) {
        ShadowAudioRecord.setSource(new Microphone(amplitude));
    }

    @Override
    public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
        for (int i = 0; i + 1 < size; i += 2, sample++) {
            short value = (short) (amplitude * Math.sin(2 * Math.PI * 440 * sample / 44100));
            data[offset + i] = (byte) value;
            data[offset + i + 1] = (byte) (value >> 8);
        }
        try {
            Thread.sleep(size * 1000L / 88200);
        } catch (InterruptedException e) {
            return 0;
        }
        return size;
    }
}

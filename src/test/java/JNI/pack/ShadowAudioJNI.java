package JNI.pack;

import de.sciss.jump3r.lowlevel.LameEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import javax.sound.sampled.AudioFormat;

/**
 * Stands in for the natives of AudioJNI's library (its .so can't load on the JVM) that the
 * recording and upload paths call, as a Robolectric shadow. The LAME encoder hands on to the
 * served pure-Java MP3 encoder (jump3r): opened with the PCM's sample rate, channel count and
 * bit rate in kbps, it encodes each buffer of 16-bit little-endian PCM into the MP3 buffer and
 * answers the number of MP3 bytes written. toStereo copies each mono sample to both channels; the
 * reverb is one feedback delay line per channel over 16-bit PCM, kept between buffers until
 * released. Other natives of the library answer defaults.
 */
@Implements(AudioJNI.class)
public class ShadowAudioJNI {
    private static final int REVERB_DELAY_SAMPLES = 2205;
    private static final float REVERB_FEEDBACK = 0.3f;

    private static LameEncoder encoder;
    private static short[][] reverbLines;
    private static int reverbPosition;

    @Implementation
    protected static synchronized boolean initLameEncoder(int pcmSampleRate, int inChannel, int pcmDataBit) {
        encoder = new LameEncoder(new AudioFormat(pcmSampleRate, 16, inChannel, true, false), pcmDataBit,
                inChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                LameEncoder.QUALITY_MIDDLE, false);
        return true;
    }

    @Implementation
    protected static synchronized int lameEncoding(byte[] pcmBuffer, byte[] mp3Buffer) {
        return encoder == null ? -1 : encoder.encodeBuffer(pcmBuffer, 0, pcmBuffer.length, mp3Buffer);
    }

    @Implementation
    protected static synchronized void releaseLame() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }

    @Implementation
    protected static int toStereo(byte[] in, byte[] out) {
        int samples = Math.min(in.length / 2, out.length / 4);
        for (int i = 0; i < samples; i++) {
            out[i * 4] = out[i * 4 + 2] = in[i * 2];
            out[i * 4 + 1] = out[i * 4 + 3] = in[i * 2 + 1];
        }
        return samples * 4;
    }

    @Implementation
    protected static synchronized int initReverb(int channelCount, int sampleRate, int reverbType) {
        reverbLines = new short[2][REVERB_DELAY_SAMPLES];
        reverbPosition = 0;
        return 0;
    }

    /** Interleaved stereo 16-bit PCM in place, up to the given number of bytes. */
    @Implementation
    protected static synchronized int reverb(byte[] buffer, int length) {
        if (reverbLines == null) {
            return -1;
        }
        int frames = Math.min(length, buffer.length) / 4;
        for (int i = 0; i < frames; i++) {
            for (int channel = 0; channel < 2; channel++) {
                int at = i * 4 + channel * 2;
                int dry = (short) ((buffer[at] & 0xff) | (buffer[at + 1] << 8));
                int wet = dry + (int) (reverbLines[channel][reverbPosition] * REVERB_FEEDBACK);
                short out = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, wet));
                reverbLines[channel][reverbPosition] = out;
                buffer[at] = (byte) out;
                buffer[at + 1] = (byte) (out >> 8);
            }
            reverbPosition = (reverbPosition + 1) % REVERB_DELAY_SAMPLES;
        }
        return frames * 4;
    }

    @Implementation
    protected static synchronized int releaseReverb() {
        reverbLines = null;
        return 0;
    }

    @Resetter
    public static synchronized void reset() {
        releaseLame();
        reverbLines = null;
    }
}

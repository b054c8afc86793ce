package JNI.pack;

import de.sciss.jump3r.lowlevel.LameEncoder;
import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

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
 * released. The LAME decoder hands on to jump3r's decoder: each call feeds the whole MP3 buffer
 * and writes every frame it completes as interleaved stereo 16-bit PCM (a mono source on both
 * channels), answering the bytes written; the sample rate is known once a frame header is read.
 * The resampler, opened as the callers call it (channels, source rate, target rate), resamples
 * each block of interleaved stereo PCM linearly. The mixer adds two tracks at their volumes. Other
 * natives of the library answer defaults.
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

    private static MPGLib mpg;
    private static MPGLib.mpstr_tag mpgState;
    private static MP3Data mp3Data;
    private static double resampleStep;

    @Implementation
    protected static synchronized boolean initLameDecoder() {
        mpg = new MPGLib();
        Interface mpgInterface = new Interface();
        Common common = new Common();
        mpg.setModules(mpgInterface, common);
        mpgInterface.setModules(new VBRTag(), common);
        mpgState = mpg.hip_decode_init();
        mp3Data = new MP3Data();
        return true;
    }

    /** The length argument is passed as 2 by some callers; the whole buffer is decoded. */
    @Implementation
    protected static synchronized int lameDecoding(byte[] buffer, byte[] decodeBuffer, int mp3Length) {
        if (mpg == null) {
            return -1;
        }
        short[] left = new short[1152 * 2];
        short[] right = new short[1152 * 2];
        int written = 0;
        int samples = mpg.hip_decode1_headers(mpgState, buffer, buffer.length, left, right, mp3Data);
        while (samples > 0 && written + samples * 4 <= decodeBuffer.length) {
            short[] second = mp3Data.stereo == 2 ? right : left;
            for (int i = 0; i < samples; i++, written += 4) {
                decodeBuffer[written] = (byte) left[i];
                decodeBuffer[written + 1] = (byte) (left[i] >> 8);
                decodeBuffer[written + 2] = (byte) second[i];
                decodeBuffer[written + 3] = (byte) (second[i] >> 8);
            }
            samples = mpg.hip_decode1_headers(mpgState, buffer, 0, left, right, mp3Data);
        }
        return written;
    }

    @Implementation
    protected static synchronized int getSampleRate() {
        return mp3Data != null && mp3Data.header_parsed ? mp3Data.samplerate : 0;
    }

    @Implementation
    protected static synchronized void releaseLameDecoder() {
        if (mpg != null) {
            mpg.hip_decode_exit(mpgState);
            mpg = null;
            mpgState = null;
            mp3Data = null;
        }
    }

    @Implementation
    protected static synchronized int initResample(int channels, int srcSampleRate, int dstSampleRate) {
        resampleStep = srcSampleRate * 1.0 / dstSampleRate;
        return 0;
    }

    /** Interleaved stereo 16-bit PCM; the count is the callers' block length in bytes. */
    @Implementation
    protected static synchronized int resampleProcess(byte[] in, int length, byte[] out) {
        int frames = Math.min(length, in.length) / 4;
        int outFrames = Math.min((int) (frames / resampleStep), out.length / 4);
        for (int i = 0; i < outFrames; i++) {
            double at = i * resampleStep;
            int from = (int) at;
            int to = Math.min(from + 1, frames - 1);
            for (int channel = 0; channel < 2; channel++) {
                short a = (short) ((in[from * 4 + channel * 2] & 0xff) | (in[from * 4 + channel * 2 + 1] << 8));
                short b = (short) ((in[to * 4 + channel * 2] & 0xff) | (in[to * 4 + channel * 2 + 1] << 8));
                short value = (short) (a + (b - a) * (at - from));
                out[i * 4 + channel * 2] = (byte) value;
                out[i * 4 + channel * 2 + 1] = (byte) (value >> 8);
            }
        }
        return outFrames * 4;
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

    /**
     * Adds the two tracks of 16-bit PCM, each at its volume, into out, clipped; the count is in
     * samples. The output level is not applied: its callers pass 0 and 1 alike for a plain mix.
     */
    @Implementation
    protected static int mixAudio(byte[] in1, float volume1, byte[] in2, float volume2, byte[] out,
            float volumeOut, int samples) {
        int count = Math.min(samples, Math.min(in1.length, Math.min(in2.length, out.length)) / 2);
        for (int i = 0; i < count; i++) {
            short a = (short) ((in1[i * 2] & 0xff) | (in1[i * 2 + 1] << 8));
            short b = (short) ((in2[i * 2] & 0xff) | (in2[i * 2 + 1] << 8));
            int mixed = Math.round(a * volume1 + b * volume2);
            short value = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mixed));
            out[i * 2] = (byte) value;
            out[i * 2 + 1] = (byte) (value >> 8);
        }
        return count;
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
        releaseLameDecoder();
        reverbLines = null;
    }
}

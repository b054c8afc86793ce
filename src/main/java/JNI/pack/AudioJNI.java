/*
 * Wraps the native audio library apm-encryption, which covers reverb, mono-to-stereo conversion,
 * mixing, MP3 decoding and encoding through LAME, resampling, pitch shifting and beat files. Each
 * native method is private and is reached through a public static wrapper. Setup, teardown and
 * query wrappers log through LogUtil.logWithThread before the call, while per-buffer wrappers call
 * straight through without logging. Reverb, LAME and resampler calls pass no handle, so their
 * state stays on the native side between each open and close. Each sound changer instead is a long
 * handle returned by newSoundChanger, which applyPitch, changeSound and freeSoundChanger take
 * back.
 */
package JNI.pack;

import com.quavovo.hsing.agora.BeatCallback;
import com.quavovo.hsing.utils.LogUtil;

public class AudioJNI {

	static {
        // The static initializer runs once, on first use of the class, so the library is bound
        // before any wrapper reaches a native method. If the library cannot be found, loading
        // throws UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("apm-encryption");
    }
	
	private static native int initReverb(int channelCount, int sampleRate, int reverbType);
	
	private static native void setReverbType(int reverbType);
	
	private static native int releaseReverb();
	
	private static native int toStereo(byte[] pi_buffer_in, byte[] pi_buffer_out);

	private static native int reverb(byte[] pi_buffer_out, int pi_nchannel);

	private static native int mixAudio(byte[] pi_buffer_in1, float pi_volume1, 
			byte[] pi_buffer_in2, float pi_volume2,
			byte[] pi_buffer_out, float pi_volume_out, int pi_channel_num);

	private static native boolean initLameDecoder();

	private static native int lameDecoding(byte[] buffer, byte[] decodeBuffer, int mp3_length);
	
	private static native int getSampleRate();

	private static native void releaseLameDecoder();
	
	private static native boolean initLameEncoder(int pcmSampleRate, int inChannel, int pcmDataBit);
	
	private static native int lameEncoding(byte[] pcmBuffer, byte[] mp3Buffer);
	
	private static native void releaseLame();
	
	private static native int initResample(int srcSampleRate, int inChannel, int dstSampleRate);

	private static native int resampleProcess(byte[] pi_buffer_in, int pi_sample_num, byte[] pi_buffer_out);

	private static native void releaseResample();
	
	private static native int getBitRate();
	
	private static native boolean saveBeatFile(Object activity, String filePath, String soundsPath);
	
	private static native String getBeatString(Object activity, String fileName);

	private static native void decodeBeatFile(Object activity, String filePath, BeatCallback callback);
	
	/**
	 * The returned long is the only Java-side reference to the native sound changer; the other
	 * sound-changer natives receive it as their last argument, jsc.
	 */
	private static native long createSoundChanger(int channel, int sampleRate);
	
	private static native void destroySoundChanger(long jsc);
	
	private static native void setPitch(float scale, long jsc);
	
	private static native int processSoundChanger(byte[] in, int in_size, byte[] out, long jsc);
	
	/**
	 * Logs, then hands back initReverb's int status unchanged; the reverb type can be passed here
	 * at setup time.
	 */
	public static int setupReverb(int channelCount, int sampleRate, int reverbType){
		LogUtil.logWithThread("initReverb");
		return initReverb(channelCount, sampleRate, reverbType);
	}
	
	
	/**
	 * Logs on both sides of the native release and appends its return code to the second line. A
	 * begin line with no matching end therefore shows that releaseReverb did not return.
	 */
	public static int stopReverb(){
		LogUtil.logWithThread("releaseReverb begin");
		int ret = releaseReverb();
		LogUtil.logWithThread("releaseReverb end " + ret);
		return ret;
	}
	
	/**
	 * This is a per-buffer path, so it does not log; the int result comes directly from the native
	 * conversion.
	 */
	public static int convertToStereo( byte[] pi_buffer_in, byte[] pi_buffer_out){
		return toStereo(pi_buffer_in, pi_buffer_out); 
	}

	public static int applyReverb(byte[] pi_buffer_out, int pi_sample_num){
		return reverb(pi_buffer_out, pi_sample_num); 
	}

	/**
	 * Each input buffer carries its own volume factor and the output has a separate one; the
	 * arguments reach the native mixer in the same order they arrive.
	 */
	public static int mixAudioTracks( byte[] pi_buffer_in1, float pi_volume1, 
			byte[] pi_buffer_in2, float pi_volume2, 
			byte[] pi_buffer_out, float pi_volume_out, 
			int pi_channel_num){
		return mixAudio(pi_buffer_in1, pi_volume1, pi_buffer_in2,  pi_volume2, 
				pi_buffer_out, pi_volume_out, pi_channel_num); 
	}

	/**
	 * Returns the native success flag as a boolean, unlike the resampler and reverb setup calls,
	 * which return an int.
	 */
	public static boolean openLameDecoder(){  
		LogUtil.logWithThread("initLameDecoder");
		return initLameDecoder(); 
	}

	public static int decodeLame(byte[] buffer, byte[] decodeBuffer, int mp3_length){
		return lameDecoding(buffer, decodeBuffer, mp3_length); 
	}
	
	/**
	 * Logs on every call, so calling it inside a per-buffer loop adds one log line per buffer.
	 */
	public static int fetchSampleRate(){
		LogUtil.logWithThread("getSampleRate");
		return getSampleRate(); 
	}
	
	public static void closeLameDecoder(){
		LogUtil.logWithThread("releaseLameDecoder");
		releaseLameDecoder(); 
	}
	
	/**
	 * Takes the PCM sample rate, channel count and sample bit depth that the encoder is set up
	 * for, and returns the native success flag.
	 */
	public static boolean openLameEncoder(int pcmSampleRate, int inChannel, int pcmDataBit){  
		LogUtil.logWithThread("initLameEncoder");
		return initLameEncoder(pcmSampleRate, inChannel, pcmDataBit); 
	}

	public static int encodeLame(byte[] pcmBuffer, byte[] mp3Buffer){
		return lameEncoding(pcmBuffer, mp3Buffer); 
	}
	
	public static void closeLame(){
		LogUtil.logWithThread("releaseLame");
		releaseLame(); 
	}

	/**
	 * Takes the source rate, the channel count and the target rate; resampleAudio then converts
	 * buffers without receiving these values again.
	 */
	public static int openResample(int srcSampleRate, int inChannel, int dstSampleRate){  
		LogUtil.logWithThread("initResample");
		return initResample(srcSampleRate, inChannel, dstSampleRate); 
	}

	public static int resampleAudio(byte[] pi_buffer_in, int pi_sample_num, byte[] pi_buffer_out){
		return resampleProcess(pi_buffer_in, pi_sample_num, pi_buffer_out); 
	}
	
	public static void closeResample(){
		LogUtil.logWithThread("releaseResample");
		releaseResample(); 
	}
	
	/**
	 * Pairs with freeSoundChanger. The returned handle must be kept by the caller, because no copy
	 * of it is stored in this class.
	 */
	public static long newSoundChanger(int track, int sRate) {
		LogUtil.logWithThread("createSoundChanger");
		return createSoundChanger(track, sRate);
	}
	
	public static void freeSoundChanger(long jsc){
		LogUtil.logWithThread("destroySoundChanger");
		destroySoundChanger(jsc);
	}
	
	public static void applyPitch(float scale, long jsc){
		LogUtil.logWithThread("setPitch");
		setPitch(scale, jsc);
	}
	
	/**
	 * This is the per-buffer pitch path and does not log. jsc must be a handle from
	 * newSoundChanger.
	 */
	public static int changeSound(byte[] in, int in_size, byte[] out, long jsc){
		return processSoundChanger(in, in_size, out, jsc);
	}
	
	/**
	 * Passes the activity through as a plain Object; the boolean result comes straight from
	 * saveBeatFile.
	 */
	public static boolean persistBeatFile(Object activity, String filePath,
			String soundsPath) {	
		LogUtil.logWithThread("saveBeatFile");
		return saveBeatFile(activity, filePath, soundsPath);
	}

	public static String fetchBeatString(Object activity, String fileName) {
		LogUtil.logWithThread("getBeatString");
		return getBeatString(activity, fileName);
	}

	/**
	 * Decodes a beat file, handing its data to the callback block by block before it returns.
	 */
	public static void readBeatFile(Object activity, String filePath, BeatCallback callback) {
		LogUtil.logWithThread("decodeBeatFile");
		decodeBeatFile(activity, filePath, callback);
	}
}

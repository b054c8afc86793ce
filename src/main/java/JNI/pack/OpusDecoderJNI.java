/*
 * create returns a long native decoder handle, which decode and destroy take as their first
 * argument.
 */
package JNI.pack;

public class OpusDecoderJNI {

	public static native long create(int dwSamleRate, int dwChannels);
	
	public static native int decode(long decoderPtr, byte[] encoded, int encodedLen, byte[] decoded);
	
	public static native void destroy(long decoderPtr);
}

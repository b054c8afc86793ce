/*
 * create returns a long native encoder handle. encodeToNetwork, encode and destroy all take that
 * handle as their first argument.
 */
package JNI.pack;

public class OpusEncoderJNI {

	public static native long create(int dwSamleRate, int dwBits, int dwBitRate);
	
	public static native int encodeToNetwork(long encoderPtr, byte[] in, int in_size);
	
	public static native int encode(long encoderPtr, byte[] in, byte[] out);
	
	public static native void destroy(long encoderPtr);
}

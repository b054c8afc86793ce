/*
 * Loads the heaac native library on class initialization and declares private static open, encode
 * and close bindings.
 */
package JNI.pack;

public class HeaacEncoder {

    static {
        System.loadLibrary("heaac");
    }
	
	private static native int open(int dwSamleRate, int dwBits, int dwBitRate);
	
	private static native int encode(byte[] in, int in_size, byte[] out);
	
	private static native int close();
}

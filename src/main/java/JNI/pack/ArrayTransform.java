/*
 * Loads ArrayTransform-jni on class initialization and exposes static native conversions among
 * byte, short and int arrays.
 */
package JNI.pack;

public class ArrayTransform {
	
	static {
        System.loadLibrary("ArrayTransform-jni");
    }
	
	public static native int byteToInt(byte[] dst, int[] src);
	
	public static native int byteToShort(byte[] dst, short[] src);
	
	public static native int intToByte(int[] dst, byte[] src);
}

/*
 * Loads PixelDeal-jni on class initialization and exposes static native pixel routines. They
 * convert RGB to packed ARGB or ABGR ints, convert RGB32 to NV12 or I420 with a rotation, crop and
 * rotate NV12 frames, and convert two further NV12 variants to I420.
 */
package JNI.pack;

public class PixelDeal {

	static {
        System.loadLibrary("PixelDeal-jni");
    }
	
	public static native void rgbToARGB(byte[] rgb, int[] argb);
	
	public static native void rgbToABGR(byte[] rgb, int[] abgr);
	
	public static native int rgb32tonv12(int width, int height, byte[] rgb32Data, byte[] nv12Data, int rotation);
	
	public static native int yuv420Crop(byte[] nv12_in, int width, int height, byte[] nv12_out, int Crop_width, int Crop_height);
	
	public static native int rgb32toi420(int width, int height, byte[] rgb32Data, byte[] i420Data, int rotation);
	
	public static native int nv12mttoi420(byte[] nv12Data, byte[] i420Data);
	
	/**
	 * dx and dy place the crop window inside the source frame. In 4:2:0 layouts each chroma sample
	 * covers a 2x2 block of pixels, so a window starting on an odd offset cannot line up exactly
	 * with the chroma samples.
	 */
	public static native int nv12Crop(byte[] nv12_in, int width, int height, int dx, int dy, byte[] nv12_out, int Crop_width, int Crop_height);
	
	/**
	 * An NV12 or I420 frame of w by h pixels holds w*h luma bytes plus w*h/2 chroma bytes, so a
	 * 640x480 frame needs 460800 bytes. A 90 or 270 degree turn swaps the width and height but
	 * keeps the same buffer size.
	 */
	public static native int nv12Rotate90(byte[] nv12_in, int width, int height, byte[] nv12_out);
	
	public static native int nv12Rotate180(byte[] nv12_in, int width, int height, byte[] nv12_out);
	
	public static native int nv12Rotate270(byte[] nv12_in, int width, int height, byte[] nv12_out);
	
	public static native int nv12Rotate270Mirror(byte[] nv12_in, int width, int height, byte[] nv12_out);

	public static native int YUV420PackedSemiPlanar32mtoi420(byte[] nv12Data, byte[] i420Data);
}

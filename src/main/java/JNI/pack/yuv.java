/*
 * Declares native pixel-format conversions from the "yuv" library, which is loaded when the class
 * initializes. They convert packed RGB orders (ARGB, ABGR, RGBA, BGRA, RGB24) to and from YUV
 * layouts (I420, NV12, NV21, YV12, YUV420P). Two combine routines take separate Y and UV planes of
 * a back frame and a front frame. Each call takes a source buffer, a destination buffer and the
 * frame size, returns an int result, and expects the destination already sized for the target
 * format.
 */
package JNI.pack;

public class yuv {
	static {
		System.loadLibrary("yuv");
	}

	/**
	 * The I420 destination holds width*height*3/2 bytes and the ARGB source holds 4 bytes per
	 * pixel, so a 640x480 frame needs 1,228,800 source bytes and 460,800 destination bytes. mirror
	 * is passed straight to native code.
	 */
	private static native int argbtoi420(byte[] src_argb, byte[] dst_i420, int width, int height, boolean mirror);

	private static native int frontCombine(byte[] backy, byte[] backuv, int backWidth, int backHeight, byte[] fronty,
			byte[] frontuv, int frontWidth, int frontHeight);

	private static native int backCombine(byte[] backy, byte[] backuv, int backWidth, int backHeight, byte[] fronty,
			byte[] frontuv, int frontWidth, int frontHeight);

	private static native int nv12toargb(byte[] nv12, byte[] argb, int width, int height);

	private static native int nv21toargb(byte[] nv21, byte[] argb, int width, int height);

	private static native int nv12toargbint(byte[] nv12, int[] argb, int width, int height);

	private static native int nv21toargbint(byte[] nv21, int[] argb, int width, int height);

	private static native int rgbatoi420(byte[] src_rgba, byte[] dst_i420, int width, int height);

	private static native int bgratoi420(byte[] src_bgra, byte[] dst_i420, int width, int height);

	private static native int i420torgb24(byte[] src_i420, byte[] dst_rgb24, int width, int height);

	private static native int argbtonv12(byte[] src_argb, byte[] dst_nv12, int width, int height);

	private static native int argbtonv21(byte[] src_argb, byte[] dst_nv21, int width, int height);

	private static native int abgrtoi420(byte[] src_abgr, byte[] dst_i420, int width, int height);

	private static native int i420tobgra(byte[] src_i420, byte[] dst_bgra, int width, int height);

	private static native int i420tonv12(byte[] src_i420, byte[] dst_nv12, int width, int height);

	private static native int i420tonv21(byte[] src_i420, byte[] dst_nv21, int width, int height);

	private static native int i420toargb(byte[] src_i420, byte[] dst_argb, int width, int height);

	private static native int i420toabgr(byte[] src_i420, byte[] dst_abgr, int width, int height);

	private static native int i420torgba(byte[] src_i420, byte[] dst_rgba, int width, int height);

	/**
	 * The int[] forms hold one packed pixel per element instead of four bytes, so a 640x480 array
	 * has 307,200 entries.
	 */
	private static native int intargbtoi420(int[] src_argb, byte[] dst_i420, int width, int height);

	private static native int intargbtoyv12(int[] src_argb, byte[] dst_yv12, int width, int height);

	private static native int intargbtonv21(int[] src_argb, byte[] dst_nv21, int width, int height);

	private static native int intargbtonv12(int[] src_argb, byte[] dst_nv12, int width, int height);

	private static native int i420toargbint(byte[] src_argb, int[] dst_argb, int width, int height);

	private static native int yv12toargbint(byte[] src_argb, int[] dst_argb, int width, int height);

	private static native int nv21toyuv420p(byte[] nv21, byte[] yuv420p, int width, int height, boolean mirror);

	private static native int swapnv21(byte[] src_i421, byte[] dst_nv21, int width, int height);
}

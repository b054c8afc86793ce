/*
 * Loads mp4v2 on class initialization and declares static natives that create an MP4 file, add
 * H.264 and AAC tracks, write timestamped samples and close the file. No handle is passed, so the
 * open file lives on the native side between createMp4File and closeMp4File.
 */
package JNI.pack;

public class Mp4Muxer {

    public static native int createMp4File(String filePath);

    public static native int mp4AddH264Track(byte[] sps, int width, int height, int bitrate, float frameRate);

    public static native int mp4WriteH264Data(byte[] data, int length, long timestamp);

    public static native int mp4AddAACTrack(byte[] data, int length);

    public static native int mp4WriteAACData(byte[] data, int length, long timestamp);

    public static native int closeMp4File();

    static {
        System.loadLibrary("mp4v2");
    }
}

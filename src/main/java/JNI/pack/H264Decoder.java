/*
 * Binds instance native methods of the videodecoder library. They feed H.264 data held in
 * ByteBuffers with a timestamp, then report whether a frame is ready, its width, height and output
 * byte size, and decode it into a buffer.
 */
package JNI.pack;

import java.nio.ByteBuffer;

public class H264Decoder {

    static {
        System.loadLibrary("videodecoder");
    }

    public native int getWidth();

    public native int getHeight();

    public native int getOutputByteSize();

    public native boolean isFrameReady();

    public native int feedH264Data(ByteBuffer data, int size, long timeUs);

    public native long decodeFrameToDirectBuffer(ByteBuffer data);


    /**
     * Calls nativeDestroy before super.finalize so the native decoder state is released along with
     * the Java object; when that happens depends on the garbage collector.
     */
    @Override
    protected void finalize() throws Throwable {
        nativeDestroy();
        super.finalize();
    }

    private native void nativeInit(int osver);

    private native void nativeDestroy();
}

/*
 * Declares private static native entry points to connect to an RTMP URL with or without video,
 * check the connection, write video frames, AAC configuration and SPS/PPS data, and disconnect. It
 * also holds one class-wide ReentrantLock.
 */
package JNI.pack;

import java.util.concurrent.locks.ReentrantLock;

public class LibRtmpInterface {
    
    private static native int connect(String rtmpUrl, boolean enableVideo);
    private static native boolean isConnect(); 
    private static native String disconnect();
    private static native int writeRtmpData(int videoWidth, boolean isIDR, byte[] videoData, int videoDataSize);
    private static native int writeASC(byte[] data, int size);
    private static native int writePPSAndSPS( byte[] pps, byte[] sps ); 
    
    /**
     * Static and final, so every thread that uses this class shares the same lock instance.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    
}

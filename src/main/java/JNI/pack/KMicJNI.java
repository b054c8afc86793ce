/*
 * Static native bindings for a microphone queue. They read the current item and an item's type,
 * status and creator, and join, leave, reorder, clear, start, stop and sync the queue. The item
 * list and single items come back from private natives as Strings.
 */
package JNI.pack;

import com.google.gson.Gson;

public class KMicJNI {
    
    public static native int getCurItemId();
    
    public static native int getMicType(int dwItemId); 
    
    public static native int getMicStatus(int dwItemId); 
    
    public static native boolean setMicMode(int dwMode);
    
    public static native int getMicMode(); 
    
    /**
     * One Gson instance is shared by the whole class. Gson instances are thread-safe, so all
     * static callers can use it concurrently.
     */
    private static Gson gson = new Gson();
    
    private static native String getItemList();
    
    private static native String getItem(int dwItemId);
    
    public static native int getCreator(int dwItemId);         
    
    public static native boolean joinQueue(int dwCreatorId, int dwSongId, String pszSongName, String pszArtist, int dwType);

    public static native boolean leaveQueue(); 
    
    public static native boolean changeOrder(int dwT1, int dwT2); 
    
    public static native boolean changeTime(int dwTargetId, int dwMode); 
    
    public static native boolean clear(); 
    
    public static native boolean start(int dwId); 
    
    public static native boolean stop(int dwReason); 
    
    public static native boolean syncList(); 
    
    public static native boolean removeItem(int dwId, int dwType); 
    
    /**
     * The int returned here comes from native code, whereas KRoomJNI's setJitterGap returns
     * nothing.
     */
    public static native int setJitterGap(float gapValue, int pDumpRate);
    
    public static native void watch(int targetAuthor); 
    
    public static native int preSendGift(); 
    
    /**
     * pLen is an array, so native code can write a value into it that the caller reads after the
     * call returns.
     */
    public static native int getVoiceData(byte[] pBuf, int[] pLen); 
    
    /**
     * Works like getVoiceData, plus an item id that selects which host's voice data is read.
     */
    public static native int getHostVoiceData(byte[] pBuf, int[] pLen, int dwItemId);
}

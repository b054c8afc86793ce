/*
 * Static natives set the longitude, latitude and distance, the user's sex and the query options,
 * and run a position query by type. The constructor does nothing except log a message.
 */
package JNI.pack;

import com.quavovo.hsing.utils.LogUtil;

public class LocateInterface {
    
    public LocateInterface() {
        LogUtil.info("location=======", "LocateInterface \u69cb\u9020\u65b9\u6cd5");
    }
    
    public static native void SetLocateInfo(double dLongitude, double dLatitude, int distance); 
    public static native void executePosQuery(int type);
    public static native void PosLocateSetSex(int sex);
	public static native void setPosQueryOpt(double longitude,double latitude,int radius,int flags,int section,int uid);
}

package JNI.pack;

/**
 * Static natives for one-to-one calls, matching and orders; their results come back as protocol
 * events. extra is a JSON string.
 */
public class TalkJNI {
    /**
     * The call service's address; empty until the service is known, and connecting waits for it.
     */
    public static String serviceInfo;

    public static native boolean enterService();

    public static native boolean leaveService();

    public static native boolean startCall(int dwUid, String pszExtra);

    public static native boolean acceptCall(int dwUid, int dwMatchMode, String pszExtra);

    public static native boolean rejectCall(int dwUid, int dwRejectType, String pszExtra);

    public static native boolean hangUp(int dwUid, int dwMatchMode, String pszExtra);

    public static native boolean startMatch(String pszExtra);

    public static native boolean cancelMatch(String pszExtra);

    public static native boolean videoMatchRenew(int dwUid, String pszExtra);

    public static native boolean startOrder(String pszExtra);

    public static native boolean stopOrder(String pszExtra);

    public static native boolean sendText(int dwUid, String pszText, String pszExtra);

    public static native boolean sendGift(int dwGiftId, int dwCount, int dwUid, String pszExtra);

    public static native boolean getDynamicKey(int dwCallMode);
}

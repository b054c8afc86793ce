/*
 * Static native bindings for a live room. They cover joining and leaving, mic, seat and live-call
 * control, roles, blacklists and kicks, messages, gifts, voice data and room settings. Lists, room
 * info and user info come back from private natives as Strings. fetchUserInfo and fetchRoomInfo
 * log that raw text and parse it with Gson into KRoomUserInfo or KRoomInfo. joinMic, kickUser and
 * sendGift are overloaded with different parameter lists and return types, so the arguments alone
 * decide which native entry point runs.
 */
package JNI.pack;

import com.google.gson.Gson;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.LogUtil;

public class KRoomJNI {

    /**
     * All account, platform and room identity goes to native code in this one call; roomType and
     * guestUids are passed as Strings, not numbers.
     */
    public static native void joinRoom(String roomId, int platform, String channelId, int appId, int payAppId, String wxAppId, String accountId,
            String userName, int sex, String attachment, String roomType, String guestUids);

    public static native boolean leaveRoom();
    
    public static native boolean changeLiveMode(int dwMode);

    public static native int getMyUid();
    public static native boolean changeMicControl(String pszMicCtr);

    public static native boolean changeMicLimit(String pszMicLimit);
    public static native boolean changeMyInfo(int dwAge, String pszMixStr, String pszUrlStr, int dwLimitId);

    public static native boolean changeRoomInfo(String pszTitle, String pszDescribe, int dwCount);

    public static native boolean changeRoomName(String pszRoomName);

    public static native boolean getDynamicKey(); 

    public static native boolean callLive();
    public static native boolean callMultiLive();

    public static native boolean confirmLive(int targetUid, int result);
    public static native boolean confirmMultiLive(int targetUid, int result);

    public static native boolean closeMultiLive();
    public static native boolean closeLive();

    public static native boolean finishLive();
    public static native boolean switchMultiMic(int dstUid, int srcUid);


    public static native boolean changeRoomType(int dwItem, String desc);

    public static native boolean getMicReqList();
    
    public static native boolean getAnchorList();
    
    public static native boolean getMultiMicReqList();

    /**
     * Takes a role plus paging values and returns a boolean, whereas getUserListMore takes a role
     * and a page and returns nothing.
     */
    public static native boolean getRoleListAsync(int role, int pageBegin, int page);

    public static native void getUserListMore(int role, int page);

    /**
     * The list getters are private and hand back raw Strings, so the only way to read them is
     * through code inside this class.
     */
    private static native String getUserList();

    private static native String getVIPList();

    private static native String getBlackList();
    
    private static native String getAdminList();
    
    private static native String getLockList();

    private static native String getMicList();
    
    public static native int getUserNum();
    
    private static native String getRoomInfo();

    /**
     * Private; fetchUserInfo is the public route, and it adds logging and parsing.
     */
    private static native String getUserInfo(int dwUserId);

    private static native boolean modifyAnchor(int anchorUid, int type, int order, String pszInfo, String pszExtra);

    public static native boolean updateMusicList(int updateType, String dnmickey, String musickey, String musicName, String singer, int order, String userName);

    public static native boolean createMic(int dwMode);
    public static native boolean dropMic(int dwQuitUid);
    public static native boolean addBlackList(int dwBlackUid);
    public static native boolean delBlackList(int dwQuitBlackUid);
    public static native boolean muteMic(int dwTargetUid, boolean bOnOff);
    public static native boolean seatMute(int dwTargetUid, boolean bOnOff);
    public static native boolean lockMic(int anchorId);
    public static native boolean unlockMic(int anchorId);
    public static native boolean clear(int authorId);

	public static native boolean joinRoomMember();
	public static native boolean quitRoomMember();

    public static native boolean sendNotify(int targetId, int notifyType);
    public static native  boolean sendText(int targetId, String text);
    public static native  int sendVoice( byte[] pBuf, int bufLen, int dwItemId);
    
    /**
     * This three-argument overload returns nothing; the two-argument joinMic below returns a
     * boolean, so only that overload reports a result.
     */
    public static native void joinMic(int micId, int songNew, int dwOrder); 
    public static native boolean joinMic(int micId, int songNew);
    public static native void inviteJoinMic(int micId, int songId); 
    public static native void setUserRole(int dwUserIdOld, int dwUserIdNew); 
    public static native void singerCancel(); 
    public static native void subcribe(int totalNum); 
    public static native void cancleSubcribe(int userId);
    public static native void startGame(); 
    public static native void switchGame(int gameTag, String picUrlStrInfo, String desStrInfo, String auditionUrlInfo); 
    public static native void snatch(String pszMixStrInfo); 
    
    public static native void mute(int userId, int roomType);
    public static native void sendWelComeMsg(int count);
    public static native void like(int dwReindeerId, int peerId);
    public static native void unLike(int dwReindeerId, int peerId);
    public static native void kickUser(int userId);
    
    public static native int getTimeGap();
    
    public static native void netWorkError(); 
    public static native void setProper(String nickName, String attach); 
    public static native void setPropers(); 
    public static native boolean quitMic(int satuts, int seatId); 
    public static native boolean setRole(int id, int role); 
    /**
     * Overload of the one-argument kickUser above; this one also passes a role and a message and
     * returns a boolean.
     */
    public static native boolean kickUser(int userId, int role, String msg); 
    public static native boolean createLive(int roomType, String attach, String type); 

    /**
     * The twelve-parameter overload passes count, gift id and several user fields as Strings; the
     * documented overload below takes count as an int.
     */
    public static native int sendGift(int userId, String giftName, String count, int GiftType, String sender, String GiftId, int minLevel, int gold, int isVideo, String nickName, String niceMan, String onlyId);
    /**
     * Sends count of a gift to toUid (0 with the receivers in extra's "uids"); extra is a JSON string.
     */
    public static native int sendGift(int giftId, int price, String image, String giftName, int count, int toUid, int role, String nickName, String name, String extra);
    


    public static native boolean clickBox(int userId);
    public static native boolean clickPackage();
    public static native int[] getSubList(); 

    /**
     * iLen is an array, so native code can write a length into it that the caller reads once the
     * call returns.
     */
    public static native int getVoice(byte[] pBuf, int[] iLen, int uid);
    public static native int getBitRate();
    public static native void setJitterGap(float gapValue, int pktJitterCount); 
    
    public static native void setRadio(boolean enable);
    public static native String getReportContent();
    
    public static native boolean switchPos(int dwTargetId); 
    
    public static native boolean switchRoomHost(int dwTargetId); 
    
    /**
     * Returns null when the native String is null or empty, when Gson yields null (for example for
     * the text "null"), or when the parsed uid is 0. Otherwise it returns the parsed object. For
     * example, text that parses to an object with uid 0 returns null rather than an empty record.
     */
    public static KRoomUserInfo fetchUserInfo(int dwUserId) {
        String str = getUserInfo(dwUserId);
        LogUtil.info("KroomJni", "getKUserInfo uid="+dwUserId + " : " + str);
        // A new Gson is built on each call rather than shared; Gson.fromJson throws
        // JsonSyntaxException on malformed text, and this method does not catch it.
        Gson gson = new Gson();
        KRoomUserInfo userInfo = null;
        // Covers both the absent and the empty cases before any parsing, so Gson never sees empty
        // input.
        if( str != null && (!str.equals("")) ) {
            userInfo = gson.fromJson(str, KRoomUserInfo.class);
            // A uid of 0 marks the record as unusable, so callers receive null rather than a
            // placeholder object.
            if( userInfo == null || userInfo.getUid() == 0) {
                return null;
            }
        }
        return userInfo;
    }
    
    /**
     * Follows the same path as fetchUserInfo but without the uid check. Any non-empty text that
     * Gson parses is returned as is, even if its fields are left at their defaults.
     */
    public static KRoomInfo fetchRoomInfo() {
        String str = getRoomInfo();
        LogUtil.info("KroomJni", "getKRoomInfo : " + str );
        Gson gson = new Gson();
        KRoomInfo roominfo = null;
        if( str != null && (!str.equals("")) ) {
            roominfo = gson.fromJson(str, KRoomInfo.class);
        }
        return roominfo;
    }
}

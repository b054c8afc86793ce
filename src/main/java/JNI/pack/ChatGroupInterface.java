/*
 * Declares static native calls for group chat. They cover creating a group, inviting and joining,
 * accepting or rejecting invitations and applications, leaving, reading and setting permissions
 * and roles, kicking members and posting messages. They also read and set the group name, tags and
 * member info.
 */
package JNI.pack;

public class ChatGroupInterface {
   
	public static native int createChatGroup(String pszName, String pszSlogan, String pszPic, String pszExtra);
	
	/**
	 * pdwUids carries every invited uid, so a single call can target several users.
	 */
	public static native int inviteUserToGroup(int dwGroupId, int[] pdwUids, String pszTxt, String pszExtra);
		
	public static native boolean acceptInvice(int dwCode, String pszExtra);
	
	public static native boolean rejectInvice(int dwCode, String pszTxt, String pszExtra);
	
	public static native int joinGroup(int dwGroupId, String pszTxt, String pszExtra);
	
	public static native boolean acceptApply(int dwGroupId, int dwUid, String pszExtra);
	
	public static native boolean rejectApply(int dwGroupId, int dwUid, String pszTxt, String pszExtra);
	
	public static native int exitGroup(int dwGroupId, String pszExtra);
	
	public static native int getAuth(int dwGroupId);
	
	public static native void setAuth(int dwGroupId, int dwAuth);
	
	public static native int setMemberRole(int dwGroupId, int dwUid, int dwRole);
	
	public static native int kickOff(int dwGroupId, int dwUid, String pszExtra);
	
	public static native int speekInGroup(int dwGroupId, int dwTime , String pszMsg , String pszExtra);
	
	public static native void setName(int dwGroupId, String pszName);
	
	public static native void setTags(int dwGroupId, String pszMyVInfo, String pszVInfo, String pszTag);
	
	/**
	 * Tags and member info come back from native code as Strings, and this class does not parse
	 * them.
	 */
	public static native String getTags(int dwGroupId);
	
	public static native String getMemberInfos(int dwGroupId);
	
	public static native String getMemberInfo(int dwGroupId, int dwUid);
	
}

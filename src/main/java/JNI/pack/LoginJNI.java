/*
 * Static natives log in with app and open-platform credentials and a login type, log out, and read
 * properties, report data and personal info as Strings. The device token setter is private.
 */
package JNI.pack;

public class LoginJNI {
	
	private static native void setDeviceToken(String token);
	
    
	public static native void login(int buyAppId, String openPlatAppId, String openPlatUid, String openPlatPassWord, 
			String showName, String portaitUrl, int loginType);
	
	public static class LoginType {
	}
	
    public static native void logout();

    public static native String getProperty(String key);
    public static native String getReportData();
    
    public static native String getPersonInfo();
}

package com.quavovo.hsing.interfaces;

/**
 * Receives the numeric user id whose info should be loaded.
 */
public interface OnLoadUserInfoListener {
	/** loadUserInfo 
	* @param uid
	*/
	public void onLoadUserInfo(int uid);
}

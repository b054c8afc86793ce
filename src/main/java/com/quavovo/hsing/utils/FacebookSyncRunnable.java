/*
 * Carries binding fields, set before run, into FacebookUtil.syncFacebookBind.
 */
package com.quavovo.hsing.utils;

final class FacebookSyncRunnable implements Runnable {
		int uid;
		String token, fbName, fbToken, fbId;

		@Override
		public void run() {
			FacebookUtil.syncFacebookBind(uid, token, fbId, fbToken, fbName);
		}
}

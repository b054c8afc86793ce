/*
 * Runnable storing value under key in owner's preferences, committed synchronously.
 */
package com.quavovo.hsing.utils;

class PutLongTask implements Runnable {
	String key;
	long value;
	PublicSPUtil owner;
	@Override
	public void run() {
		owner.getPrefs().edit().putLong(key, value).commit();
	}
}

/*
 * Runnable removing key from owner's preferences and committing the change.
 */
package com.quavovo.hsing.utils;

class RemoveTask implements Runnable {
	String key;
	PublicSPUtil owner;

	@Override
	public void run() {
		owner.getPrefs().edit().remove(key).commit();
	}
}

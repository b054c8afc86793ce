/*
 * Callback type whose single method, onCancel, takes no arguments and returns nothing.
 */
package com.quavovo.hsing.interfaces;

public interface OnCancleListener {
	/** onCancel */
	public void onCancel();
}

/*
 * Callback with one method, onLoadMore, taking no arguments and returning nothing.
 */
package com.quavovo.hsing.interfaces;

public interface OnLoadMoreListener {
	/** onLoadMore */
	public void onLoadMore();
}

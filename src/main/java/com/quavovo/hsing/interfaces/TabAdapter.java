package com.quavovo.hsing.interfaces;

/**
 * pagerAdapter必须实现的一个接口。
 */
public interface TabAdapter {

	/**
	 * @return count of views.
	 */
	int getCount();

	/**
	 * @param position
	 *            index of views.
	 * @return title of the view located at position.
	 */
	CharSequence getPageTitle(int position);
}

/*
 * Debounces clicks per id through shared static state: a repeat of the same id within the interval
 * (1000 ms by default) returns true and leaves the stored time unchanged.
 */
package com.quavovo.hsing.utils;

import android.util.Log;

public class ButtonUtils
{
	private static long lastClickTime;
	private static int lastClickId = -1;
	private static long minClickInterval = 1000;

	public static boolean isFastDoubleClick(int mClickId)
	{
		return isFastDoubleClick(mClickId, minClickInterval);
	}

	public static boolean isFastDoubleClick(int mClickId, long interval_time)
	{

		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// lastClickTime > 0 lets the very first call pass; e.g. clicks on one id at t, t+500 and
		// t+1200 ms give false, true, false.
		if (lastClickId == mClickId && lastClickTime > 0 && timeD < interval_time)
		{
			Log.v("isFastDoubleClick", "短时间内按钮多次触发");
			//短时间内按钮多次触发
			return true;
		}
		lastClickTime = time;
		lastClickId = mClickId;
		return false;
	}
}

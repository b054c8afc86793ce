/*
 * Tells whether the default Bluetooth adapter exists, is switched on, and has a device connected
 * on the A2DP, headset or health profile; a missing or disabled adapter gives false.
 */
package com.quavovo.hsing.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

/**
 * 获取蓝牙连接状态
 */

public class BluetoothUtil
{

	public static boolean isBluetoothConnected()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
		{
			return false;
		}
		if (adapter.isEnabled())
		{
			int a2dp = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
			int headset = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
			int health = adapter.getProfileConnectionState(BluetoothProfile.HEALTH);
			// -1 only marks that no connected profile was found; the first profile in
			// STATE_CONNECTED replaces it.
			int flag = -1;
			if (a2dp == BluetoothProfile.STATE_CONNECTED)
			{
				flag = a2dp;
			} else if (headset == BluetoothProfile.STATE_CONNECTED)
			{
				flag = headset;
			} else if (health == BluetoothProfile.STATE_CONNECTED)
			{
				flag = health;
			}
			return flag != -1;
		}
		return false;
	}
}

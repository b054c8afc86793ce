/*
 * Reads the phone's device identifier from TelephonyManager.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtil {
    // 得到手机deviceId，获取不到时返回null
    public static String getDeviceId(Context context) {
        String deviceId = null;
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // A SecurityException, thrown when the phone-state permission is missing, is caught
            // and leaves deviceId null.
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return deviceId;
    }
}

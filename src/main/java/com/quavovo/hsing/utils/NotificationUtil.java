/*
 * Reports whether the app may post notifications, defaulting to true. From API 24 it asks
 * NotificationManagerCompat. On older versions it calls AppOpsManager.checkOpNoThrow by reflection
 * with the OP_POST_NOTIFICATION code, the app uid and the package name, and counts only
 * MODE_ALLOWED as enabled.
 */
package com.quavovo.hsing.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.quavovo.hsing.HSingApplication;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationUtil {

    public static boolean isNotificationEnabled() {
        Context context = HSingApplication.getInstance();
        boolean isOpened = true;
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= 24) {
            isOpened = notificationManagerCompat.areNotificationsEnabled();
        } else {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class<?> appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // Looked up with parameter types int, int and String, matching the op value, uid
                // and package passed below.
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // OP_POST_NOTIFICATION is a static field, so the argument given to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                int ret = (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);
                isOpened = (ret == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (NoSuchFieldException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            } catch (RuntimeException e) {
                // Each listed reflection failure leaves isOpened at its initial true, so a check
                // that cannot be made reads as enabled.
                isOpened = true;
            }
        }
        return isOpened;
    }


}

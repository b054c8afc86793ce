/*
 * Checks three signals in turn and answers true at the first hit: telltale substrings in Build
 * fields, a device with neither telephony nor any camera, and a device with neither accelerometer
 * nor light sensor.
 */
package com.sq.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * Guesses whether the app runs on an emulator, from the build properties and the device's hardware.
 */
public class EmulatorCheck {

    public static boolean isEmulator(Context context) {
        // One matching property is enough, except the last test, which needs both brand and device
        // to start with "generic".
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("vbox")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("vbox86")
                || Build.PRODUCT.contains("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        // Both features must be missing; a device without telephony but with a camera passes on to
        // the sensor check.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                && !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return true;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // If no SensorManager is returned the answer is false.
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null
                && sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }
}

/*
 * Holds three app-wide static flags; resetFlags sets all three back to false.
 */
package com.quavovo.hsing.utils;

public class UserData {
    public static boolean firstFlag;
    public static boolean secondFlag;
    public static boolean thirdFlag;

    public static void resetFlags() {
        firstFlag = false;
        secondFlag = false;
        thirdFlag = false;
    }
}

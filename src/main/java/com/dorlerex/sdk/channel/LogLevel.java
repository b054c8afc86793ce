/*
 * Log levels, each with a fixed int code, from LOG_OFF at 0 to LOG_FATAL at 5.
 */
package com.dorlerex.sdk.channel;

public enum LogLevel {
    LOG_OFF(0),
    LOG_DEBUG(1),
    LOG_MESSAGE(2),
    LOG_WARNING(3),
    LOG_ERROR(4),
    LOG_FATAL(5);

    private int mVal;

    LogLevel(int value) {
        mVal = value;
    }

    public int value() {
        return mVal;
    }
}

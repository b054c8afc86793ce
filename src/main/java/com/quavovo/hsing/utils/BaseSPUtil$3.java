/*
 * Runnable that stores one long under key in util's preferences, committing synchronously on
 * whichever thread runs it.
 */
package com.quavovo.hsing.utils;

public class BaseSPUtil$3 implements Runnable {

    public final BaseSPUtil util;
    public final String key;
    public final long value;

    public BaseSPUtil$3(BaseSPUtil util, String key, long value) {
        this.util = util;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        util.getPrefs().edit().putLong(key, value).commit();
    }
}

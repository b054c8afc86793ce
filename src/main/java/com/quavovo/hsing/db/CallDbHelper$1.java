/*
 * Runnable whose run method always throws a NullPointerException through throw null.
 */
package com.quavovo.hsing.db;

public class CallDbHelper$1 implements Runnable {
    @Override
    public void run() {
        throw null;
    }
}

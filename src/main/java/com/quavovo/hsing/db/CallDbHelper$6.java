/*
 * Marks every unread call record as read and zeroes the unread count on call-record sessions (type
 * 1000). If the call database is unavailable it returns early and neither change is made.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.HSingApplication;

public class CallDbHelper$6 implements Runnable {
    public final CallDbHelper helper;

    public CallDbHelper$6(final CallDbHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (!this.helper.isDbAvailable()) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("read_status", 1);
        // Rows with read_status 0 become 1; rows holding any other value are left as they are.
        this.helper.database.update("call_session", values, "read_status=?", new String[] { String.valueOf(0) });
        final ContentValues values2 = new ContentValues();
        values2.put("unread_count", 0);
        SessionDbHelper sessionDbHelper = SessionDbHelper.getInstance(HSingApplication.getInstance());
        SQLiteDatabase sessionDatabase = sessionDbHelper.db;
        // The session database is checked on its own; if it is closed, the call rows stay updated
        // but the session count is not reset.
        if (sessionDatabase != null && sessionDatabase.isOpen()) {
            sessionDbHelper.db.update("session", values2, "type=?", new String[] { String.valueOf(1000) });
        }
    }
}

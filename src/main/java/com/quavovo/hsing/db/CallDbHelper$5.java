/*
 * Task that applies prepared column values to the one call_session row with the given _id. It
 * skips the write when the helper's database is null or closed, and an id with no row changes
 * nothing.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;

public class CallDbHelper$5 implements Runnable {
    public final CallDbHelper helper;
    public final ContentValues contentValues;
    public final long id;

    public CallDbHelper$5(final CallDbHelper helper, final ContentValues contentValues, final long id) {
        this.helper = helper;
        this.contentValues = contentValues;
        this.id = id;
    }

    @Override
    public void run() {
        if (!this.helper.isDbAvailable()) {
            return;
        }
        this.helper.database.update("call_session", this.contentValues, "_id=?", new String[] { String.valueOf(this.id) });
    }
}

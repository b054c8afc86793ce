/*
 * Reads notices from the local notice table on a ThreadPool worker and posts each page back
 * through UIHandler, where onLoadSuccess runs. Each call returns up to 20 rows, newest first by
 * _id, starting at the given offset and filtered by type unless type is 0. Work off the caller's
 * thread keeps the query from blocking the UI, and the post returns the result so presenter state
 * is only changed there.
 */
package com.quavovo.hsing.presenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sq.base.BaseLoadMorePresenter;
import com.sq.utils.UIHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.InteractiveNotificationDbHelper;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeMsgPresenter extends BaseLoadMorePresenter<Notice> {
    public int type;

    public NoticeMsgPresenter(int type) {
        this.type = type;
    }


    @Override
    public void fetchDatas(boolean isRefresh, final int start) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                InteractiveNotificationDbHelper helper = InteractiveNotificationDbHelper.getInstance(HSingApplication.getInstance());
                // Stays empty if the database is unavailable or the query throws, so onLoadSuccess
                // still runs with an empty page.
                final List<Notice> data = new ArrayList<>();
                if (helper.ensureDatabase()) {
                    String selection = null;
                    String[] selectionArgs = null;
                    // type 0 means all notices
                    if (type != 0) {
                        selectionArgs = new String[]{String.valueOf(type)};
                        selection = "type=?";
                    }
                    Cursor cursor = null;
                    try {
                        SQLiteDatabase db = helper.database;
                        // newest first, offset "start", 20 rows
                        cursor = db.query("notice", null, selection, selectionArgs, null, null, "_id desc", start + ",20");
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                data.add(helper.cursorToNotice(cursor));
                            }
                            cursor.close();
                        }
                    } catch (Exception e) {
                        LogUtil.error("DB", e.toString());
                    } finally {
                        // Closes the cursor when the loop ended early through an exception; a
                        // cursor already closed above is skipped by the isClosed check.
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }

                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadSuccess(isRefresh, start, data);
                    }
                });

            }
        });
    }
}

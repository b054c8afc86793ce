/*
 * Stores call records in the call_session table of the database from getLoginedDatabase, and keeps
 * a summary entry of session type 1000 in SessionDbHelper. insertSession writes the row on the
 * calling thread but hands the summary update to ThreadPool and then BgHandler, so the two stores
 * change at different moments. Reads page through records newest first, and readSession rebuilds
 * each record from the columns toContentValues writes. Start and end updates run on ThreadPool.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.km.kroom.entity.CallSession;
import com.km.live.R;
import com.sq.utils.BgHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CallDbHelper {
    public static CallDbHelper instance;

    public SQLiteDatabase database;

    public CallDbHelper() {
        database = UDateDbHelperManager.getInstance(HSingApplication.getInstance()).getLoginedDatabase();
    }

    public static CallDbHelper getInstance() {
        if (instance == null) {
            synchronized (CallDbHelper.class) {
                if (instance == null) {
                    instance = new CallDbHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Guard before each write in this class: logs and returns false when the database is null or
     * closed.
     */
    public final boolean isDbAvailable() {
        final boolean available = database != null && database.isOpen();
        if (!available) {
            LogUtil.error("CallDbHelper", "db is not available.");
        }
        return available;
    }

    public List<CallSession> querySessions(int position, int count) {
        List<CallSession> sessions = new ArrayList<>();

        // SQLite LIMIT offset,count: position 20 and count 10 give "20,10", which skips the 20
        // newest calls and returns the next 10.
        String limit = position + "," + count;
        // Sorted by date_call descending; if reading fails, the error is printed and the rows read
        // so far are returned.
        Cursor cursor = database.query("call_session", null, null, null, null, null, "date_call DESC", limit);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CallSession session = readSession(cursor);
                    sessions.add(session);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return sessions;
    }

    /**
     * 异步插入通话记录session
     */
    public void insertSessionAsync(final CallSession callSession) {
        // insertSession queues a further ThreadPool task of its own, so this call returns before
        // either the row or the session summary is written.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                insertSession(callSession);
            }
        });
    }

    /**
     * 插入通话记录session
     * @return 行号
     */
    public long insertSession(final CallSession callSession) {
        // Returns -1 when the database is unavailable, and the session summary is not touched
        // either.
        if (!isDbAvailable()) {
            return -1;
        }

        // Unread delta for the type-1000 session. An existing row (_id > 0) gives -1 when
        // callStatus is 2 and callDirection is 1, otherwise 0. A new row gives 1 only when
        // readStatus is 1, so a new row with readStatus 0 gives 0.
        int unreadDelta = 1;
        if (callSession._id > 0) {//已经插入的更新操作
            if (callSession.callStatus == 2 && callSession.callDirection == 1) {
                unreadDelta = -1;
            } else {
                unreadDelta = 0;
            }
        } else if (callSession.readStatus != 1) {
            unreadDelta = 0;
        }
        final int delta = unreadDelta;
        // The summary is built and posted off this thread, so it may land before or after the row
        // insert below.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final SessionItem sessionItem = new SessionItem();
                sessionItem.avatar = callSession.avatar;
                sessionItem.nick = callSession.nick;
                // Uses call_type_desc_out when callDirection is 0, else call_type_desc_in, filled
                // with voice_call or video_call2 (voice when callType is 0) and then the nick.
                sessionItem.mBody = Utils.formatString(
                        HSingApplication.getStringRes(callSession.callDirection == 0 ? R.string.call_type_desc_out : R.string.call_type_desc_in),
                        HSingApplication.getStringRes(callSession.callType == 0 ? R.string.voice_call : R.string.video_call2),
                        callSession.nick);
                // session type of call records
                sessionItem.mType = 1000;
                final SessionDbHelper sessionDbHelper = SessionDbHelper.getInstance(HSingApplication.getInstance());
                // The lock is held only around the post call; insertNewMsg runs later, inside the
                // posted Runnable.
                synchronized (sessionDbHelper) {
                    BgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sessionDbHelper.insertNewMsg(1000, sessionItem, delta);
                        }
                    });
                }
            }
        });
        // Rule 5 is CONFLICT_REPLACE, so a session carrying an existing _id replaces that row; the
        // result is the row id, or -1 on failure.
        return database.insertWithOnConflict("call_session", null, toContentValues(callSession), 5);
    }

    /**
     * 从光标读取记录
     */
    public CallSession readSession(Cursor cursor) {
        // Looks up each column by name, so the cursor must include every call_session column, as
        // querySessions' null projection does.
        CallSession callSession = new CallSession();
        callSession._id = cursor.getLong(cursor.getColumnIndex("_id"));
        callSession.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        callSession.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        callSession.nick = cursor.getString(cursor.getColumnIndex("nick"));
        callSession.callType = cursor.getInt(cursor.getColumnIndex("call_type"));
        callSession.callStatus = cursor.getInt(cursor.getColumnIndex("call_status"));
        callSession.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        callSession.callDirection = cursor.getInt(cursor.getColumnIndex("call_direction"));
        callSession.callDate = cursor.getLong(cursor.getColumnIndex("date_call"));
        callSession.startCallDate = cursor.getLong(cursor.getColumnIndex("startCallDate"));
        callSession.endCallDate = cursor.getLong(cursor.getColumnIndex("endCallDate"));
        callSession.readStatus = cursor.getLong(cursor.getColumnIndex("read_status"));
        return callSession;
    }

    public ContentValues toContentValues(CallSession callSession) {
        ContentValues contentValues = new ContentValues();
        // _id is set only when positive, so a new session gets its id from SQLite while a known
        // one targets its own row.
        if (callSession._id > 0) {
            contentValues.put("_id", callSession._id);
        }
        contentValues.put("uid", callSession.uid);
        contentValues.put("avatar", callSession.avatar);//头像 URL
        contentValues.put("nick", callSession.nick);// 昵称
        contentValues.put("call_type", callSession.callType);
        contentValues.put("call_status", callSession.callStatus);
        contentValues.put("duration", callSession.duration);
        contentValues.put("call_direction", callSession.callDirection);
        // A callDate of 0 or less is replaced with the current wall-clock time in milliseconds.
        if (callSession.callDate > 0) {
            contentValues.put("date_call", callSession.callDate);
        } else {
            contentValues.put("date_call", System.currentTimeMillis());
        }
        // Dates that are not positive are left out; under the replace rule, an omitted column is
        // not copied over from the replaced row.
        if (callSession.startCallDate > 0) {
            contentValues.put("startCallDate", callSession.startCallDate);
        }
        if (callSession.endCallDate > 0) {
            contentValues.put("endCallDate", callSession.endCallDate);
        }
        contentValues.put("read_status", callSession.readStatus);
        return contentValues;
    }

    /**
     * Stores when the call was answered, and that it was (call_status 1); like updateCallEnd, ids
     * <= 0 are ignored.
     */
    public void updateCallStart(long id, long startCallDate) {
        if (id > 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("startCallDate", startCallDate);
            contentValues.put("call_status", 1);
            ThreadPool.getInstance().execute(new CallDbHelper$5(this, contentValues, id));
        }
    }

    /**
     * Writes the end time and duration for this id on ThreadPool, skipping ids of 0 or less;
     * call_status is left unchanged.
     */
    public void updateCallEnd(final long id, long endCallDate, int duration) {
        if (id > 0) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("endCallDate", endCallDate);
            contentValues.put("duration", duration);
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (!isDbAvailable()) {
                        return;
                    }
                    database.update("call_session", contentValues, "_id=?", new String[] { String.valueOf(id) } );
                }
            });
        }

    }
}

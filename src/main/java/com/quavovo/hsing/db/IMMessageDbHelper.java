/*
 * Records per-message state in the message table of the logged-in database that
 * UDateDbHelperManager supplies: read flags, harassment marks, send refusals (mute) and request
 * states (info). Rows are matched by speak_id together with msg_id, or by msg_id alone in the
 * harassment, refusal and request-state methods. A single shared helper comes from getInstance.
 * Each operation first checks that the database is open and otherwise returns -1, 0 or false.
 * Unlike AccountDbHelper, these methods are not synchronized. Queries catch exceptions, log them,
 * fall back to a default and close their cursor.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.IMMessage;
import com.quavovo.hsing.utils.LogUtil;

/**
 * SQLite数据库操作
 */
public class IMMessageDbHelper {

    /**
     * Created on the first getInstance call; the context passed then decides the database until
     * resetInstance clears it.
     */
    private static IMMessageDbHelper instance;
    private SQLiteDatabase db;

    private IMMessageDbHelper(Context context) {
        // Uses the logged-in database, not the public one that AccountDbHelper uses. The handle is
        // taken only once, here.
        db = UDateDbHelperManager.getInstance(context).getLoginedDatabase();
    }

    public static IMMessageDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (IMMessageDbHelper.class) {
                if (instance == null) {
                    instance = new IMMessageDbHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 类型转换 --
     */
    public static ContentValues toContentValues(IMMessage imm) {
        // Maps only speak_id, read, msg_id, is_sound and info. Rows inserted through insertMessage
        // therefore get no harass, mute or mute_tip_text values.
        ContentValues values = new ContentValues();
        values.put("speak_id", imm.speak_id);
        values.put("read", imm.read);
        values.put("msg_id", imm.msg_id);
        values.put("is_sound", imm.isSound);
        values.put("info", imm.info);

        return values;
    }

    // 还原单例状态
    public void resetInstance() {
        // The next getInstance creates a new helper, which picks up whatever logged-in database
        // the manager returns at that point.
        instance = null;
    }

    /**
     * 数据库操作
     */

    public long insertMessage(IMMessage imm) {
        if (!isDbAvailable()) {
            return -1;
        }

        // A null message returns 0, which differs from the -1 for an unavailable database and from
        // any positive row id.
        if (imm == null) {
            LogUtil.debug("IMMessageDbHelper", "insert imm null.");
            return 0;
        }

        LogUtil.debug("IMMessageDbHelper", "insert imm " + imm.toString());

        ContentValues values = toContentValues(imm);

        return db.insert("message", null, values);
    }

    public long insertHarass(IMMessage imm) {
        if (!isDbAvailable()) {
            return -1;
        }

        if (imm == null) {
            LogUtil.debug("IMMessageDbHelper", "insert imm null.");
            return 0;
        }

        LogUtil.debug("IMMessageDbHelper", "insert imm " + imm.toString());
        // Inserts a separate row holding only harass and msg_id, with no speak_id. isHarassMessage
        // finds such rows by msg_id alone.
        ContentValues values = new ContentValues();
        values.put("harass", imm.harass);
        values.put("msg_id", imm.msg_id);
        return db.insert("message", null, values);
    }

    // 会话已读
    public int markReadBySpeakAndMsg(int speak_id, long msgId) {
        if (!isDbAvailable()) {
            return 0;
        }

        ContentValues values = new ContentValues();
        // Marks every row matching both ids and returns how many changed, or 0 if none match.
        values.put("read", 1);
        return db.update("message", values, "speak_id=? and msg_id=?",
                new String[]{String.valueOf(speak_id), String.valueOf(msgId)});
    }

    // 该会话中 is_sound=0 的消息标记已读
    public int markSoundRead(int speak_id) {
        if (!isDbAvailable()) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("read", 1);
        // is_sound is matched against 0, so only this conversation's rows stored with is_sound 0
        // are set to read.
        return db.update("message", values, "is_sound=? and speak_id=?",
                new String[]{String.valueOf(0), String.valueOf(speak_id)});
    }

    // 单人消息是否已读
    public boolean isRead(int speak_id, long msgId) {
        if (!isDbAvailable()) {
            return false;
        }

        boolean isRead = false;
        Cursor cursor = null;

        try {
            cursor = db.query("message", new String[]{"read"},
                    "speak_id=? AND msg_id=?", new String[]{String.valueOf(speak_id), String.valueOf(msgId)}, null,
                    null, null);
            // Only the first matching row is checked. isRead is true only when its read value is
            // exactly 1; a missing row, a query error or an unavailable database all give false.
            if (cursor.moveToFirst()) {
                int read = cursor.getInt(cursor.getColumnIndex("read"));

                if (read == 1) {
                    isRead = true;
                }
            }
        } catch (Exception e) {
            LogUtil.logWarning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return isRead;
    }

    // 是否骚扰信息
    public boolean isHarassMessage(long msgId) {
        if (!isDbAvailable()) {
            return false;
        }
        int isHarass = 0;//0:非骚扰，1:骚扰信息
        Cursor cursor = null;

        try {
            cursor = db.query("message", new String[]{"harass"},
                    "msg_id=?", new String[]{String.valueOf(msgId)}, null,
                    null, null);
            // Reads harass from the first row returned for this msg_id, and no ordering is
            // requested. Any value other than 1, including no row at all, gives false.
            if (cursor.moveToFirst()) {
                isHarass = cursor.getInt(cursor.getColumnIndex("harass"));
            }
        } catch (Exception e) {
            LogUtil.logWarning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return isHarass == 1;
    }

    // 是否有未读
    public boolean hasUnread() {
        if (!isDbAvailable()) {
            return false;
        }

        boolean has = false;
        Cursor cursor = null;

        try {
            // Checks the whole table across every conversation. moveToFirst succeeds only if at
            // least one row has read 0.
            cursor = db.query("message", new String[]{"_id"},
                    "read=?", new String[]{String.valueOf("0")}, null, null, null);

            has = cursor.moveToFirst();
        } catch (Exception e) {
            LogUtil.logWarning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return has;
    }

    // 单人未读数
    public int countUnread(int id) {
        if (!isDbAvailable()) {
            return -1;
        }

        int count = 0;
        Cursor cursor = null;

        try {
            // getCount gives the number of unread rows in this conversation; for example, three
            // rows with read 0 give 3. An unavailable database returns -1 instead, while a query
            // error leaves 0.
            cursor = db.query("message", new String[]{"_id"},
                    "read=? AND speak_id=?", new String[]{String.valueOf(0), String.valueOf(id)}, null, null, null);
            count = cursor.getCount();
        } catch (Exception e) {
            LogUtil.logWarning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    public int deleteBySpeakAndMsg(int speak_id, long msgId) {
        if (!isDbAvailable()) {
            return 0;
        }

        // SQLite column names are case-insensitive, so MSG_ID matches the msg_id column.
        return db.delete("message", "speak_id=? AND MSG_ID=?",
                new String[]{String.valueOf(speak_id), String.valueOf(msgId)});
    }

    public int deleteBySpeakId(int speak_id) {
        if (!isDbAvailable()) {
            return 0;
        }

        // Deletes every row of the conversation, read or unread, and returns the number removed.
        return db.delete("message", "speak_id=?", new String[]{String.valueOf(speak_id)});
    }

    /**
     * Stores the send refusal (mute and its tip) of the message with this msg_id.
     */
    public int updateMessage(IMMessage imm) {
        if (!isDbAvailable()) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("mute", imm.mute);
        values.put("mute_tip_text", imm.mute_tip_text);
        // msg_id is passed as stored, without conversion, and rows are matched on it alone. The
        // mute values therefore land on every row that shares that msg_id.
        return db.update("message", values, "msg_id=?", new String[]{imm.msg_id});
    }

    /**
     * State (info) of the request askId in the conversation with speak_id; 0 when not stored.
     */
    public int getAskState(int speak_id, int askId) {
        if (!isDbAvailable()) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("message", new String[]{"info"}, "speak_id=? and msg_id=?",
                    new String[]{String.valueOf(speak_id), String.valueOf(askId)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Index 0 is info, the only column requested. A stored state of 0 cannot be told
                // apart from a missing row, an error or an unavailable database.
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.error("IMMessageDbHelper", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public int updateAskState(int askId, int state) {
        if (!isDbAvailable()) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("info", state);
        // Matches on msg_id only, so unlike getAskState it changes the state in every conversation
        // that has a row with this askId.
        return db.update("message", values, "msg_id=?", new String[]{String.valueOf(askId)});
    }

    // check db status
    private boolean isDbAvailable() {
        // Logs a warning on every failed check, so each call made while the database is closed
        // leaves a log line.
        boolean flag = true;

        if (db == null || !db.isOpen()) {

            flag = false;

        }

        if (!flag) {
            LogUtil.logWarning("IMMessageDbHelper", "db is not available.");
        }

        return flag;
    }
}

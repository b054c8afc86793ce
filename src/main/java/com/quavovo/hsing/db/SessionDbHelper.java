/*
 * Keeps the chat sessions of the logged-in user in the "session" table of that user's SQLite
 * database, whose handle is taken once from UDateDbHelperManager when the singleton is built.
 * Items become rows through toContentValues and rows become items through parseSession.
 * saveSession and insertNewMsg first look for an existing row, by uid or by type, merge the stored
 * unread count with a delta, and then call updateSession or insertSession. getSessionLists reads
 * every row newest first, splits the rows into two lists and refills sessionSet, which containsUid
 * reads and markUid and updateMoveMsg change. release drops the singleton, so the next getInstance
 * binds to whatever logged-in database is current then.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class SessionDbHelper {

    private Context context;
    /**
     * Shared singleton; release sets it back to null so that a later getInstance builds a new
     * helper with a new database handle.
     */
    private static SessionDbHelper instance = null;

    /**
     * Captured once in the constructor and never refreshed; when it is null or closed, the guarded
     * methods return false, null or nothing.
     */
    public SQLiteDatabase db = null;
    /**
     * Holds the uids collected by the last getSessionLists call plus any uids added by markUid;
     * stays null until one of those runs, and exists only in memory.
     */
    public HashSet<Integer> sessionSet;

    /**
     * Double-checked creation; the context from the first call is kept until release.
     */
    public static SessionDbHelper getInstance(Context context) {

        if (instance == null) {
            synchronized (SessionDbHelper.class) {
                if (instance == null) {
                    instance = new SessionDbHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Does not close the database; UDateDbHelperManager.closeUserDatabases calls this before it
     * closes the logged-in database.
     */
    public void release() {
        instance = null;
        context = null;
        if (sessionSet != null) {
            sessionSet.clear();
            sessionSet = null;
        }
    }

    private SessionDbHelper(Context context) {

        this.context = context;
        // Null when the manager could not open a user database, for example while the current uid
        // is 0.
        db = UDateDbHelperManager.getInstance(context).getLoginedDatabase();
        if (db == null || !db.isOpen()) {
            return;
        }
    }

    /**
     * 将SessionItem实例转成ContentValues对象
     */
    private ContentValues toContentValues(SessionItem item) {

        // Every field except mId is written, so insert lets SQLite assign the autoincrement _id,
        // and updateSession uses mId only in its WHERE clause.
        ContentValues values = new ContentValues();

        values.put("type", item.mType);
        values.put("uid", item.uid);
        values.put("body", item.mBody);
        values.put("hi", item.mHi);
        values.put("timestamp", item.mTime);
        values.put("move_msg", item.mMoveMsg);
        values.put("nick", item.nick);
        values.put("avatar", item.avatar);
        values.put("distance", item.distance);
        values.put("relation", item.relation);
        values.put("unread_count", item.mUnReadNum);
        values.put("cupid", item.cupid);
        values.put("accost", item.accost);
        values.put("super_like", item.superLike);
        values.put("courting", item.courting);
        values.put("ring_id", item.ringId);
        values.put("ring_url", item.ringUrl);

        return values;
    }

    /**
     * 将Cursor转换成SessionItem实例
     */
    public SessionItem parseSession(Cursor cursor) {

        SessionItem item = new SessionItem();
        // Columns are looked up by name, so the cursor must carry all of these columns; the
        // callers query with a null projection for this reason.
        item.mId = cursor.getInt(cursor.getColumnIndex("_id"));
        item.mType = cursor.getInt(cursor.getColumnIndex("type"));
        item.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        item.mBody = cursor.getString(cursor.getColumnIndex("body"));
        item.mTime = cursor.getLong(cursor.getColumnIndex("timestamp"));
        item.nick = cursor.getString(cursor.getColumnIndex("nick"));
        item.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        item.distance = cursor.getDouble(cursor.getColumnIndex("distance"));
        item.relation = cursor.getInt(cursor.getColumnIndex("relation"));
        item.mHi = cursor.getInt(cursor.getColumnIndex("hi"));
        item.mMoveMsg = cursor.getInt(cursor.getColumnIndex("move_msg"));
        item.mUnReadNum = cursor.getInt(cursor.getColumnIndex("unread_count"));
        item.cupid = cursor.getInt(cursor.getColumnIndex("cupid"));
        item.accost = cursor.getInt(cursor.getColumnIndex("accost"));
        item.superLike = cursor.getInt(cursor.getColumnIndex("super_like"));
        item.courting = cursor.getInt(cursor.getColumnIndex("courting"));
        item.ringId = cursor.getInt(cursor.getColumnIndex("ring_id"));
        item.ringUrl = cursor.getString(cursor.getColumnIndex("ring_url"));

        LogUtil.logWarning("DB", item.toString());
        return item;
    }
    
    /**
     * 保存会话：已有该uid的会话则更新，否则新增
     * 
     * @param item
     *            会话
     */
    public synchronized boolean saveSession(SessionItem item) {
        // A delta of 0 keeps the stored unread count unchanged.
        return saveSession(item, 0);
    }

    /**
     * 保存会话并调整未读数：unreadDelta 大于 0 时累加，小于 0 时清零，等于 0 时保持
     */
    public synchronized boolean saveSession(SessionItem item, int unreadDelta) {

        Cursor cursor = null;
        boolean isExist = false;
        try {
            // Only these five columns are read; for an existing row the stored relation, hi,
            // move_msg and unread_count replace the values in the caller's item, so a save never
            // changes them; the dedicated update methods change them.
            cursor = db
                    .query("session", new String[] { "_id", "relation", "hi", "move_msg", "unread_count" }, "uid=?", new String[] { String
                            .valueOf(item.uid) }, null, null, null);
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int relation = cursor.getInt(cursor.getColumnIndex("relation"));
                int hi = cursor.getInt(cursor.getColumnIndex("hi"));
                int moveMsg = cursor.getInt(cursor.getColumnIndex("move_msg"));
                item.mId = id;
                item.relation = relation;
                item.mHi = hi;
                item.mMoveMsg = moveMsg;
                item.mUnReadNum = cursor.getInt(cursor.getColumnIndex("unread_count"));
                isExist = true;
            }
        } catch (Exception e) {
            LogUtil.logWarning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // For example, stored 3 with delta 2 gives 5, delta -1 gives 0, and delta 0 keeps 3; for a
        // new row the caller's own mUnReadNum is used as the base.
        item.mUnReadNum = unreadDelta < 0 ? 0 : item.mUnReadNum + unreadDelta;
        if (isExist) {
            updateSession(item);
        } else {
            insertSession(item);
        }
        // Returns true whichever branch runs, even if the query, insert or update did nothing.
        return true;
    }

    /**
     * 新增一个会话
     * 
     * @param item
     *            会话
     */
    public synchronized boolean insertSession(SessionItem item) {

        if (db == null || !db.isOpen()) {
            return false;
        }
        
        ContentValues values = toContentValues(item);
        // if timestamp equal 0, set current time to latest
        long time = values.getAsLong("timestamp");
        // A new row always gets a timestamp, so it sorts by time in the "timestamp DESC" queries.
        if (time == 0) {
            values.put("timestamp", System.currentTimeMillis());
        }

        try {
            // insertOrThrow raises an SQLException on failure instead of returning -1; the
            // exception is caught and the method returns false.
            long id = db.insertOrThrow("session", null, values);
            if (id != -1) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新一个会话
     * 
     * @param item
     *            会话
     */
    public synchronized void updateSession(SessionItem item) {

        if (db == null || !db.isOpen()) {
            return;
        }
        ContentValues values = toContentValues(item);
        long timestamp = values.getAsLong("timestamp");
        // A zero timestamp on update keeps the stored time, because the column is removed from the
        // values and the UPDATE leaves it alone.
        if (timestamp == 0) {
            values.remove("timestamp");
        }

        // Matches on _id, so item.mId must already hold the stored row's id, as saveSession and
        // insertNewMsg set it from their lookup.
        db.update("session", values, "_id=" + item.mId, null);
    }

    /**
     * 保存某一类型的唯一会话（如通话记录），按 type 查找而不是 uid
     */
    public synchronized boolean insertNewMsg(int type, SessionItem item, int unreadDelta) {

        // Looks the row up by type instead of uid, so a single row per type is reused; the item's
        // mType is overwritten with type before saving.
        if (db == null || !db.isOpen()) {
            return false;
        }
        item.mType = type;
        Cursor cursor = null;
        try {
            cursor = db.query("session", new String[] { "_id", "unread_count" }, "type=?",
                    new String[] { String.valueOf(type) }, null, null, null);
            // Only the first matching row is updated; any other rows with the same type are left
            // unchanged.
            if (cursor.moveToFirst()) {
                item.mId = cursor.getInt(cursor.getColumnIndex("_id"));
                int unread = cursor.getInt(cursor.getColumnIndex("unread_count"));
                // For example, stored unread 4 with delta 1 gives 5, and any negative delta resets
                // it to 0.
                item.mUnReadNum = unreadDelta < 0 ? 0 : unread + unreadDelta;
                // The cursor is closed before updateSession runs; the finally block then sees it
                // closed and skips it.
                cursor.close();
                updateSession(item);
                return true;
            }
        } catch (Exception e) {
            LogUtil.logWarning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // A new row starts with the delta clamped at zero and ignores the item's own count: -3
        // gives 0 and 2 gives 2.
        item.mUnReadNum = Math.max(unreadDelta, 0);
        return insertSession(item);
    }

    /**
     * 获取指定uid的会话，没有时返回null
     */
    public synchronized SessionItem getSessionItem(int uid) {

        if (db == null || !db.isOpen()) {
            return null;
        }
        Cursor cursor = null;
        try {
            // A null projection returns every column, which parseSession needs; only the first row
            // for the uid is used.
            cursor = db.query("session", null, "uid=?", new String[] { String.valueOf(uid) }, null, null, null);
            if (cursor.moveToFirst()) {
                return parseSession(cursor);
            }
        } catch (Exception e) {
            LogUtil.logWarning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 更新会话的某个状态字段
     */
    private synchronized void updateState(int uid, String column, int state) {

        // column comes only from the three wrappers below, and every row with the uid is changed;
        // if no row has the uid, nothing happens.
        if (db == null || !db.isOpen()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(column, state);
        db.update("session", values, "uid=?", new String[] { String.valueOf(uid) });
    }

    public void updateCupid(int uid, int cupid) {
        updateState(uid, "cupid", cupid);
    }

    public void updateAccost(int uid, int accost) {
        updateState(uid, "accost", accost);
    }

    public void updateSuperLike(int uid, int superLike) {
        updateState(uid, "super_like", superLike);
    }

    /**
     * 更新求爱状态和戒指
     */
    public synchronized void updateCourting(int uid, int courting, int ringId, String ringUrl) {

        if (db == null || !db.isOpen()) {
            return;
        }
        // Writes all three columns in a single UPDATE, so the courting state and the ring fields
        // change together.
        ContentValues values = new ContentValues();
        values.put("courting", courting);
        values.put("ring_id", ringId);
        values.put("ring_url", ringUrl);
        db.update("session", values, "uid=?", new String[] { String.valueOf(uid) });
    }

    /**
     * 更新好友关系
     * 
     * @param uid
     *            用户Id
     * @param relation
     *            友系
     */
    public synchronized void updateRelation(int uid, int relation) {

        if (db == null || !db.isOpen()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("relation", relation);
        db.update("session", values, "uid=" + uid, null);
    }

    /**
     * 更新Move消息
     * 
     * @param uid
     *            用户Id
     * @param moveType
     *            Move消息类型
     */
    public synchronized void updateMoveMsg(int uid, int moveType) {

        if (db == null || !db.isOpen()) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("move_msg", moveType);
        db.update("session", values, "uid=" + uid, null);

        // Dropping the uid makes containsUid return false for it until the next getSessionLists or
        // markUid.
        if (sessionSet != null) {
            sessionSet.remove(uid);
        }
    }

    /**
     * 删除一个会话
     * 
     * @param id
     *            会话Id
     */
    public synchronized void deleteSession(int id) {

        if (db == null || !db.isOpen()) {
            return;
        }
        // Deletes by row _id, not by uid.
        db.delete("session", "_id=" + id, null);
    }

    /**
     * 检测是否含有指定uid的会话
     */
    public boolean containsUid(int uid) {

        // Answers from memory only and never queries the table, so it returns false for every uid
        // before the first getSessionLists or markUid.
        if (sessionSet != null) {
            return sessionSet.contains(uid);
        }
        return false;
    }

    /**
     * 记录指定uid
     */
    public void markUid(int uid) {

        if (sessionSet == null) {
            sessionSet = new HashSet<Integer>();
        }
        sessionSet.add(uid);
    }
    
    /**
     * 获取所有Hi消息
     * 
     * @return 返回会话列表
     */
    public ArrayList<SessionItem> getHiSessions() {

        if (db == null || !db.isOpen()) {
            return null;
        }

        // Both arguments are 1: hi equal to 1 and move_msg not equal to 1, the same test as the
        // first branch of getSessionLists.
        String[] selectionArgs = new String[] { String.valueOf(1), String.valueOf(1) };
        ArrayList<SessionItem> list = new ArrayList<SessionItem>();

        Cursor cursor = null;
        try {
            cursor = db.query("session", null, "hi=? AND move_msg!=?", selectionArgs, null, null,
                    "timestamp DESC");
            // Returns an empty list here, but null when the database is unavailable.
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                SessionItem item = parseSession(cursor);
                list.add(item);
            }
        } catch (Exception e) {
            LogUtil.logWarning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }
    
    /**
     * 获取所有会话列表
     * 
     * @return 两个列表：普通会话列表和Hi相关会话列表
     */
    public ArrayList<SessionItem>[] getSessionLists() {

        if (db == null || !db.isOpen()) {
            return null;
        }

        ArrayList<SessionItem> chatList = new ArrayList<SessionItem>();
        ArrayList<SessionItem> recentVisitors = new ArrayList<SessionItem>();

        Cursor cursor = null;
        try {
            cursor = db.query("session", null, null, null, null, null, "timestamp DESC");

            if (cursor != null) {
                if (sessionSet == null) {
                    sessionSet = new HashSet<Integer>();
                }
                // Cleared so that the set reflects only this read.
                sessionSet.clear();

                int count = 0;
                while (cursor.moveToNext()) { // 排列每一个会话
                    SessionItem item = parseSession(cursor);
                    // Rows arrive newest first, and count numbers the matching rows in that order,
                    // writing the running count into mBody; the third such row gets body "3".
                    if (item.mHi == 1 && item.mMoveMsg != 1) { // 收到Hi且move_msg不为1
                        count++;
                        item.mBody = count + "";
                        // 移除原来第一个类型为100的item
                        if (!recentVisitors.isEmpty()
                                && recentVisitors.get(0).mType == 100) {
                            // Together with the insert at index 0, this means a run of type 100
                            // rows leaves only the last one read, which is the oldest, carrying
                            // the full count; for example, three such rows leave one item with
                            // body "3".
                            recentVisitors.remove(0);
                        }
                        // 添加新的HI item
                        recentVisitors.add(0, item);
                        // The uid is recorded even when the item is later removed from the list.
                        sessionSet.add(item.uid);
                        continue;
                    }

                    // 类型101的会话放在Hi item之后，没有Hi时放在最前
                    if (item.mType == 101) {
                        // Once count is above 0, the list holds at least one item, so index 1 is
                        // valid. With count 0 the row goes to the front, and later matching rows
                        // are inserted ahead of it.
                        if (count > 0) {
                            recentVisitors.add(1, item);
                        } else {
                            recentVisitors.add(0, item);
                        }
                        continue;
                    }

                    // All remaining rows keep the newest-first order.
                    chatList.add(item);
                }
            }
        } catch (Exception e) {
            LogUtil.logWarning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Index 0 is the chat list and index 1 the second list; if an exception stops the loop,
        // the lists read so far are returned.
        ArrayList<SessionItem>[] sessionArray = new ArrayList[] { chatList, recentVisitors };
        return sessionArray;
    }

}

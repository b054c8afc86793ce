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

/**
 * Per-account session store over the "session" table of the logged-in user's database. Every write
 * checks that the database is open first, because it is null when no user id was available at
 * construction.
 */
public class SessionDbHelper {

    private Context context;
    private static SessionDbHelper instance = null;

    private SQLiteDatabase database = null;
    /**
     * In-memory set of uids whose sessions count as unread Hi entries. getSessionLists rebuilds
     * it, markUid adds to it, and updateMoveMsg removes from it.
     */
    private HashSet<Integer> uidSet;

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
     * Clearing instance makes the next getInstance build a new helper bound to the current user's
     * database. This is why UDateDbHelperManager calls release before closing that database.
     */
    public void release() {
        instance = null;
        context = null;
        if (uidSet != null) {
            uidSet.clear();
            uidSet = null;
        }
    }

    private SessionDbHelper(Context context) {

        this.context = context;
        // The database handle is captured once here. After the manager closes and reopens the
        // logined database, this helper still holds the old handle until release() has been
        // called.
        database = UDateDbHelperManager.getInstance(context).getLoginedDatabase();
        if (database == null || !database.isOpen()) {
            return;
        }
    }

    /**
     * 将SessionItem实例转成ContentValues对象
     */
    private ContentValues toContentValues(SessionItem item) {

        ContentValues values = new ContentValues();

        values.put("type", item.mType);
        values.put("uid", item.mUid);
        values.put("body", item.mBody);
        values.put("hi", item.mHi);
        values.put("timestamp", item.mTime);
        values.put("move_msg", item.mMoveMsg);
        values.put("nick", item.mNick);
        values.put("avatar", item.mAvatar);
        values.put("distance", item.mDistance);
        values.put("relation", item.mRelation);

        return values;
    }

    /**
     * 将Cursor转换成SessionItem实例
     */
    private SessionItem fromCursor(Cursor cursor) {

        SessionItem item = new SessionItem();
        // getColumnIndex returns -1 for an absent column, so this row mapping needs a full-row
        // query. getSessionLists and getHiSessions pass null columns for that reason; the
        // four-column cursor in saveSession cannot be used here.
        item.mId = cursor.getInt(cursor.getColumnIndex("_id"));
        item.mType = cursor.getInt(cursor.getColumnIndex("type"));
        item.mUid = cursor.getInt(cursor.getColumnIndex("uid"));
        item.mBody = cursor.getString(cursor.getColumnIndex("body"));
        // The timestamp column is declared TEXT, but SQLite stores a long written through
        // ContentValues as an integer. That keeps "timestamp DESC" ordering numeric.
        item.mTime = cursor.getLong(cursor.getColumnIndex("timestamp"));
        item.mNick = cursor.getString(cursor.getColumnIndex("nick"));
        item.mAvatar = cursor.getString(cursor.getColumnIndex("avatar"));
        item.mDistance = cursor.getDouble(cursor.getColumnIndex("distance"));
        item.mRelation = cursor.getInt(cursor.getColumnIndex("relation"));
        item.mHi = cursor.getInt(cursor.getColumnIndex("hi"));
        item.mMoveMsg = cursor.getInt(cursor.getColumnIndex("move_msg"));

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

        Cursor cursor = null;
        boolean isExist = false;
        try {
            cursor = database
                    .query("session", new String[] { "_id", "relation", "hi", "move_msg" }, "uid=?", new String[] { String
                            .valueOf(item.mUid) }, null, null, null);
            // If several rows share a uid, only the first is read, and only that row's _id is
            // updated.
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int relation = cursor.getInt(cursor.getColumnIndex("relation"));
                int hi = cursor.getInt(cursor.getColumnIndex("hi"));
                int moveMsg = cursor.getInt(cursor.getColumnIndex("move_msg"));
                item.mId = id;
                item.mRelation = relation;
                item.mHi = hi;
                item.mMoveMsg = moveMsg;
                isExist = true;
            }
        } catch (Exception e) {
            LogUtil.logWarning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // This runs even if the lookup threw. In that case isExist is still false and a new row is
        // inserted.
        if (isExist) {
            updateSession(item);
        } else {
            insertSession(item);
        }
        return true;
    }

    /**
     * 新增一个会话
     * 
     * @param item
     *            会话
     */
    public synchronized boolean insertSession(SessionItem item) {

        if (database == null || !database.isOpen()) {
            return false;
        }
        
        ContentValues values = toContentValues(item);
        // if timestamp equal 0, set current time to latest
        long time = values.getAsLong("timestamp");
        // A zero time means "now" on insert, so new sessions sort to the top of the timestamp DESC
        // lists.
        if (time == 0) {
            values.put("timestamp", System.currentTimeMillis());
        }

        try {
            long id = database.insertOrThrow("session", null, values);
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

        if (database == null || !database.isOpen()) {
            return;
        }
        ContentValues values = toContentValues(item);
        long timestamp = values.getAsLong("timestamp");
        // On update, a zero timestamp keeps the stored time instead of overwriting it, so the
        // session keeps its position in the list.
        if (timestamp == 0) {
            values.remove("timestamp");
        }

        database.update("session", values, "_id=" + item.mId, null);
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

        if (database == null || !database.isOpen()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("relation", relation);
        database.update("session", values, "uid=" + uid, null);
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

        if (database == null || !database.isOpen()) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("move_msg", moveType);
        database.update("session", values, "uid=" + uid, null);

        if (uidSet != null) {
            // Once the move message state changes for this uid, it no longer counts as an unread
            // Hi until getSessionLists rebuilds the set.
            uidSet.remove(uid);
        }
    }

    /**
     * 删除一个会话
     * 
     * @param id
     *            会话Id
     */
    public synchronized void deleteSession(int id) {

        if (database == null || !database.isOpen()) {
            return;
        }
        database.delete("session", "_id=" + id, null);
    }

    /**
     * 检测是否含有指定uid的会话
     */
    public boolean containsUid(int uid) {

        if (uidSet != null) {
            return uidSet.contains(uid);
        }
        return false;
    }

    /**
     * 记录指定uid
     */
    public void markUid(int uid) {

        if (uidSet == null) {
            uidSet = new HashSet<Integer>();
        }
        uidSet.add(uid);
    }
    
    /**
     * 获取所有Hi消息
     * 
     * @return 返回会话列表
     */
    public ArrayList<SessionItem> getHiSessions() {

        if (database == null || !database.isOpen()) {
            return null;
        }

        // Selects rows with hi = 1 and move_msg != 1, which is the same test getSessionLists uses
        // for Hi entries. Rows whose move_msg is NULL are excluded by "!=" in SQL.
        String[] selectionArgs = new String[] { String.valueOf(1), String.valueOf(1) };
        ArrayList<SessionItem> list = new ArrayList<SessionItem>();

        Cursor cursor = null;
        try {
            cursor = database.query("session", null, "hi=? AND move_msg!=?", selectionArgs, null, null,
                    "timestamp DESC");
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                SessionItem item = fromCursor(cursor);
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

        if (database == null || !database.isOpen()) {
            return null;
        }

        ArrayList<SessionItem> chatList = new ArrayList<SessionItem>();
        ArrayList<SessionItem> recentVisitors = new ArrayList<SessionItem>();

        Cursor cursor = null;
        try {
            cursor = database.query("session", null, null, null, null, null, "timestamp DESC");

            if (cursor != null) {
                if (uidSet == null) {
                    uidSet = new HashSet<Integer>();
                }
                uidSet.clear();

                int count = 0;
                while (cursor.moveToNext()) { // 排列每一个会话
                    SessionItem item = fromCursor(cursor);
                    // Hi rows collapse into a single entry at index 0 of recentVisitors. Its body
                    // is overwritten with the running Hi count. For example, with three Hi rows
                    // the newest entry in recentVisitors is the oldest Hi row, and its body is
                    // "3".
                    if (item.mHi == 1 && item.mMoveMsg != 1) { // 收到Hi且move_msg不为1
                        count++;
                        item.mBody = count + "";
                        // 移除原来第一个类型为100的item
                        if (!recentVisitors.isEmpty()
                                && recentVisitors.get(0).mType == 100) {
                            recentVisitors.remove(0);
                        }
                        // 添加新的HI item
                        recentVisitors.add(0, item);
                        uidSet.add(item.mUid);
                        continue;
                    }

                    // 类型101的会话放在Hi item之后，没有Hi时放在最前
                    if (item.mType == 101) {
                        // With count > 0, index 0 already holds the Hi entry, so the type 101 row
                        // goes right after it. Each later 101 row is inserted at index 1, which
                        // puts older rows ahead of newer ones. If a Hi row arrives after a 101 row
                        // that was placed at index 0, that Hi row is inserted in front of it.
                        if (count > 0) {
                            recentVisitors.add(1, item);
                        } else {
                            recentVisitors.add(0, item);
                        }
                        continue;
                    }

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
        // This is an unchecked generic array creation. Callers index [0] for chat and [1] for
        // recent visitors.
        ArrayList<SessionItem>[] sessionArray = new ArrayList[] { chatList, recentVisitors };
        return sessionArray;
    }

}

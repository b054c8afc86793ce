/*
 * Keeps a history of recently used rooms in the recent_kroom table of the logged-in user's
 * database, newest first by a timestamp column. saveRoom inserts a room or updates its existing
 * row by rid, and both paths stamp the current time so the room moves to the top of
 * getRecentRooms. Each operation first calls openDatabase, which fetches the database from the
 * manager again, and returns an empty or zero result when none is available.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;

public class RecentKRoomDbHelper {
    private static RecentKRoomDbHelper instance = null;
    private SQLiteDatabase database;

    /**
     * Double-checked lazy singleton; it takes no context and reaches the database through the
     * application instance.
     */
    public static RecentKRoomDbHelper getInstance() {
        if (instance == null) {
            synchronized (RecentKRoomDbHelper.class) {
                if (instance == null) {
                    instance = new RecentKRoomDbHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the database and clears the reference, but the next getInstance creates a helper that
     * fetches the database from the manager again.
     */
    public void clearInstance() {
        instance = null;
        if (database != null) {
            database.close();
            database = null;
        }
    }

    private RecentKRoomDbHelper() {
        openDatabase();
    }

    /**
     * Called at the start of every operation so the helper always uses the database the manager
     * currently provides, including after clearInstance closed the previous one.
     */
    private boolean openDatabase() {
        database = UDateDbHelperManager.getInstance(HSingApplication.getInstance()).getLoginedDatabase();
        return database != null;
    }

    private ContentValues toContentValues(KRoom kRoom) {
        ContentValues values = new ContentValues();
        values.put("rid", kRoom.getRid());
        values.put("pic_url", kRoom.getPic_url());
        values.put("rname", kRoom.getRname());
        values.put("intro", kRoom.getIntro());
        // Integer.parseInt throws NumberFormatException on a non-numeric type or total. Because
        // insertRoom and updateRoom have no try block, that exception reaches the caller of
        // saveRoom.
        values.put("type", Integer.parseInt(kRoom.getType()));
        values.put("room_type", kRoom.getGame_type()+"");
        values.put("passwd", kRoom.getPasswd());
        values.put("bulletin", kRoom.getBulletin());
        values.put("owner", kRoom.getOwner());
        values.put("total", Integer.parseInt(kRoom.getTotal()));
        values.put("users", kRoom.getUsers());
        values.put("needPasswd", kRoom.getNeedPasswd());
        return values;
    }

    private KRoom cursorToKRoom(Cursor cursor) {
        int rid = cursor.getInt(cursor.getColumnIndex("rid"));
        String pic_url = cursor.getString(cursor.getColumnIndex("pic_url"));
        String rname = cursor.getString(cursor.getColumnIndex("rname"));
        String intro = cursor.getString(cursor.getColumnIndex("intro"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String gameType = cursor.getString(cursor.getColumnIndex("room_type"));
        String passwd = cursor.getString(cursor.getColumnIndex("passwd"));
        String bulletin = cursor.getString(cursor.getColumnIndex("bulletin"));
        int owner = cursor.getInt(cursor.getColumnIndex("owner"));
        int total = cursor.getInt(cursor.getColumnIndex("total"));
        // Users is read as a long and narrowed to int; a value above Integer.MAX_VALUE wraps to a
        // negative number.
        long users = cursor.getLong(cursor.getColumnIndex("users"));
        String needPasswd = cursor.getString(cursor.getColumnIndex("needPasswd"));
        KRoom kRoom = new KRoom();
        kRoom.setRid(""+rid);
        kRoom.setPic_url(pic_url);
        kRoom.setRname(rname);
        kRoom.setIntro(intro);
        kRoom.setType(""+type);
        kRoom.setGame_type(gameType);
        kRoom.setPasswd(passwd);
        kRoom.setBulletin(bulletin);
        kRoom.setOwner(""+owner);
        kRoom.setTotal(""+total);
        kRoom.setUsers((int) users);
        kRoom.setNeedPasswd(needPasswd);
        return kRoom;
    }

    private boolean hasRoom(int rid) {
        if (!openDatabase()) return false;
        Cursor cursor = null;
        boolean hasRoom = false;
        try {
            cursor = database.rawQuery("select rid from recent_kroom where rid = ?",
                    new String[]{String.valueOf(rid)}
            );
            if (cursor != null) {
                // getCount over the rid lookup yields true for one or more rows. Any error is
                // logged and reported as false.
                hasRoom = cursor.getCount() > 0;
            } else {
                hasRoom = false;
            }
        } catch (Exception e) {
            LogUtil.error("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return hasRoom;
    }

    public void saveRoom(KRoom kRoom) {
        // If the lookup fails, for example because no database is available, the room goes down
        // the insert path.
        if (hasRoom(kRoom.getRid())) {
            updateRoom(kRoom);
        } else {
            insertRoom(kRoom);
        }
    }

    private long insertRoom(KRoom kRoom) {
        if (!openDatabase()) return 0;
        ContentValues values = toContentValues(kRoom);
        values.put("timestamp", System.currentTimeMillis());
        return database.insert("recent_kroom", null, values);
    }

    private int updateRoom(KRoom kRoom) {
        if (!openDatabase()) return 0;
        ContentValues values = toContentValues(kRoom);
        values.put("timestamp", System.currentTimeMillis());
        return database.update("recent_kroom",
                values, "rid=?",
                new String[]{String.valueOf(kRoom.getRid())});
    }

    /**
     * Updates only the user count and leaves timestamp alone, so the room keeps its place in the
     * recent list. Both values are ints, so the concatenated SQL holds only digits and an optional
     * minus sign.
     */
    public void updateUsers(int rid, int users) {
        if (!openDatabase()) return;
        try {
            database.execSQL("UPDATE recent_kroom SET users = " + users
                            + " WHERE rid = " + rid
            );
        } catch (Exception e) {
            LogUtil.error("DB", e.toString());
        }
    }

    public ArrayList<KRoom> getRecentRooms(int number) {
        ArrayList<KRoom> list = new ArrayList<>();
        if (!openDatabase()) return list;
        Cursor cursor = null;
        try {
            // Newest first, limited to number rows; SQLite returns no rows for a limit of 0 and
            // applies no limit for a negative one.
            cursor = database.query("recent_kroom", null, null, null, null, null,
                    "timestamp DESC ", String.valueOf(number));
            if (cursor != null && cursor.getCount() > 0) {
                while(cursor.moveToNext()){
                    KRoom kRoom = cursorToKRoom(cursor);
                    if (kRoom != null) list.add(kRoom);
                }
                // The cursor may be closed here, so the finally block checks isClosed to avoid
                // closing it twice.
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.error("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public int clearRecentRooms() {
        if (!openDatabase()) return 0;
        int result = 0;
        try {
            // A null WHERE clause removes every row, and the count of deleted rows is returned, 0
            // on error.
            result = database.delete("recent_kroom", null, null);
        } catch (Exception e) {
            LogUtil.error("DB", e.toString());
        }
        return result;
    }

    /**
     * Returns the number of rows removed: 1 if the room was stored, 0 if it was absent or the
     * delete failed.
     */
    public int deleteRoom(int rid) {
        if (!openDatabase()) return 0;
        int result = 0;
        try {
            result = database.delete("recent_kroom",
                    "rid =? ",
                    new String[] { String.valueOf(rid) });
        } catch (Exception e) {
            LogUtil.error("DB", e.toString());
        }
        return result;
    }
}

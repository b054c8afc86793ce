/*
 * Caches user profiles in the user_info table of the shared public database, one row per uid, and
 * drops rows whose modify stamp is more than seven days old. One process-wide instance comes from
 * getInstance, and building it purges stale user rows and asks the album helper to purge its own
 * expired data. Reads query by uid and map the row through cursorToUserInfo; full inserts and
 * updates go through toContentValues and restamp modify, which restarts the seven-day expiry.
 * Every public method is synchronized on the instance and returns false, null or -1 when the
 * database is missing or closed.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.LogUtil;

public class NewUserInfoDBHelper {

	/**
	 * Lazily created by getInstance; clearInstance resets it so the next getInstance builds a new
	 * helper and reruns the expiry purge.
	 */
	private static NewUserInfoDBHelper instance = null;

	private Context context;
    private SQLiteDatabase database;

    /**
     * Double-checked creation: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from both constructing
     * it. The context passed on later calls is ignored.
     */
    public static NewUserInfoDBHelper getInstance(Context context) {
        if(instance == null) {
            synchronized (NewUserInfoDBHelper.class) {
                if(instance == null)
                    instance = new NewUserInfoDBHelper(context);
            }
        }
        return instance;
    }

    /**
     * Only drops the static reference; the database is left open, and any caller still holding the
     * old helper can keep using it.
     */
    public void clearInstance(){
        instance = null;
    }

    private NewUserInfoDBHelper(Context context) {
    	this.context = context;
        // The database may come back null; every method checks for that before touching it.
        database = UDateDbHelperManager.getInstance(context).getPublicDatabase();

        // Runs the purges once per instance, so stale rows are removed when the helper is first
        // obtained after a start or a clearInstance.
        deleteExpiredUsers();
        UserAlbumDBHelper.getInstance(context).deleteExpired();
    }

    private void deleteExpiredUsers() {
        if(database == null || !database.isOpen())
            return;

        try {
        	// Deletes rows last written at or before now minus 604,800,000 ms (7 days). With now =
        	// 1,000,000,000,000 the cutoff is 999,395,200,000, so a row with that modify or an
        	// older one is removed.
        	int count = database.delete("user_info",
        			"modify <= ?",
        			new String[]{String.valueOf(System.currentTimeMillis() - (long) 7 * 24 * 3600 * 1000)});
        	LogUtil.info("TEST", "delete userinfo over 7 days, count " + count);
        } catch (Exception e) {
            LogUtil.error("DB", e.toString());
        }
    }

    public  synchronized boolean isUserExists(int uid){
        if(database == null || !database.isOpen())
            return false;
        Cursor cursor = null;
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("select ").append("uid")
                    .append(" from ").append("user_info")
                    .append(" where ").append("uid")
                    .append(" =?");
            cursor = database.rawQuery(buffer.toString(), new String[]{String.valueOf(uid)});
            // moveToFirst succeeds when at least one row matched. Query errors are logged and
            // reported as false.
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.error("DB", e.toString());
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return false;
    }

    public synchronized NewUserInfo getUserInfo(int uid) {
        if(database == null || !database.isOpen())
            return null;
        Cursor cursor = null;
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("select * from ").append("user_info")
                    .append(" where ").append("uid")
                    .append(" =?");
            cursor = database.rawQuery(buffer.toString(), new String[] { String.valueOf(uid) });
            // Only the first matching row is mapped. A missing column makes getColumnIndex return
            // -1 and the read throw, which the catch turns into a null result.
            if (cursor != null && cursor.moveToFirst()) {
                NewUserInfo info = cursorToUserInfo(cursor);
                return info;
            }
        } catch (Exception e) {
            LogUtil.error("DB", e.toString());
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return null;
    }

    public synchronized long insertUserInfo(NewUserInfo userInfo){
        if(database == null || !database.isOpen())
            return -1;
        if(userInfo == null)
            return -1;

        // Stamps the caller's object as well as the row, so the fresh row survives the next
        // seven-day purge.
        userInfo.modify = System.currentTimeMillis();
        ContentValues values = toContentValues(userInfo);
        // Returns the new row id, or -1 if SQLite rejects the insert, for example when the uid
        // already exists under a unique constraint.
        return database.insert("user_info", null, values);
    }

    public synchronized int updateUserInfo(NewUserInfo userInfo){
        if(database == null || !database.isOpen())
            return -1;
        if(userInfo == null)
            return -1;

        userInfo.modify = System.currentTimeMillis();
        ContentValues values = toContentValues(userInfo);
        // The uid stays out of the SET clause so the key column is never rewritten; it is only
        // used in the WHERE clause. Returns the count of rows changed, 0 if the uid is unknown.
        values.remove("uid");
        return database.update("user_info",
                values, "uid=?",
                new String[]{String.valueOf(userInfo.uid)});
    }

    /**
     * Changes only the friend column and leaves modify alone, so the row's expiry age is not
     * reset. Returns rows changed, or -1 when the database is unavailable.
     */
    public synchronized int updateFriend(int uid,int friend){
        if(database == null || !database.isOpen())
            return -1;
        ContentValues values = new ContentValues();
        values.put("friend",""+friend);

        return database.update("user_info",
                values, "uid=?",
                new String[]{String.valueOf(uid)});
    }

    /**
     * Like updateFriend, this changes only song and does not restamp modify.
     */
    public synchronized int updateSong(int uid,int song){
        if(database == null || !database.isOpen())
            return -1;
        ContentValues values = new ContentValues();
        values.put("song",""+song);

        return database.update("user_info",
                values, "uid=?",
                new String[]{String.valueOf(uid)});
    }

    /**
     * Column names must match those read in cursorToUserInfo, including the lowercase focusnum for
     * focusNum and song for songs.
     */
    private ContentValues toContentValues(NewUserInfo userInfo){
        ContentValues values = new ContentValues();

        values.put("uid", userInfo.uid);
        values.put("mobile", userInfo.mobile);
        values.put("sex", userInfo.sex);
        values.put("age", userInfo.age);
        values.put("nick", userInfo.nick);
        values.put("sign", userInfo.sign);
        values.put("avatar", userInfo.avatar);
        values.put("avatar_medium", userInfo.avatar_medium);
        values.put("avatar_small", userInfo.avatar_small);
        values.put("birthday", userInfo.birthday);
        values.put("country", userInfo.country);
        values.put("zone", userInfo.zone);
        values.put("fansNum", userInfo.fansNum);
        values.put("modify", userInfo.modify);
        values.put("identity", userInfo.identity);

        values.put("credit", userInfo.credit);
        values.put("height", userInfo.height);
        values.put("edu", userInfo.edu);
        values.put("school", userInfo.school);
        values.put("career", userInfo.career);
        values.put("body", userInfo.body);
        values.put("emotion", userInfo.emotion);

        values.put("focusnum", userInfo.focusNum);
        values.put("friend", userInfo.friend);
        // The boolean is stored as 1 or 0; cursorToUserInfo treats only 1 as true.
        values.put("lock", userInfo.lock?1:0);
        values.put("photos", userInfo.getPhotos());
        values.put("listen", userInfo.listen);
        values.put("distance", userInfo.distance);
        values.put("perfect", userInfo.perfect);
        // String concatenation turns a null songs value into the text null rather than a SQL NULL.
        values.put("song", "" + userInfo.songs);
        values.put("symbol", userInfo.symbol);
        values.put("tag", userInfo.tag);
        return values;
    }

    private NewUserInfo cursorToUserInfo(Cursor cursor) {
    	if(cursor == null || cursor.isClosed())
    		return null;

        NewUserInfo info = new NewUserInfo();

        info.body = cursor.getString(cursor.getColumnIndex("body"));
        info.emotion=cursor.getString(cursor.getColumnIndex("emotion"));
        info.identity = cursor.getString(cursor.getColumnIndex("identity"));

        info.credit = cursor.getString(cursor.getColumnIndex("credit"));
        info.school = cursor.getString(cursor.getColumnIndex("school"));
        info.height = cursor.getString(cursor.getColumnIndex("height"));

        info.edu = cursor.getString(cursor.getColumnIndex("edu"));

        info.career = cursor.getString(cursor.getColumnIndex("career"));

        // The uid is read back as text even though the lookup methods take an int.
        info.uid = cursor.getString(cursor.getColumnIndex("uid"));
        info.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
        info.sex = cursor.getString(cursor.getColumnIndex("sex"));
        info.age = cursor.getString(cursor.getColumnIndex("age"));
        info.nick = cursor.getString(cursor.getColumnIndex("nick"));
        info.sign = cursor.getString(cursor.getColumnIndex("sign"));
        info.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        info.country = cursor.getString(cursor.getColumnIndex("country"));
        info.zone = cursor.getString(cursor.getColumnIndex("zone"));
        info.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        info.avatar_small = cursor.getString(cursor.getColumnIndex("avatar_small"));
        info.avatar_medium = cursor.getString(cursor.getColumnIndex("avatar_medium"));
        info.fansNum = cursor.getString(cursor.getColumnIndex("fansNum"));
        info.modify = cursor.getLong(cursor.getColumnIndex("modify"));

        info.focusNum = cursor.getString(cursor.getColumnIndex("focusnum"));
        info.friend = cursor.getString(cursor.getColumnIndex("friend"));
        info.lock = cursor.getInt(cursor.getColumnIndex("lock"))==1;
        // Photos is read as an integer and turned back into text, so the stored value comes back
        // in its numeric form.
        info.photos = cursor.getInt(cursor.getColumnIndex("photos"))+"";
        info.listen = cursor.getString(cursor.getColumnIndex("listen"));
        info.distance = cursor.getString(cursor.getColumnIndex("distance"));
        info.perfect = cursor.getString(cursor.getColumnIndex("perfect"));
        info.songs = cursor.getString(cursor.getColumnIndex("song"));
        info.symbol = cursor.getInt(cursor.getColumnIndex("symbol"));
        info.tag = cursor.getString(cursor.getColumnIndex("tag"));
        return info;
    }
}

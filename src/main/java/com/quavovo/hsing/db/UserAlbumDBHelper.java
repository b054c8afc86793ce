/*
 * Stores each user's album photos in the user_album table of the shared public database and reads
 * them back. One lazily built instance wraps that database handle. Every public method except
 * deleteExpired first checks that the handle is open, and otherwise returns -1, null or false, or
 * does nothing. Writes go through toContentValues and reads go through cursorToPhoto, which use
 * the same nine columns, so a new column has to be added to both. Inserts and updates stamp modify
 * with the current time, and deleteExpired removes rows by that stamp, so a row's age counts from
 * its last write.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;

public class UserAlbumDBHelper {

    private static UserAlbumDBHelper instance = null;

    private SQLiteDatabase database;

    /**
     * Double-checked lazy creation under the class lock. The first caller's context decides which
     * database handle the singleton keeps from then on.
     */
    public static UserAlbumDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UserAlbumDBHelper.class) {
                if (instance == null) {
                    instance = new UserAlbumDBHelper(context);
                }
            }
        }
        return instance;
    }

    private UserAlbumDBHelper(Context context) {
        database = UDateDbHelperManager.getInstance(context).getPublicDatabase();
    }

    /**
     * 删除大于一周的资源
     */
    public void deleteExpired() {
        if (database != null && database.isOpen()) {
            try {
                // One week in milliseconds: 7*24*60*60*1000 = 604,800,000, and the final 1000L
                // makes the product a long. With now = 1,000,000,000,000 the cutoff is
                // 999,395,200,000, and every row whose modify is at or below it is deleted.
                long maxDay = 7 * 24 * 60 * 60 * 1000L;
                long modify = System.currentTimeMillis() - maxDay;
                String where = "modify <= ?";
                String[] whereArgs = new String[] {String.valueOf(modify)};
                int deleteCount = database.delete("user_album", where,
                                                  whereArgs);
                LogUtil.info("TEST", "delete useralbum over 7 days, count " + deleteCount);
            } catch (Exception e) {
                LogUtil.logWarning("DB", e.toString());
            }
        }
    }

    /**
     * Writes the current time into the caller's Photo before saving, so the passed object is
     * changed. It returns the row id from SQLiteDatabase.insert, which is -1 on a failed insert,
     * the same value the closed-database and null-photo guards return.
     */
    public synchronized long insertPhoto(Photo photo) {
        if (database == null || !database.isOpen())    return -1;
        if (photo == null) return -1;

        long modify = System.currentTimeMillis();
        photo.modify = modify;
        ContentValues cv = toContentValues(photo);
        return database.insert("user_album", null, cv);
    }

    /**
     * Rewrites the stored row of this photo (same uid and id) and stamps modify like insertPhoto.
     * Returns the rows changed, or -1 when the database is closed.
     */
    public synchronized int updatePhoto(Photo photo) {
        if (database == null || !database.isOpen())    return -1;

        photo.modify = System.currentTimeMillis();
        return database.update("user_album", toContentValues(photo), "uid=? and id=?",
                new String[] {String.valueOf(photo.uid), String.valueOf(photo.id)});
    }

    /**
     * Returns the number of rows deleted for the uid and id pair: 0 when none matched, or -1 when
     * the database is closed.
     */
    public synchronized int deletePhoto(int uid, int id) {
        if (database == null || !database.isOpen())    return -1;

        int count = -1;
        String where = "uid=? and id=?";
        String[] whereArgs = new String [] {String.valueOf(uid), String.valueOf(id)};

        count = database.delete("user_album", where, whereArgs);
        return count;
    }

    /**
     * Maps all nine stored fields, id and uid included, so an update rewrites every column of the
     * matched row.
     */
    private ContentValues toContentValues(Photo photo) {
        ContentValues cv = new ContentValues();
        cv.put("id", photo.id);
        cv.put("uid", photo.uid);
        cv.put("path", photo.path);
        cv.put("delete_at", photo.delete_at);
        cv.put("create_at", photo.create_at);
        cv.put("modify", photo.modify);
        cv.put("blurry", photo.blurry);
        cv.put("be_viewend", photo.be_viewend);
        cv.put("be_viewend_count", photo.be_viewend_count);
        return cv;
    }

    /**
     * Removes every album row of one user; the delete count is discarded.
     */
    public synchronized void deleteByUid(int uid) {
        if (database == null || !database.isOpen())    return;

        String where = "uid=?";
        String[] whereArgs = new String[] {String.valueOf(uid)};
        database.delete("user_album", where, whereArgs);
    }

    /**
     * Returns the user's photos newest first by create_at. An empty result, a query error and a
     * closed database all give null rather than an empty list, so callers must check for null.
     */
    public synchronized ArrayList<Photo> getPhotosByUid(int uid) {
        if (database == null || !database.isOpen())    return null;

        Cursor cursor = null;
        ArrayList<Photo> list = new ArrayList<>();
        try {
            String where = "uid=?";
            String[] selectionArgs = new String[] {String.valueOf(uid)};
            String orderBy = "create_at desc";
            cursor = database.query("user_album", null, where, selectionArgs,
                                    null, null, orderBy);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Photo photo = cursorToPhoto(cursor);
                    if (photo != null) {
                        list.add(photo);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logWarning("DB", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list.size() == 0 ? null : list;
    }

    /**
     * Builds a Photo from the cursor's current row by column name, so the cursor must already sit
     * on a row. A null or closed cursor gives null.
     */
    private Photo cursorToPhoto(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }

        int id = cursor.getInt(cursor.getColumnIndex("id"));
        int uid = cursor.getInt(cursor.getColumnIndex("uid"));
        String path = cursor.getString(cursor.getColumnIndex("path"));
        long delete_at = cursor.getLong(cursor.getColumnIndex("delete_at"));
        long create_at = cursor.getLong(cursor.getColumnIndex("create_at"));
        long modify = cursor.getLong(cursor.getColumnIndex("modify"));

        Photo photo = new Photo();
        photo.id = id;
        photo.uid = uid;
        photo.path = path;
        photo.delete_at = delete_at;
        photo.create_at = create_at;
        photo.modify = modify;
        photo.blurry = cursor.getInt(cursor.getColumnIndex("blurry"));
        photo.be_viewend = cursor.getInt(cursor.getColumnIndex("be_viewend"));
        photo.be_viewend_count = cursor.getInt(cursor.getColumnIndex("be_viewend_count"));
        return photo;
    }

    /**
     * True when at least one row matches the uid and id pair; query errors are logged and reported
     * as false.
     */
    public synchronized boolean hasPhoto(int uid, int id) {
        if (database == null || !database.isOpen())    return false;
        Cursor cursor = null;
        try {
            String where = "uid=? and id=?";
            String[] selectionArgs = new String[] {String.valueOf(uid), String.valueOf(id)};

            cursor = database.query("user_album", null, where, selectionArgs,
                                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Returning here still runs the finally block, so the cursor is closed.
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.logWarning("DB", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Inserts each server photo that has no local row yet. The lookup is keyed by the photo's own
     * uid and id, not by the uid argument. The nested hasPhoto and insertPhoto calls re-enter this
     * object's monitor, which works because Java synchronized locks are reentrant.
     */
    public synchronized void insertMissingPhotos(int uid, ArrayList<Photo> serverList) {
        if (database == null || !database.isOpen())    return;

        for (Photo p : serverList) {
            if (!hasPhoto(p.uid, p.id)) {
                insertPhoto(p);
            }
        }
    }
}

/*
 * Stores interaction notices in the notice table of the database from getLoginedDatabase and
 * answers queries over them. Each public operation first calls ensureDatabase and returns -1, an
 * empty list or 0 when the database is null or closed. insertNotice maps Notice fields to columns
 * and cursorToNotice maps the same columns back, so the two must change together. In queryNotices
 * and countUnread, a type of 0 means any type.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class InteractiveNotificationDbHelper {

	public static InteractiveNotificationDbHelper instance;

	public SQLiteDatabase database;

	public InteractiveNotificationDbHelper(Context context) {
		database = UDateDbHelperManager.getInstance(context).getLoginedDatabase();
	}

	/**
	 * Only the context from the first call is used; later calls get the existing instance whatever
	 * context they pass.
	 */
	public static InteractiveNotificationDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (InteractiveNotificationDbHelper.class) {
				if (instance == null) {
					instance = new InteractiveNotificationDbHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Logs and returns false when the database is null or closed; each caller then returns without
	 * touching the table.
	 */
	public final boolean ensureDatabase() {
		final boolean available = database != null && database.isOpen();
		if (!available) {
			LogUtil.error("InteractiveNotificationDbHelper", "db is not available.");
		}
		return available;
	}

	public long insertNotice(Notice notice) {
		if (!ensureDatabase()) {
			return -1;
		}
		LogUtil.debug("InteractiveNotificationDbHelper", "insert imm " + notice.toString());
		ContentValues values = new ContentValues();
		values.put("msg_id", notice.msgId);
		values.put("from_uid", notice.fromUid);
		values.put("to_uid", notice.toUid);
		values.put("read", notice.read);
		values.put("time", notice.time);
		values.put("type", notice.type);
		values.put("comment_id", notice.comment_id);
		values.put("sc_usid", notice.sc_usid);
		values.put("to_sc_id", notice.to_sc_id);
		values.put("heartbeat_type", notice.heartbeat_type);
		values.put("comment_type", notice.comment_type);
		values.put("avatar", notice.avatar);
		// The column is named "nike"; cursorToNotice reads that same name back into nick.
		values.put("nike", notice.nick);
		values.put("content_first", notice.content_first);
		values.put("content_second", notice.content_second);
		values.put("gid", notice.gid);
		values.put("num", notice.num);
		values.put("charm", notice.charm);
		values.put("gift_name", notice.gift_name);
		values.put("window_type", notice.window_type);
		values.put("window_content", notice.window_content);
		// Stored as 1 or 0; cursorToNotice turns only 1 back into true.
		values.put("is_follow", notice.is_follow ? 1 : 0);
		// The insert runs in its own transaction; if insertOrThrow fails, setTransactionSuccessful
		// is skipped and endTransaction rolls the insert back.
		try {
			database.beginTransaction();
			database.insertOrThrow("notice", null, values);
			database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			database.endTransaction();
		}
		return values.size();
	}

	public List<Notice> queryNotices(int type) {
		List<Notice> notices = new ArrayList<Notice>();
		if (!ensureDatabase()) {
			return notices;
		}

		// A type of 0 leaves the selection null and returns notices of every type; otherwise only
		// matching rows are returned, e.g. type 3 binds "3".
		String selection = null;
		String[] selectionArgs = null;
		if (type != 0) {
			String strType = String.valueOf(type);
			selection = "type=?";
			selectionArgs = new String[] { strType };
		}

		Cursor cursor = null;
		try {
			// Ordered by _id descending, so the most recently inserted notice comes first.
			cursor = database.query("notice", null, selection, selectionArgs,
					null, null, "_id desc");
			// With no rows, the empty list is returned; the finally block still closes the cursor.
			if (cursor == null || cursor.getCount() <= 0) {
				return notices;
			}
			while (cursor.moveToNext()) {
				Notice info = cursorToNotice(cursor);
				notices.add(info);
			}
			cursor.close();
		} catch (Exception e) {
			LogUtil.error("DB", e.toString());
		} finally {
			// Closes the cursor when an exception stops the loop before the explicit close.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return notices;
	}

	public int countUnread(int type) {
		if (!ensureDatabase()) {
			return 0;
		}
		String selection;
		String[] selectionArgs;

		// Counts rows whose read is 0; type 0 counts across all types, while type 2 counts only
		// unread notices of type 2.
		if (type != 0) {
			selection = "read=? and type=?";
			selectionArgs = new String[] { String.valueOf(0),
					String.valueOf(type) };
		} else {
			selection = "read=?";
			selectionArgs = new String[] { String.valueOf(0) };
		}
		int unreadCount = 0;
		Cursor cursor = null;
		try {
			cursor = database.query("notice", null, selection,
					selectionArgs, null, null, null);
			unreadCount = cursor.getCount();
		} catch (Exception e) {
			LogUtil.error("DB", e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return unreadCount;
	}

	/**
	 * Expects a cursor holding every notice column, as queryNotices' null projection gives;
	 * is_follow becomes true only when the stored value is 1.
	 */
	public final Notice cursorToNotice(Cursor cursor) {
		Notice notice = new Notice();
		notice.msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
		notice.read = cursor.getInt(cursor.getColumnIndex("read"));
		notice.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
		notice.content_first = cursor.getString(cursor
				.getColumnIndex("content_first"));
		notice.content_second = cursor.getString(cursor
				.getColumnIndex("content_second"));
		notice.nick = cursor.getString(cursor.getColumnIndex("nike"));
		notice.time = cursor.getLong(cursor.getColumnIndex("time"));
		notice.fromUid = cursor.getInt(cursor.getColumnIndex("from_uid"));
		notice.toUid = cursor.getInt(cursor.getColumnIndex("to_uid"));
		notice.type = cursor.getInt(cursor.getColumnIndex("type"));
		notice.toUid = cursor.getInt(cursor.getColumnIndex("to_uid"));
		notice.comment_id = cursor.getInt(cursor.getColumnIndex("comment_id"));
		notice.sc_usid = cursor.getInt(cursor.getColumnIndex("sc_usid"));
		notice.to_sc_id = cursor.getInt(cursor.getColumnIndex("to_sc_id"));
		notice.heartbeat_type = cursor.getInt(cursor
				.getColumnIndex("heartbeat_type"));
		notice.comment_type = cursor.getInt(cursor
				.getColumnIndex("comment_type"));
		notice.gid = cursor.getInt(cursor.getColumnIndex("gid"));
		notice.num = cursor.getInt(cursor.getColumnIndex("num"));
		notice.charm = cursor.getInt(cursor.getColumnIndex("charm"));
		notice.window_type = cursor.getInt(cursor.getColumnIndex("window_type"));
		notice.is_follow = cursor.getInt(cursor.getColumnIndex("is_follow")) == 1 ? true : false;
		notice.gift_name = cursor.getString(cursor.getColumnIndex("gift_name"));
		notice.window_content= cursor.getString(cursor.getColumnIndex("window_content"));
		return notice;
	}

	/**
	 * Marks every notice of the given type as read and returns the rows changed; here type 0
	 * matches only type-0 rows, not all types.
	 */
	public int markReadByType(int type) {
		if (!ensureDatabase()) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("read", 1);
		int rows = database.update("notice", values, "type=?",
				new String[] { String.valueOf(type) });
		return rows;
	}
	
	/**
	 * Sets is_follow on type-3 notices from uid and returns the rows changed, or 0 on an exception
	 * or an unavailable database.
	 */
	public int updateFollow(int uid, int followStatus) {
		if (!ensureDatabase()) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("is_follow", followStatus);
		int rows = 0;
		try {
			rows = database.update("notice", values, "type=? and from_uid=?",
					new String[] { String.valueOf(3), String.valueOf(uid) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}
}

/*
 * Stores and reads login accounts in the account table of the public database that
 * UDateDbHelperManager supplies. A single shared helper is created through getInstance. Every
 * public operation is synchronized and first checks that the database is open; if it is not, the
 * operation returns -1, 0 or null and does not touch the handle. GTAccount objects become rows
 * through toContentValues and come back through cursorToAccount, which both map the same six
 * columns. getLatest returns the row with the highest login_timestamp.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.utils.LogUtil;

public class AccountDbHelper {
    /**
     * Shared helper, created on the first getInstance call and cleared by resetInstance.
     */
    private static AccountDbHelper instance;
    private final String TAG = "AccountDbHelper";
    /**
     * Handle taken once in the constructor and never reopened, so if it is later closed every
     * operation falls back to its unavailable result.
     */
    private SQLiteDatabase db;

    private AccountDbHelper(Context context) {
        db = UDateDbHelperManager.getInstance(context).getPublicDatabase();
    }

    /**
     * The context passed on the first call decides the database. Contexts passed on later calls
     * are ignored until resetInstance clears the helper.
     */
    public static AccountDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountDbHelper.class) {
                if (instance == null) {
                    instance = new AccountDbHelper(context);
                }
            }
        }
        return instance;
    }

    // 还原单例状态
    public void resetInstance() {
        // The next getInstance builds a fresh helper that fetches the public database again from
        // the manager. Callers still holding the old helper keep using its handle.
        instance = null;
    }
    /**
     * 类型转换 --
     */
    private ContentValues toContentValues(GTAccount account) {
        // Writes all six columns, uid included, so update also rewrites uid with the same value it
        // matches on.
        ContentValues values = new ContentValues();
        values.put("uid", account.id);
        values.put("country_code", account.countryCode);
        values.put("number", account.number);
        values.put("password", account.password);
        values.put("login_timestamp", account.loginTimestamp);
        values.put("login_type", account.loginType);
        return values;
    }

    /**
     * Reads whichever row the cursor is currently on, so the caller must first move it onto a row,
     * as getByUid and getLatest do with moveToNext.
     */
    private GTAccount cursorToAccount(Cursor cursor) {
        // judge for NPE
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        int uid = cursor.getInt(cursor.getColumnIndex("uid"));
        int countryCode = cursor.getInt(cursor.getColumnIndex("country_code"));
        String number = cursor.getString(cursor.getColumnIndex("number"));
        String hashPassword = cursor.getString(cursor.getColumnIndex("password"));
        long loginTimestamp = cursor.getLong(cursor.getColumnIndex("login_timestamp"));
        int loginType = cursor.getInt(cursor.getColumnIndex("login_type"));
        GTAccount account = new GTAccount();
        account.id = uid;
        account.countryCode = countryCode;
        account.number = number;
        account.password = hashPassword;
        account.loginTimestamp = loginTimestamp;
        account.loginType = loginType;
        return account;
    }

    /**
     * 数据库操作
     */
    public synchronized long insert(GTAccount account) {
        if (!isDbAvailable()) {
            return -1;
        }
        ContentValues values =  toContentValues(account);
        // Returns the new row id, or -1 if SQLite reports an error; -1 is also returned above when
        // the database is unavailable.
        return db.insert("account", null, values);
    }

    public synchronized int update(GTAccount account) {
        if (!isDbAvailable()) {
            return 0;
        }
        ContentValues values = toContentValues(account);
        // Returns the number of rows whose uid matches. 0 means either that no row exists yet for
        // this account or that the database was unavailable, and no row is inserted in either
        // case.
        return db.update("account", values, "uid=?", new String[]{String.valueOf(account.id)});
    }

    public synchronized int clearPassword(int id) {
        LogUtil.info(TAG, "clear password uid " + id);
        if (!isDbAvailable()) {
            return 0;
        }
        ContentValues values = new ContentValues();
        // Only the password column is overwritten; the account row and its other columns stay in
        // place.
        values.put("password", "");
        return db.update("account", values, "uid=?", new String[]{String.valueOf(id)});
    }

    public synchronized GTAccount getByUid(int uid) {
        if (!isDbAvailable()) {
            return null;
        }
        GTAccount account = null;

        StringBuffer stringBuffer = new StringBuffer();
        // query sql
        stringBuffer.append("select * from ").append("account").append(" where ").append("uid").append(" =?");

        // 游标
        Cursor cursor = db.rawQuery(stringBuffer.toString(), new String[]{String.valueOf(uid)});
        // judge for NPE
        if (cursor == null) {
            return null;
        }
        // judge for count
        if (cursor.getCount() < 1) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return account;
        }
        // Moves from before the first row onto the first row; only that row is read, even if
        // several rows share the uid.
        cursor.moveToNext();
        account = cursorToAccount(cursor);
        cursor.close();
        return account;
    }

    // get latest
    public synchronized GTAccount getLatest() {
        if (!isDbAvailable()) {
            return null;
        }
        GTAccount result = null;

        // Sorting by login_timestamp in descending order with limit 1 gives the account with the
        // largest timestamp, for example 1700 over 1500. Rows with equal timestamps come back in
        // no set order.
        StringBuffer stringBuffer = new StringBuffer();
        // query sql
        stringBuffer.append("select * from ").append("account").append(" order by ").append("login_timestamp").append(" desc limit 1");

        // 游标
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(stringBuffer.toString(), new String[]{});
            // judge for NPE
            if (cursor == null) {
                return null;
            }
            // judge for count
            if (cursor.getCount() < 1) {
                return null;
            }
            cursor.moveToNext();
            result = cursorToAccount(cursor);
        } catch (Exception e) {
            // Query and read errors are logged and leave result null. The finally block still
            // closes the cursor, including on the early returns above.
            LogUtil.logWarning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    // check db status
    private boolean isDbAvailable() {
        // Logs a warning on every failed check, so each call made while the database is closed
        // leaves one log line.
        boolean flag = true;

        if (db == null || !db.isOpen()) {

            flag = false;

        }

        if (!flag) {
            LogUtil.logWarning(TAG, "db is not available.");
        }

        return flag;
    }

}

/*
 * Singleton holder for the database handle of the logged-in account, which is fetched once when
 * the helper is built. resetInstance clears the static reference, so the next getInstance builds a
 * new helper and fetches the logged-in database again.
 */
package com.quavovo.hsing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class UserTransactionDBHelper {


    private static UserTransactionDBHelper instance = null;

    private SQLiteDatabase database;

    public static UserTransactionDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UserTransactionDBHelper.class) {
                if (instance == null) {
                    instance = new UserTransactionDBHelper(context);
                }
            }
        }
        return instance;
    }


    public UserTransactionDBHelper(Context context) {
        database = UDateDbHelperManager.getInstance(context).getLoginedDatabase();
    }

    public void resetInstance() {
        instance = null;
    }

}

/*
 * Wraps a Context so that database files live in the directory returned by FileUtil.getDbDir
 * rather than the app's default database folder. Both openOrCreateDatabase overloads end at the
 * static SQLiteDatabase.openOrCreateDatabase on that redirected path.
 */
package com.quavovo.hsing.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.utils.FileUtil;

import java.io.File;

/**
 * The type Db context.
 *
 */
public class DbContext extends ContextWrapper {

    /**
     * Instantiates a new Db context.
     *
     * @param context the context
     */
    public DbContext(Context context) {
        super(context);
    }

    @Override
    public File getDatabasePath(String name) {
        return new File(FileUtil.getDbDir(), name);
    }

    @Override
    public android.database.sqlite.SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Delegates to the four-argument overload with a null error handler.
        return openOrCreateDatabase(name, mode, factory, null);
    }

    @Override
    public android.database.sqlite.SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // The mode and factory arguments are not passed on. The database is opened with a null
        // cursor factory and only the given error handler.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), null, errorHandler);
    }

}

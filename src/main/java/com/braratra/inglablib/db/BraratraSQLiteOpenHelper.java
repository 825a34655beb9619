package com.braratra.inglablib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * An abstract class as a handler to open and maintain a database. Database is
 * not created or opened until a method calls to {@link #getWritableDatabase()}
 * or {@link #getReadableDatabase()}
 *
 */
public abstract class BraratraSQLiteOpenHelper extends SQLiteOpenHelper {

    public static final String SQL_ON_FOREIGN_KEY = "PRAGMA foreign_keys=ON;";

    public static final String SQL_SYNC_MODE_NORMAL = "PRAGMA synchronous=1";

    protected Context context;

    /**
     * Static, so it holds the handle most recently returned by {@link #openDatabase()} on any
     * helper instance or subclass.
     */
    protected static SQLiteDatabase sqLiteDatabase;

    public BraratraSQLiteOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
        this.context = context;
    }

    public BraratraSQLiteOpenHelper(Context context, String name, int version,
                                  SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs on every open, after the framework's open handling and before the subclass hook.
        // synchronous=1 is SQLite's NORMAL level.
        db.execSQL(SQL_SYNC_MODE_NORMAL);
        onOpenDb(db);
    }

    public abstract void onOpenDb(SQLiteDatabase db);

    @Override
    public void onCreate(SQLiteDatabase db) {
        onCreateDb(db);
    }

    public abstract void onCreateDb(SQLiteDatabase db);

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("ACME", "Upgrading database from version " + oldVersion + " to version " + newVersion
                + " WARNING: All data will be deleted");
        // Only logs. Any migration or data loss is decided by onUpgradeDb.
        onUpgradeDb(db, oldVersion, newVersion);
    }

    public abstract void onUpgradeDb(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Recreates the tables by running {@link #onCreate(SQLiteDatabase)} again.
     */
    public void recreateTable(SQLiteDatabase db) {
        onCreate(db);
    }

    /**
     * Returns this helper's own writable handle, which the framework caches while it stays open,
     * and stores it in the shared field.
     */
    public SQLiteDatabase openDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        sqLiteDatabase = db;
        return db;
    }

    public Context getContext() {
        return context;
    }
}

/*
 * Opens the app database under its shared name and version and keeps a Contacts table of names and
 * telephone numbers in it. SQLiteOpenHelper calls onCreate when the database file is first
 * created. It calls onUpgrade when the stored version is lower than DATABASE_VERSION, and
 * onUpgrade discards every contact by dropping and recreating the table.
 */
package com.solvotra.tcmaps.db.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solvotra.tcmaps.MyApplication;

public class ContactSchema extends SQLiteOpenHelper {

	/**
	 * Both values come from MyApplication, so raising DB_VERSION triggers onUpgrade in this
	 * helper.
	 */
	public final static String DATABASE_NAME = MyApplication.DB_NAME;
	public final static int DATABASE_VERSION = MyApplication.DB_VERSION;
	public static final String TABLE_NAME = "Contacts";
	public static final String COL_ID = "_id";
	public static final String COL_NAME = "name";
	public static final String COL_TEL = "telephone_no";

	/**
	 * Has no IF NOT EXISTS, so running it while the table exists throws. recreateTable drops the
	 * table first for that reason.
	 */
	private static final String SQL_CREATE_DB = "CREATE TABLE " + TABLE_NAME
			+ "(" + COL_ID + " integer primary key autoincrement, " + COL_NAME
			+ " text not null, " + COL_TEL + " text not null);";
	private static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public ContactSchema(Context c) {
		super(c, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_DB);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("TESTAPP", "Upgrading database from version " + oldVersion + " to version " + newVersion + " WARNING: All data will be deleted");
		recreateTable(db);
	}

	/**
	 * Public, so callers can wipe the contacts outside an upgrade. The drop must come before the
	 * create, or the create statement fails.
	 */
	public void recreateTable(SQLiteDatabase db) {
		db.execSQL(SQL_DROP_DB);
		this.onCreate(db);
	}
}

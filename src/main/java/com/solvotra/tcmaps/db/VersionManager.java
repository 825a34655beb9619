/*
 * Brings the local SQLite schema and cached sync state up to the DB_VERSION target, one version
 * step at a time. A single lazily created instance holds a FileUtil that serves as the preference
 * store. checkAndProcessOnDbVersion reads the stored "database version" preference and calls
 * startToUpdateDb for every later version up to the target. startToUpdateDb sends each version to
 * its handler and records that handler's result under "has new db update". Handlers alter tables,
 * empty them, or drop and recreate them, and most also delete the sync preferences for the
 * affected data.
 */
package com.solvotra.tcmaps.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.util.FileUtil;

public class VersionManager {

	/**
	 * Target version; the upgrade loop runs up to and including this value.
	 */
	private static final int DATABASE_VERSION = MyApplication.DB_VERSION;

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static VersionManager versionManager;
	private Context context;
	/**
	 * Static, yet assigned in the constructor. Because getInstance builds the object only once,
	 * this holds the FileUtil for the first context passed in.
	 */
	private static FileUtil fileUtil;

	private VersionManager(Context context) {
		fileUtil = FileUtil.getInstance(context);
		this.context = context;
	}

	/**
	 * Creates the instance lazily. The context from the first call is kept and any later context
	 * is ignored.
	 */
	public static VersionManager getInstance(Context context) {
		if (versionManager == null) {
			versionManager = new VersionManager(context);
		}
		return versionManager;
	}

	public void checkAndProcessOnDbVersion(SQLiteDatabase db) {
		// Defaults to 1 when nothing is stored, so a first run tries every version from 2 upward.
		// The cast assumes the stored value is an Integer.
		int currentVersion = (Integer) fileUtil.getPreference("database version", 1);
		int latestVersion = DATABASE_VERSION;

		Log.d("NISSAN", "recursively updating db... " + currentVersion + " : " + latestVersion);
		// Runs each version after the stored one in ascending order. With stored 5 and target 8 it
		// runs 6, 7 and 8. With stored equal to or above the target, nothing runs.
		for (int i = currentVersion + 1; i <= latestVersion; i++) {
			startToUpdateDb(i, db);
		}
	}

	/**
	 * Versions without a case, such as 2 or 10 through 24, do nothing but still write false below.
	 */
	private void startToUpdateDb(int version, SQLiteDatabase db) {
		boolean hasNewUdpate = false;
		switch (version) {
		case 3:
			hasNewUdpate = processVersion3(db);
			break;
		case 4:
			hasNewUdpate = processVersion4(db);
			break;
		case 5:
			hasNewUdpate = processVersion5(db);
			break;
		case 6:
			hasNewUdpate = processVersion6(db);
			break;
		case 7:
			hasNewUdpate = processVersion7(db);
			break;
		case 8:
			hasNewUdpate = processVersion8(db);
			break;
		case 9:
			hasNewUdpate = processVersion9(db);
			break;
		case 25:
			hasNewUdpate = processVersion25(db);
			break;
		case 26:
			hasNewUdpate = processVersion26(db);
			break;
		case 27:
			hasNewUdpate = processVersion27(db);
			break;
		default:
			break;
		}
		// Overwritten on every step, so after the loop it reflects only the last version handled.
		// If 25 returns true and the loop then reaches 26, the value 26 returns is what remains.
		fileUtil.savePreference("has new db update", hasNewUdpate);
	}

	/**
	 * Log-only step; returning false records that no new update was made.
	 */
	private boolean processVersion3(SQLiteDatabase db) {
		Log.d("NISSAN", "processing version 3");

		return false;
	}

	private boolean processVersion4(SQLiteDatabase db) {
		Log.d("NISSAN", "processing version 4");

		return false;
	}

	private boolean processVersion5(SQLiteDatabase db) {
		Log.d("NISSAN", "processing version 5");
		// recreate stock info tables and reset their sync state

		try {
			// Dropping first discards all existing rows, so the creates below always build these
			// exact columns. The region table differs from the normal one only by its branch
			// column.
			db.execSQL("DROP TABLE IF EXISTS stockinfo_normal_detailses");
			db.execSQL("DROP TABLE IF EXISTS stockinfo_region_detailses");
			// Both tables reference stockinfo_cars with ON DELETE CASCADE. Deleting a car then
			// removes its detail rows, but only when SQLite foreign keys are enabled on the
			// connection.
			db.execSQL("CREATE TABLE IF NOT EXISTS stockinfo_normal_detailses (_id INTEGER PRIMARY KEY AUTOINCREMENT, car_id INTEGER NOT NULL, product_config_id INTEGER, color_id INTEGER, color_name TEXT, color_code TEXT, location TEXT, qty INTEGER, etd INTEGER, threshold TEXT, FOREIGN KEY(car_id) REFERENCES stockinfo_cars(_id) on delete cascade);");
			db.execSQL("CREATE TABLE IF NOT EXISTS stockinfo_region_detailses (_id INTEGER PRIMARY KEY AUTOINCREMENT, car_id INTEGER NOT NULL, product_config_id INTEGER, color_id INTEGER, color_name TEXT, color_code TEXT, location TEXT, qty INTEGER, etd INTEGER, branch TEXT, threshold TEXT, FOREIGN KEY(car_id) REFERENCES stockinfo_cars(_id) on delete cascade);");
		} catch (Exception e) {
			// A SQL failure is only logged; the preferences are still cleared and the method still
			// returns true.
			Log.e("NISSAN", "Process Version 5 Exception: " + e.getMessage());
		}

		// Sync preferences are removed whether or not the table work above succeeded.
		fileUtil.deletePreference("stockinfo firstsync");
		fileUtil.deletePreference("stockinfo lastsync date");
		fileUtil.deletePreference("stockinfo by location lastsync date");
		fileUtil.deletePreference("stockinfo by region lastsync date");

		return true;
	}

	private boolean processVersion6(SQLiteDatabase db) {
		Log.d("NISSAN", "processing version 6");

		// Uses the two-argument overload, deleting the lastsyncdate key within the store named
		// TCHONGPORTAL.
		fileUtil.deletePreference("TCHONGPORTAL", "lastsyncdate");

		return true;
	}

	private boolean processVersion7(SQLiteDatabase db) {
		Log.d("NISSAN", "processing version 7");
		// new column title added.

		String sql = "ALTER TABLE notifications ADD title TEXT";
		// This call has no try. If notifications already has a title column, SQLite throws and the
		// exception leaves checkAndProcessOnDbVersion, so later versions in that run are skipped.
		db.execSQL(sql);

		return true;
	}

	private boolean processVersion8(SQLiteDatabase db) {
		Log.d("NISSAN", "processing version 8");

		// Empties every pricelist table while keeping its structure, then clears the pricelist
		// sync preferences.
		String sql = "delete from pricelist_models";
		db.execSQL(sql);

		sql = "delete from pricelist_variants";
		db.execSQL(sql);

		sql = "delete from pricelist_regions";
		db.execSQL(sql);

		sql = "delete from pricelist_ownertypes";
		db.execSQL(sql);

		sql = "delete from pricelist_finishes";
		db.execSQL(sql);

		sql = "delete from pricelists";
		db.execSQL(sql);

		sql = "delete from pricelists_accessories";
		db.execSQL(sql);

		fileUtil.deletePreference("pricelist firstsync");
		fileUtil.deletePreference("pricelist lastsync date");

		return true;
	}

	/**
	 * Repeats the version 8 clean-up exactly, so an upgrade that passes through both versions
	 * empties the pricelist tables twice.
	 */
	public boolean processVersion9(SQLiteDatabase db) {
		Log.d("NISSAN", "processing version 9");

		String sql = "delete from pricelist_models";
		db.execSQL(sql);

		sql = "delete from pricelist_variants";
		db.execSQL(sql);

		sql = "delete from pricelist_regions";
		db.execSQL(sql);

		sql = "delete from pricelist_ownertypes";
		db.execSQL(sql);

		sql = "delete from pricelist_finishes";
		db.execSQL(sql);

		sql = "delete from pricelists";
		db.execSQL(sql);

		sql = "delete from pricelists_accessories";
		db.execSQL(sql);

		fileUtil.deletePreference("pricelist firstsync");
		fileUtil.deletePreference("pricelist lastsync date");

		return true;
	}

	public boolean processVersion25(SQLiteDatabase db) {
		Log.d("NISSAN", "processing version 10");
		// Fetches one row only so the cursor's column names can be inspected.
		String existCheck = "SELECT * FROM transactions LIMIT 1";
		Cursor c = db.rawQuery(existCheck, null);

		// The column is added only when the table has at least one row and that row lacks
		// registration_date. An empty table takes the else branch and is left unchanged.
		if (c.moveToFirst() && c.getColumnIndex("registration_date") == -1) {

			System.out.println("processing version 10--column does not exist");

			// add new field
			String sql = "ALTER TABLE transactions ADD registration_date TEXT";
			try {
				// A failing ALTER is printed and swallowed, so the upgrade goes on to the next
				// version.
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			System.out.println("processing version 10--column  exist");

		}
		// Both branches reach this point, so the transaction sync preferences are cleared and true
		// is returned either way.
		c.close();

		fileUtil.deletePreference("transaction firstsync");
		fileUtil.deletePreference("transaction lastsync date");

		return true;
	}

	public boolean processVersion26(SQLiteDatabase db) {
		Log.d("NISSAN", "processing version 26");
		String existCheck = " PRAGMA table_info(transactions)";

		Cursor c = db.rawQuery(existCheck, null);

		if (c.moveToFirst() && c.getColumnIndex("registration_date") == -1) {

			System.out.println("processing version 26--column does not exist");

			// add new field
			String sql = "ALTER TABLE transactions ADD registration_date TEXT";
			try {
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			System.out.println("processing version 26--column  exist");

		}
		c.close();

		// The transaction sync preferences are cleared on every path, as in version 25.
		fileUtil.deletePreference("transaction firstsync");
		fileUtil.deletePreference("transaction lastsync date");

		return true;
	}

	public boolean processVersion27(SQLiteDatabase db) {
		Log.d("NISSAN", "processing version 27");
		String existCheck = " PRAGMA table_info(interests)";

		Cursor c = db.rawQuery(existCheck, null);

		// Same pattern as version 26, applied to the interests table and an is_deleted integer
		// column.
		if (c.moveToFirst() && c.getColumnIndex("is_deleted") == -1) {

			System.out.println("processing version 27--column does not exist");

			// add new field
			String sql = "ALTER TABLE interests ADD is_deleted INTEGER";
			try {
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			System.out.println("processing version 27--column  exist");

		}
		c.close();

		// Clears the interest sync preferences whether or not the column was added.
		fileUtil.deletePreference("interest firstsync");
		fileUtil.deletePreference("interest lastsync date");

		return true;
	}

}

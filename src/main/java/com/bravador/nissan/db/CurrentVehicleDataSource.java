/*
 * Stores vehicle make rows (code, name, sort order) in the local SQLite table "makers" and reads
 * them back as CurrentVehicle beans. getInstance hands out one shared instance, which uses the
 * DbHelper singleton to open and close connections. cursorToBean and beanToContentValues map
 * between rows and beans, findBean filters by code, and saveBean upserts an array by calling
 * findBean for each bean. Methods that take a SQLiteDatabase use it as given and leave closing and
 * transactions to the caller; when passed null they open and close their own connection.
 */
package com.bravador.nissan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravador.nissan.domain.CurrentVehicle;

import java.util.ArrayList;
import java.util.List;

// Get Current Vehicle
public class CurrentVehicleDataSource {

	public static final String VEHICLE_COL_CODE = "idtMake";
	public static final String VEHICLE_COL_NAME = "makeName";
	public static final String VEHICLE_COL_SORT_ORDER = "sortOrder";
	/**
	 * This column order matches the create statement, so the positional reads in cursorToBean work
	 * both for query results and for SELECT *.
	 */
	public static final String[] VEHICLE_ALL_COLS = new String[] {VEHICLE_COL_CODE, VEHICLE_COL_NAME, VEHICLE_COL_SORT_ORDER};
	public static final String TBL_CURRENT_VEHICLE = "makers";
	public static final String TBL_CURRENT_VEHICLE_CREATE= "create table " + TBL_CURRENT_VEHICLE
			+ "(" + VEHICLE_COL_CODE + " int not null, "
			+ VEHICLE_COL_NAME + " text not null, "
			+ VEHICLE_COL_SORT_ORDER + " int)";

	private Context context;
	/**
	 * Created lazily by getInstance and reused afterwards, so the Context from the first call is
	 * the one kept.
	 */
	private static CurrentVehicleDataSource currentVehicleDataSource = null;
	private DbHelper dbHelper;

	public static CurrentVehicleDataSource getInstance(Context context) {
		if(currentVehicleDataSource == null) {
			currentVehicleDataSource = new CurrentVehicleDataSource(context);	
		}
		return currentVehicleDataSource;
	}

	private CurrentVehicleDataSource(Context context) {
		this.context = context;
		dbHelper = DbHelper.getInstance(context);
	}

	/**
	 * Reads by position: 0 is code, 1 is name, 2 is sort order. The cursor must already sit on a
	 * row with its columns in VEHICLE_ALL_COLS order.
	 */
	public CurrentVehicle cursorToBean(Cursor cursor) {
		CurrentVehicle obj = new CurrentVehicle();
		obj.setCode(cursor.getInt(0));
		obj.setName(cursor.getString(1));
		obj.setSortOrder(cursor.getInt(2));
		return obj;
	}

	/**
	 * Updates pass false so the code column, which the WHERE clause matches on, is not rewritten;
	 * inserts pass true so the new row gets its code.
	 */
	private ContentValues beanToContentValues(CurrentVehicle obj, boolean includeprikey) {
		ContentValues dbContentVals = new ContentValues();
		if(includeprikey) {
			dbContentVals.put(VEHICLE_COL_CODE, obj.getCode());
		}
		dbContentVals.put(VEHICLE_COL_NAME, obj.getName());
		dbContentVals.put(VEHICLE_COL_SORT_ORDER, obj.getSortOrder());
		return dbContentVals;
	}

	public int count() {
		int count = 0;
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + TBL_CURRENT_VEHICLE, null);
		// count(*) yields exactly one row, so the loop reads it once; count stays 0 only if no row
		// comes back.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			count = cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.closeDatabase(db);
		return count;
	}

	public ArrayList<CurrentVehicle> findBean(CurrentVehicle criteria, SQLiteDatabase db) {

		ArrayList<CurrentVehicle> arr = new ArrayList<CurrentVehicle>();
		StringBuffer selectionB = new StringBuffer();
		ArrayList<String> crivals = new ArrayList<String>();

		// A null criteria leaves the selection and arguments null, so every row is returned.
		// Otherwise the code is bound as a string argument to "idtMake = ?".
		if (criteria != null) {
			crivals.add(String.valueOf(criteria.getCode()));
			if (selectionB.length() > 0) {
				selectionB.append(" and ");
			}
			selectionB.append(VEHICLE_COL_CODE + " = ?");
		}

		String selection = null;
		
		if (selectionB.length() > 0) {
			selection = selectionB.toString();
		}

		boolean useintdb = true;
		SQLiteDatabase intdb = null;
		// A db passed in by the caller is not closed here, so it can stay open for the caller's
		// own work; only a connection opened here goes back to closeDatabase.
		if (db != null) {
			intdb = db;
			useintdb = false;
		} else {
			intdb = dbHelper.openDatabase();
		}
		Cursor cursor = intdb.query(
				TBL_CURRENT_VEHICLE,
				VEHICLE_ALL_COLS,
				selection,
				crivals.size() > 0 ? crivals.toArray(new String[crivals.size()]) : null,
						null,
						null,
						null);
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop adds
		// nothing and the method returns an empty list.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			arr.add(cursorToBean(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		if (useintdb) {
			dbHelper.closeDatabase(intdb);
		}
		return arr;
	}

	public void saveBean(CurrentVehicle[] beanArr, SQLiteDatabase db) throws Exception {

		// Nothing to save
		if (beanArr == null || beanArr.length == 0) {
			return;
		}
		boolean useintdb = true;
		SQLiteDatabase intdb = null;
		if (db != null) {
			intdb = db;
			useintdb = false;
		} else {
			intdb = dbHelper.openDatabase();
		}
		// Begin transaction if not using db from param
		if (useintdb) {
			intdb.beginTransaction();	
		}
		try {
			CurrentVehicle criteria = new CurrentVehicle();
			ArrayList<CurrentVehicle> dbBeans;
			for (CurrentVehicle bean : beanArr) {
				// One criteria bean is reused, and only its code changes each time round. Each
				// lookup runs on intdb, so it sees rows inserted earlier in the same loop: a code
				// that appears twice in the array is inserted once and then updated.
				criteria.setCode(bean.getCode());
				dbBeans = findBean(criteria, intdb);

				// Update if exist
				if ((dbBeans != null && dbBeans.size() > 0)) {
					ContentValues dbContentVals = beanToContentValues(bean, false);
					intdb.update(TBL_CURRENT_VEHICLE, dbContentVals, VEHICLE_COL_CODE + " = '" + bean.getCode() + "'", null);	
				}				
				// Else insert
				else {
					ContentValues dbContentVals = beanToContentValues(bean, true);
					intdb.insertOrThrow(TBL_CURRENT_VEHICLE, null, dbContentVals);	
				}
			}
			// The transaction is marked successful only after every bean is written. If any update
			// or insert throws, endTransaction in finally rolls back everything this call wrote.
			if (useintdb) {
				intdb.setTransactionSuccessful();
			}

		} catch (Exception ex) {
			// The exception is rethrown unchanged, so the caller sees the original failure after
			// finally has ended the transaction and closed the connection.
			throw ex;
		} finally {
			// When the caller supplied the db, no transaction was begun here, so nothing is ended
			// or closed.
			if (useintdb) {
				intdb.endTransaction();
				dbHelper.closeDatabase(intdb);
			}
		}

	}

	public List<CurrentVehicle> getAllCurrentVehicle() {
		SQLiteDatabase db = dbHelper.openDatabase();
		List<CurrentVehicle> currentVehicles = new ArrayList<CurrentVehicle>();

		String query = "SELECT * FROM " + TBL_CURRENT_VEHICLE;
		Cursor cursor = db.rawQuery(query, null);
		// The getCount check stops the do-while from reading an empty cursor. Rows come back in
		// table order, because the query does not sort by sortOrder.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				currentVehicles.add(cursorToBean(cursor));
			} while (cursor.moveToNext());
		}	
		cursor.close();
		dbHelper.closeDatabase(db);
		return currentVehicles;
	}

}

/*
 * Keeps a lookup table of lost-customer reasons (code and name) in the SQLite table "customerlost"
 * and turns its rows into CustomerLost beans. getInstance hands out one shared instance, which
 * gets connections from the DbHelper singleton. findBean selects by code, and saveBean uses
 * findBean to choose between update and insert for each bean in an array. findBean and saveBean
 * either use a caller's open database as given or open, and later close, their own.
 */
package com.bravador.nissan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravador.nissan.domain.CustomerLost;

import java.util.ArrayList;
import java.util.List;

public class CustomerLostDataSource {

	public static final String CUSTOMERLOST_COL_CODE = "idtCustomerReasonLost";
	public static final String CUSTOMERLOST_COL_NAME = "name";

	/**
	 * Both findBean and SELECT * in getAllSaleLost return columns in this order, which
	 * cursorToBean relies on.
	 */
	public static final String[] CUSTOMERLOST_ALL_COLS = new String[] {CUSTOMERLOST_COL_CODE, CUSTOMERLOST_COL_NAME};
	public static final String TBL_CUSTOMER_LOST = "customerlost";
	public static final String TBL_CUSTOMERLOST_CREATE = "create table " + TBL_CUSTOMER_LOST
			+ "(" + CUSTOMERLOST_COL_CODE + " text, " 
			+ CUSTOMERLOST_COL_NAME + " text)";

	private Context context;
	/**
	 * Created on the first getInstance call and reused from then on; later Context arguments are
	 * ignored.
	 */
	private static CustomerLostDataSource customerLostDataSource = null;
	private DbHelper dbHelper;

	public static CustomerLostDataSource getInstance(Context context) {
		if(customerLostDataSource == null) {
			customerLostDataSource = new CustomerLostDataSource(context);	
		}
		return customerLostDataSource;
	}

	private CustomerLostDataSource(Context context) {
		this.context = context;
		dbHelper = DbHelper.getInstance(context);
	}

	/**
	 * The code column is declared text but is read with getInt, so SQLite converts the stored
	 * value; index 1 holds the name.
	 */
	public CustomerLost cursorToBean(Cursor cursor) {
		CustomerLost obj = new CustomerLost();
		obj.setCode(cursor.getInt(0));
		obj.setName(cursor.getString(1));
		return obj;
	}

	/**
	 * Passing false leaves out the code column, so an update changes only the name of the row that
	 * matched.
	 */
	private ContentValues beanToContentValues(CustomerLost obj, boolean includeprikey) {
		ContentValues dbContentVals = new ContentValues();
		if(includeprikey) {
			dbContentVals.put(CUSTOMERLOST_COL_CODE, obj.getCode());
		}
		dbContentVals.put(CUSTOMERLOST_COL_NAME, obj.getName());
		return dbContentVals;
	}

	public int count() {
		int count = 0;
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + TBL_CUSTOMER_LOST, null);
		// The single count(*) row is read once; an empty table gives 0.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			count = cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.closeDatabase(db);
		return count;
	}
	
	public ArrayList<CustomerLost> findBean(CustomerLost criteria, SQLiteDatabase db) {

		ArrayList<CustomerLost> arr = new ArrayList<CustomerLost>();
		StringBuffer selectionB = new StringBuffer();
		ArrayList<String> crivals = new ArrayList<String>();

		// With a criteria, the code becomes the one bound argument of "idtCustomerReasonLost = ?";
		// a null criteria selects the whole table.
		if (criteria != null) {
			crivals.add(String.valueOf(criteria.getCode()));
			if (selectionB.length() > 0) {
				selectionB.append(" and ");
			}
			selectionB.append(CUSTOMERLOST_COL_CODE + " = ?");
		}

		String selection = null;
		
		if (selectionB.length() > 0) {
			selection = selectionB.toString();
		}

		boolean useintdb = true;
		SQLiteDatabase intdb = null;
		// Only a connection opened in this method is closed here; a db passed in stays open for
		// the caller.
		if (db != null) {
			intdb = db;
			useintdb = false;
		} else {
			intdb = dbHelper.openDatabase();
		}
		Cursor cursor = intdb.query(
				TBL_CUSTOMER_LOST,
				CUSTOMERLOST_ALL_COLS,
				selection,
				crivals.size() > 0 ? crivals.toArray(new String[crivals.size()]) : null,
						null,
						null,
						null);
		// When no rows match, moveToFirst lands after the last row and the method returns an empty
		// list.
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

	public void saveBean(CustomerLost[] beanArr, SQLiteDatabase db) throws Exception {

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
			CustomerLost criteria = new CustomerLost();
			ArrayList<CustomerLost> dbBeans;
			for (CustomerLost bean : beanArr) {
				// The same criteria object is refilled with each bean's code, and the lookup runs
				// on intdb so rows written earlier in this loop count as existing.
				criteria.setCode(bean.getCode());
				dbBeans = findBean(criteria, intdb);

				// Update if exist
				if ((dbBeans != null && dbBeans.size() > 0)) {
					// The WHERE clause puts the code in quotes, matching the text type of the code
					// column.
					ContentValues dbContentVals = beanToContentValues(bean, false);
					intdb.update(TBL_CUSTOMER_LOST, dbContentVals, CUSTOMERLOST_COL_CODE + " = '" + bean.getCode() + "'", null);	
				}				
				// Else insert
				else {
					ContentValues dbContentVals = beanToContentValues(bean, true);
					intdb.insertOrThrow(TBL_CUSTOMER_LOST, null, dbContentVals);	
				}
			}
			// This is reached only if every bean was saved. Otherwise endTransaction in finally
			// rolls back all of this call's writes.
			if (useintdb) {
				intdb.setTransactionSuccessful();
			}

		} catch (Exception ex) {
			throw ex;
		} finally {
			// A caller-supplied db had no transaction started here, so it is neither ended nor
			// closed.
			if (useintdb) {
				intdb.endTransaction();
				dbHelper.closeDatabase(intdb);
			}
		}

	}

	public List<CustomerLost> getAllSaleLost() {
		SQLiteDatabase db = dbHelper.openDatabase();
		List<CustomerLost> provinces = new ArrayList<CustomerLost>();

		String query = "SELECT * FROM " + TBL_CUSTOMER_LOST;
		Cursor cursor = db.rawQuery(query, null);
		// Rows are read only when the cursor is not empty, because the do-while reads before it
		// checks moveToNext; the result is in table order.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				provinces.add(cursorToBean(cursor));
			} while (cursor.moveToNext());
		}	
		cursor.close();
		dbHelper.closeDatabase(db);
		return provinces;
	}

}

/*
 * Saves and loads lead status records (code, name, acronym and color) in the SQLite table
 * "leadstatus" as CustomerType beans. getInstance hands out a single shared instance that borrows
 * connections from the DbHelper singleton. findBean looks rows up by code. saveBean loops over an
 * array, calling findBean for each bean to decide between update and insert, within one
 * transaction when it owns the connection. Callers can pass an open SQLiteDatabase to run these
 * calls inside their own transaction; with null, each method opens and closes its own connection.
 */
package com.bravador.nissan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravador.nissan.domain.CustomerType;

import java.util.ArrayList;
import java.util.List;

public class CustomerTypeDataSource {

	public static final String CUSTOMERTYPE_COL_CODE = "idtLeadStatus";
	public static final String CUSTOMERTYPE_COL_NAME = "name";
	public static final String CUSTOMERTYPE_COL_ACRONYM = "acronym";
	public static final String CUSTOMERTYPE_COL_COLOR = "color";
	/**
	 * cursorToBean reads columns by their position in this array, so the order here must match it.
	 */
	public static final String[] CUSTOMERTYPE_ALL_COLS = new String[] {CUSTOMERTYPE_COL_CODE, CUSTOMERTYPE_COL_NAME, CUSTOMERTYPE_COL_ACRONYM, CUSTOMERTYPE_COL_COLOR};
	public static final String TBL_CUSTOMERTYPE = "leadstatus";
	public static final String TBL_CUSTOMERTYPE_CREATE = "create table " + TBL_CUSTOMERTYPE
			+ "(" + CUSTOMERTYPE_COL_CODE + " int not null, "
			+ CUSTOMERTYPE_COL_NAME + " text, "
			+ CUSTOMERTYPE_COL_ACRONYM + " text)";

	private Context context;
	/**
	 * Set on the first getInstance call and returned unchanged afterwards, so it keeps the first
	 * Context it was given.
	 */
	private static CustomerTypeDataSource customerTypeDataSource = null;
	private DbHelper dbHelper;

	public static CustomerTypeDataSource getInstance(Context context) {
		if(customerTypeDataSource == null) {
			customerTypeDataSource = new CustomerTypeDataSource(context);	
		}
		return customerTypeDataSource;
	}

	private CustomerTypeDataSource(Context context) {
		this.context = context;
		dbHelper = DbHelper.getInstance(context);
	}

	/**
	 * Index 0 is the code, 1 the name, 2 the acronym and 3 the color; the cursor must already sit
	 * on a row.
	 */
	public CustomerType cursorToBean(Cursor cursor) {
		CustomerType obj = new CustomerType();
		obj.setCode(cursor.getInt(0));
		obj.setCtName(cursor.getString(1));
		obj.setAcronym(cursor.getString(2));
		obj.setColor(cursor.getString(3));
		return obj;
	}

	/**
	 * Unlike the other data sources, this always includes the code, so an update writes the same
	 * code back and an insert sets it.
	 */
	private ContentValues beanToContentValues(CustomerType obj) {
		ContentValues dbContentVals = new ContentValues();
		dbContentVals.put(CUSTOMERTYPE_COL_CODE, obj.getCode());
		dbContentVals.put(CUSTOMERTYPE_COL_NAME, obj.getCtName());
		dbContentVals.put(CUSTOMERTYPE_COL_ACRONYM, obj.getAcronym());
		dbContentVals.put(CUSTOMERTYPE_COL_COLOR, obj.getColor());
		return dbContentVals;
	}

	public int count() {
		int count = 0;
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + TBL_CUSTOMERTYPE, null);
		// count(*) always gives one row, so the loop body runs once and returns the row total.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			count = cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.closeDatabase(db);
		return count;
	}

	public ArrayList<CustomerType> findBean(CustomerType criteria, SQLiteDatabase db) {

		ArrayList<CustomerType> arr = new ArrayList<CustomerType>();
		StringBuffer selectionB = new StringBuffer();
		ArrayList<String> crivals = new ArrayList<String>();

		// A null criteria means no WHERE clause and every row. Otherwise the code is bound as a
		// string to "idtLeadStatus = ?", e.g. code 3 becomes "3".
		if (criteria != null) {
			crivals.add(String.valueOf(criteria.getCode()));
			if (selectionB.length() > 0) {
				selectionB.append(" and ");
			}
			selectionB.append(CUSTOMERTYPE_COL_CODE + " = ?");
		}

		String selection = null;
		
		if (selectionB.length() > 0) {
			selection = selectionB.toString();
		}

		boolean useintdb = true;
		SQLiteDatabase intdb = null;
		// Using the caller's db lets the caller's transaction see these rows, and leaves closing
		// it to that caller.
		if (db != null) {
			intdb = db;
			useintdb = false;
		} else {
			intdb = dbHelper.openDatabase();
		}
		Cursor cursor = intdb.query(
				TBL_CUSTOMERTYPE,
				CUSTOMERTYPE_ALL_COLS,
				selection,
				crivals.size() > 0 ? crivals.toArray(new String[crivals.size()]) : null,
						null,
						null,
						null);
		// With no rows, moveToFirst leaves the cursor after the last row and an empty list is
		// returned.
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

	public void saveBean(CustomerType[] beanArr, SQLiteDatabase db) throws Exception {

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
			CustomerType criteria = new CustomerType();
			ArrayList<CustomerType> dbBeans;
			for (CustomerType bean : beanArr) {
				// The criteria bean is reused with only its code changed. Since the lookup shares
				// intdb with the writes, a code repeated later in the array finds the earlier
				// insert and turns into an update.
				criteria.setCode(bean.getCode());
				dbBeans = findBean(criteria, intdb);

				// Update if exist
				if ((dbBeans != null && dbBeans.size() > 0)) {
					ContentValues dbContentVals = beanToContentValues(bean);
					intdb.update(TBL_CUSTOMERTYPE, dbContentVals, CUSTOMERTYPE_COL_CODE + " = '" + bean.getCode() + "'", null);	
				}				
				// Else insert
				else {
					ContentValues dbContentVals = beanToContentValues(bean);
					intdb.insertOrThrow(TBL_CUSTOMERTYPE, null, dbContentVals);	
				}
			}
			// Setting success only after the loop means one failed update or insert makes
			// endTransaction discard every row written in this call.
			if (useintdb) {
				intdb.setTransactionSuccessful();
			}

		} catch (Exception ex) {
			// The exception is passed on unchanged, after finally has ended the transaction and
			// closed the connection it opened.
			throw ex;
		} finally {
			// If the caller provided the db, no transaction was begun here, and the connection is
			// left open.
			if (useintdb) {
				intdb.endTransaction();
				dbHelper.closeDatabase(intdb);
			}
		}

	}

	public List<CustomerType> getAllCustomerType() {
		SQLiteDatabase db = dbHelper.openDatabase();
		List<CustomerType> customerTypes = new ArrayList<CustomerType>();

		String query = "SELECT * FROM " + TBL_CUSTOMERTYPE;
		Cursor cursor = db.rawQuery(query, null);
		// The empty check comes first because the do-while reads a row before it tests moveToNext.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				customerTypes.add(cursorToBean(cursor));
			} while (cursor.moveToNext());
		}	
		cursor.close();
		dbHelper.closeDatabase(db);
		return customerTypes;
	}

}

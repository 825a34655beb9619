/*
 * Keeps last-sync timestamps in the syncdate table, with a general one plus one column for each
 * kind of synced record. The table name, the column names and the create and seed statements are
 * public constants for use when the schema is built. findSyncDate reads the stored row into a
 * SyncDate. updateSyncField writes one timestamp, with the column chosen by a numeric type code.
 * Both open and close their own handle through the shared DbHelper, and one shared instance is
 * kept.
 */
package com.bravador.nissan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravador.nissan.domain.SyncDate;

public class SyncDataSource {

	/**
	 * The one shared instance, created by the first getInstance call.
	 */
	private static SyncDataSource syncDataSource = null;
	private Context context;
	/**
	 * Source of the database handles that findSyncDate and updateSyncField open and close.
	 */
	private DbHelper dbHelper;
	
	/* syncdate table starts here */
	public static final String TBL_SYNC_DATE = "syncdate";
	public static final String SYNC_DATE_COL_ID = "_id";
	public static final String SYNC_DATE_COL_LASTSYNCDATE = "lastsyncdate";
	public static final String SYNC_DATE_COL_LASTSYNCDATE_CUSTOMER = "lastsyncdatecustomer";
	public static final String SYNC_DATE_COL_LASTSYNCDATE_CONTACT = "lastsyncdatecontact";
	public static final String SYNC_DATE_COL_LASTSYNCDATE_NOTE = "lastsyncdatenote";
	public static final String SYNC_DATE_COL_LASTSYNCDATE_APPOINTMENT = "lastsyncdateappointment";
	public static final String SYNC_DATE_COL_LASTSYNCDATE_CUSTLOG = "lastsyncdatecustlog";
	public static final String SYNC_DATE_COL_LASTSYNCDATE_INTEREST = "lastsyncdateinterest";
	public static final String SYNC_DATE_COL_LASTSYNCDATE_TRADEIN = "lastsyncdatetradein";
	public static final String SYNC_DATE_COL_LASTSYNCDATE_COMPARESHEET = "lastsyncdatecomparesheet";
	public static final String SYNC_DATE_COL_LASTSYNCDATE_LEADSOURCE = "lastsyncdateleadsource";
	public static final String SYNC_DATE_COL_LASTSYNCDATE_INIT = "lastsyncdateinit";
	/**
	 * cursorToSyncDate reads by position, so this order fixes which SyncDate setter each column
	 * reaches: index 1 is the general date and index 10 is the lead-source date.
	 */
	public static final String[] SYNC_DATE_ALL_COLS = {SYNC_DATE_COL_ID,SYNC_DATE_COL_LASTSYNCDATE,SYNC_DATE_COL_LASTSYNCDATE_CUSTOMER,SYNC_DATE_COL_LASTSYNCDATE_CONTACT,SYNC_DATE_COL_LASTSYNCDATE_NOTE,SYNC_DATE_COL_LASTSYNCDATE_APPOINTMENT,SYNC_DATE_COL_LASTSYNCDATE_CUSTLOG,SYNC_DATE_COL_LASTSYNCDATE_INTEREST,SYNC_DATE_COL_LASTSYNCDATE_TRADEIN,SYNC_DATE_COL_LASTSYNCDATE_COMPARESHEET,SYNC_DATE_COL_LASTSYNCDATE_LEADSOURCE};
	public static final String TBL_SYNC_DATE_CREATE = "create table " + TBL_SYNC_DATE
	+ "(" + SYNC_DATE_COL_ID + " integer primary key, " + SYNC_DATE_COL_LASTSYNCDATE
	+ " integer, " + SYNC_DATE_COL_LASTSYNCDATE_CUSTOMER + " integer, " + SYNC_DATE_COL_LASTSYNCDATE_CONTACT
	+ " integer, " + SYNC_DATE_COL_LASTSYNCDATE_NOTE + " integer, " + SYNC_DATE_COL_LASTSYNCDATE_APPOINTMENT
	+ " integer, " + SYNC_DATE_COL_LASTSYNCDATE_CUSTLOG + " integer, " + SYNC_DATE_COL_LASTSYNCDATE_INTEREST
	+ " integer, " + SYNC_DATE_COL_LASTSYNCDATE_TRADEIN + " integer, "
	+ SYNC_DATE_COL_LASTSYNCDATE_COMPARESHEET + " integer)";
	/**
	 * Seeds the starting row with _id 1 and zero in the remaining columns.
	 */
	public static final String TBL_SYNC_DATE_FIRSTRECORD = "insert into " + TBL_SYNC_DATE + " values(1,0,0,0,0,0,0,0,0,0)";
	/* syncdate table ends here */
	
	public static SyncDataSource getInstance(Context context) {
		if (syncDataSource==null) {
			syncDataSource = new SyncDataSource(context);
		}
		return syncDataSource;
	}

	private SyncDataSource(Context context) {
		this.context = context;
		this.dbHelper = DbHelper.getInstance(this.context);
	}

	/**
	 * Index 1, the general lastsyncdate column, goes to setAll; the rest follow the order of
	 * SYNC_DATE_ALL_COLS one to one.
	 */
	private SyncDate cursorToSyncDate(Cursor cursor) {
		SyncDate obj = new SyncDate();
		obj.setId(cursor.getInt(0));
		obj.setAll(cursor.getLong(1));
		obj.setCustomer(cursor.getLong(2));
		obj.setContact(cursor.getLong(3));
		obj.setNote(cursor.getLong(4));
		obj.setAppointment(cursor.getLong(5));
		obj.setCustlog(cursor.getLong(6));
		obj.setInterest(cursor.getLong(7));
		obj.setTradein(cursor.getLong(8));
		obj.setComparesheet(cursor.getLong(9));
		obj.setLeadsource(cursor.getLong(10));
		return obj;
	}

	/**
	 * With includeprikey false, the _id is left out so an update does not rewrite the key.
	 */
	private ContentValues syncDateToContentValues(SyncDate obj, boolean includeprikey) {
		ContentValues dbContentVals = new ContentValues();
		if (includeprikey) dbContentVals.put(SYNC_DATE_COL_ID,obj.getId());
		dbContentVals.put(SYNC_DATE_COL_LASTSYNCDATE,obj.getAll());
		dbContentVals.put(SYNC_DATE_COL_LASTSYNCDATE_CUSTOMER,obj.getCustomer());
		dbContentVals.put(SYNC_DATE_COL_LASTSYNCDATE_CONTACT,obj.getContact());
		dbContentVals.put(SYNC_DATE_COL_LASTSYNCDATE_NOTE,obj.getNote());
		dbContentVals.put(SYNC_DATE_COL_LASTSYNCDATE_APPOINTMENT,obj.getAppointment());
		dbContentVals.put(SYNC_DATE_COL_LASTSYNCDATE_CUSTLOG,obj.getCustlog());
		dbContentVals.put(SYNC_DATE_COL_LASTSYNCDATE_INTEREST,obj.getInterest());
		dbContentVals.put(SYNC_DATE_COL_LASTSYNCDATE_TRADEIN,obj.getTradein());
		dbContentVals.put(SYNC_DATE_COL_LASTSYNCDATE_COMPARESHEET,obj.getComparesheet());
		dbContentVals.put(SYNC_DATE_COL_LASTSYNCDATE_LEADSOURCE,obj.getLeadsource());
		return dbContentVals;
	}

	/**
	 * Returns the last row the cursor visits, which is the seeded row when there is just one; an
	 * empty table gives null.
	 */
	public SyncDate findSyncDate() {
		SyncDate syncDate = null;
		SQLiteDatabase db = this.dbHelper.openDatabase();
		Cursor cursor = db.query(TBL_SYNC_DATE, SYNC_DATE_ALL_COLS, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			syncDate = cursorToSyncDate(cursor);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		this.dbHelper.closeDatabase(db);
		return syncDate;
	}

	/**
	 * Maps the type code to a column: 0 general, 1 customer, 3 note, 4 appointment, 5 custlog, 7
	 * tradein, 8 comparesheet, 9 leadsource, 10 init. For example, updateSyncField(4, t) sets
	 * lastsyncdateappointment to t.
	 */
	public void updateSyncField(int type, long dttime) {
		SQLiteDatabase db = this.dbHelper.openDatabase();
		ContentValues dbContentVals;
		dbContentVals = new ContentValues();
		String updatefield = null;
		switch (type) {
		case 0:
			updatefield = SYNC_DATE_COL_LASTSYNCDATE;
			break;
		case 1:
			updatefield = SYNC_DATE_COL_LASTSYNCDATE_CUSTOMER;
			break;
		case 3:
			updatefield = SYNC_DATE_COL_LASTSYNCDATE_NOTE;
			break;
		case 4:
			updatefield = SYNC_DATE_COL_LASTSYNCDATE_APPOINTMENT;
			break;
		case 5:
			updatefield = SYNC_DATE_COL_LASTSYNCDATE_CUSTLOG;
			break;
		case 7:
			updatefield = SYNC_DATE_COL_LASTSYNCDATE_TRADEIN;
			break;
		case 8:
			updatefield = SYNC_DATE_COL_LASTSYNCDATE_COMPARESHEET;
			break;
		case 9:
			updatefield = SYNC_DATE_COL_LASTSYNCDATE_LEADSOURCE;
			break;
		case 10:
			updatefield = SYNC_DATE_COL_LASTSYNCDATE_INIT;
			break;
		}
		dbContentVals.put(updatefield,dttime);
		try {
			// No where clause, so every row in the table gets the value; the finally block hands
			// the handle back even if the update throws.
			db.update(TBL_SYNC_DATE, dbContentVals, null, null);
		} finally {
			this.dbHelper.closeDatabase(db);
		}
	}

}

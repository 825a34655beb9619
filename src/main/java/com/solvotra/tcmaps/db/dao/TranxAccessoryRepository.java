/*
 * Stores and reads accessory rows of the tranx_accessories table, each tied to a tranx id and a
 * booking id and grouped by a package label. getInstance turns a cursor row into a TranxAccessory,
 * and getFields turns one back into column values for writes. The id column is left out of the
 * written values. Two custom queries list the distinct packages of a booking and the accessories
 * of one booking and package. deleteBy removes rows matching two column/value pairs; `db` comes
 * from the Repository base class.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.TranxAccessory;

import java.util.ArrayList;
import java.util.List;

public class TranxAccessoryRepository extends Repository<TranxAccessory> {
	/**
	 * Table name passed to the base class and used in every hand-built SQL string below.
	 */
	private static final String TABLE_NAME = "tranx_accessories";
	
	private static final String COL_ID = "_id";
	private static final String COL_TRANX_ID = "tranx_id";
	private static final String COL_CODE = "code";
	private static final String COL_NAME = "name";
	private static final String COL_DESCRIPTION = "description";
	private static final String COL_QUANTITY = "quantity";
	private static final String COL_PACKAGE = "package";
	private static final String COL_MODIFIED_DATE = "modified_date";
	private static final String COL_BOOKING_ID = "booking_id";

	@SuppressWarnings("unused")
	private MyApplication app;
	private Context context;

	public TranxAccessoryRepository(Context context) {
		super(context, TABLE_NAME, DbManager.getInstance(context));
		this.context = context;
		this.app = (MyApplication) context.getApplicationContext();
	}

	@Override
	protected TranxAccessory getInstance(Cursor cursor) {
		TranxAccessory tranx = new TranxAccessory();
		tranx.set_id(cursor.getLong(0));
		tranx.setTranxId(cursor.getInt(1));
		tranx.setCode(cursor.getString(2));
		tranx.setName(cursor.getString(3));
		tranx.setDescription(cursor.getString(4));
		tranx.setQty(cursor.getInt(5));
		tranx.setPkg(cursor.getString(6));
		tranx.setModifiedDate(cursor.getLong(7));
		tranx.setBookingId(cursor.getLong(8));
		return tranx;
	}

	@Override
	protected ContentValues getFields(TranxAccessory accsry) {
		ContentValues values = new ContentValues();
		values.put(COL_TRANX_ID, accsry.getTranxId());
		values.put(COL_CODE, accsry.getCode());
		values.put(COL_NAME, accsry.getName());
		values.put(COL_DESCRIPTION, accsry.getDescription());
		values.put(COL_QUANTITY, accsry.getQty());
		values.put(COL_PACKAGE, accsry.getPkg());
		values.put(COL_MODIFIED_DATE, accsry.getModifiedDate());
		values.put(COL_BOOKING_ID, accsry.getBookingId());
		return values;
	}
	
	@Override
	public TranxAccessory save(TranxAccessory accsry) {		
		// Looks up the stored row with the entity's own id and hands both the entity and that
		// lookup result to the base save.
		return super.save(accsry, find(accsry.get_id()));
	}
	
	
	/**
	 * Custom Queries
	 */
	public List<String> findAllPackagesByBookingId(long bookingId) {
		// Returns an empty list, never null, when the booking has no accessories.
		List<String> packages = new ArrayList<String>();
		// GROUP BY on the package column yields one row per distinct package. For example, rows
		// with packages Gold, Gold and Basic give a two-item list. bookingId is a long, so it is
		// concatenated as a plain number.
		String sql = "SELECT " + COL_PACKAGE + " FROM " + TABLE_NAME + " WHERE "
				+ COL_BOOKING_ID + " = " + bookingId + " GROUP BY " + COL_PACKAGE;
		Cursor cursor = db.rawQuery(sql, null);
		// The count check skips the do/while when there are no rows, because the loop reads column
		// 0 before it checks moveToNext.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			
			do {
				packages.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return packages;
	}

	public List<TranxAccessory> findByBookingIdAndPackage(long bookingId,
			String pkg) {		
		// quoted and escaped SQL literal
		String mpkg = DatabaseUtils.sqlEscapeString(String.valueOf(pkg));
		// LIKE without wildcards acts as an equality test that SQLite compares case-insensitively
		// for ASCII letters. Any % or _ inside pkg still acts as a wildcard.
		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_BOOKING_ID + " = " + bookingId + " AND " + COL_PACKAGE + " LIKE " + mpkg;
		return cursorToList(query);
	}
	
	

	public boolean deleteBy(String column1, Object args1, String column2,
			Object args2) {
		// Only String arguments are quoted. Other objects, such as a Long id, are concatenated
		// through toString as bare SQL. A null argument throws NullPointerException at getClass.
		if (args1.getClass().equals(String.class)) {
			args1 = DatabaseUtils.sqlEscapeString((String) args1);
		}

		if (args2.getClass().equals(String.class)) {
			args2 = DatabaseUtils.sqlEscapeString((String) args2);
		}

		int result = db.delete(TABLE_NAME, column1 + " = " + args1 + " AND "
				+ column2 + " = " + args2, null);
		// True when at least one row matched both conditions and was deleted.
		return result > 0;
	}

}

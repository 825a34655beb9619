/*
 * Maps rows of the kind_of_fee table to FeeType objects. Each row is keyed for saving by its
 * idtFeeOfState value: save looks up the row with that value and hands it to the base save.
 * findFeeList returns the fees of one state and category that are not flagged as deleted.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.FeeType;

import java.util.List;

public class FeeTypeRepository extends Repository<FeeType> {


	private static final String TABLE_NAME = "kind_of_fee";

	private static final String COL_FEE_OF_STATE_ID = "idtFeeOfState";
	private static final String COL_CATEGORY_ID = "idtCategory";
	private static final String COL_FEE_NAME = "feeName";
	private static final String COL_AMOUNT = "feeAmount";
	private static final String COL_UNIT = "feeUnit";
	private static final String COL_STATE_ID = "idtState";
	private static final String COL_IS_DELETED = "isDelete";
	

	private Context context;
	private MyApplication app;

	/**
	 * open() and the application lookup run only when a non-null context is given.
	 */
	public FeeTypeRepository(Context context) {
		super(context, TABLE_NAME, DbManager.getInstance(context));
		if(context != null) {
			this.context = context;
			app = (MyApplication) context.getApplicationContext();
			open();
		}
	}

	@Override
	protected FeeType getInstance(Cursor c) {
		FeeType obj = new FeeType();
		obj.set_id(c.getLong(0));
		obj.setIdt_fee_of_state(c.getInt(1));
		obj.setIdt_category(c.getInt(2));
		obj.setFee_name(c.getString(3));
		obj.setAmount(c.getDouble(4));
		obj.setUnit(c.getString(5));
		obj.setIdt_state(c.getString(6));
		obj.setIs_delete(c.getInt(7));
		return obj;
	}

	@Override
	protected ContentValues getFields(FeeType obj) {
		ContentValues values = new ContentValues();
		values.put(COL_FEE_OF_STATE_ID, obj.getIdt_fee_of_state());
		values.put(COL_CATEGORY_ID, obj.getIdt_category());
		values.put(COL_FEE_NAME, obj.getFee_name());
		values.put(COL_AMOUNT, obj.getAmount());
		values.put(COL_UNIT, obj.getUnit());
		values.put(COL_STATE_ID, obj.getIdt_state());
		values.put(COL_IS_DELETED, obj.getIs_delete());
		return values;
	}

	@Override
	public FeeType save(FeeType obj) {
		FeeType unique = findUnique(obj.getIdt_fee_of_state());
		return super.save(obj, unique);
	}

	public FeeType findUnique(int fee_of_state) {
		// The integer is joined into the SQL directly. The first of possibly several matching rows
		// is returned, or null when none matches.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_FEE_OF_STATE_ID + " = " + fee_of_state;
		List<FeeType> fee_list = cursorToList(sql);
		return fee_list.size() > 0 ? fee_list.get(0) : null;
	}

	public List<FeeType> findFeeList(String idt_state, int idt_category) {
		
		// String.valueOf turns a null state into 'null' before quoting, so a null state searches
		// for that text. Rows whose isDelete is anything but 0, for example 1, are left out.
		String state = DatabaseUtils.sqlEscapeString(String.valueOf(idt_state));
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_CATEGORY_ID + " = " + idt_category + 
						" AND " + COL_STATE_ID + " = " + state + " AND " + COL_IS_DELETED + "=0 ";

		return cursorToList(sql);
	}


}

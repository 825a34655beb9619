/*
 * Defines the kind_of_fee table of fee names with an amount, a unit, state and category ids and an
 * isDelete flag, all under camelCase column names.
 */
package com.solvotra.tcmaps.db.schema;

import com.braratra.inglablib.db.DbSchema;

public class FeeTypeSchema extends DbSchema {
	public static final String TABLE_NAME = "kind_of_fee";
	public static final String COL_FEE_OF_STATE_ID = "idtFeeOfState";
	public static final String COL_CATEGORY_ID = "idtCategory";
	public static final String COL_FEE_NAME = "feeName";
	public static final String COL_AMOUNT = "feeAmount";
	public static final String COL_UNIT = "feeUnit";
	public static final String COL_STATE_ID = "idtState";
	public static final String COL_IS_DELETED = "isDelete";
	
	/**
	 * idtState is declared text, while idtFeeOfState and idtCategory are integers. feeAmount is
	 * text as well. isDelete is an integer column, so the flag is stored as a number, not a
	 * boolean.
	 */
	public static final String SQL_CREATE_DB =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + COL_ID
			+ " integer primary key autoincrement, " + COL_FEE_OF_STATE_ID + " integer, "
			+ COL_CATEGORY_ID + " integer, " + COL_FEE_NAME + " text, "
			+ COL_AMOUNT + " text, " + COL_UNIT + " text, "
			+ COL_STATE_ID + " text, " + COL_IS_DELETED + " integer " + "); ";
	public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

/*
 * Defines the fee_of_state table, which gives a fee amount and unit for each pairing of a fee
 * master id and a state id.
 */
package com.solvotra.tcmaps.db.schema;

import com.braratra.inglablib.db.DbSchema;

public class FeeOfStateSchema extends DbSchema {
	
	public static final String TABLE_NAME = "fee_of_state";
	public static final String COL_FEE_OF_STATE_ID = "idt_fee_of_state";
	public static final String COL_FEE_MASTER_ID = "idt_fee_master";
	public static final String COL_STATE_ID = "idt_state";
	public static final String COL_FEE_AMOUNT = "fee_amount";
	public static final String COL_FEE_UNIT = "fee_unit";
	
	/**
	 * idt_fee_master has the same name and integer type as the column in FeeMasterSchema, so the
	 * two tables can be joined on it. fee_amount and fee_unit are text, so amounts must be
	 * converted before any arithmetic.
	 */
	public static final String SQL_CREATE_DB =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + COL_ID
			+ " integer primary key autoincrement, " + COL_FEE_OF_STATE_ID + " integer, "
			+ COL_FEE_MASTER_ID + " integer, " + COL_STATE_ID + " integer, "
			+ COL_FEE_AMOUNT + " text, " + COL_FEE_UNIT + " text " + "); ";
	public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

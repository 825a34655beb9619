/*
 * Defines the fee_master table, which links a fee master id to a kind-of-fee id and a model group
 * id.
 */
package com.solvotra.tcmaps.db.schema;

import com.braratra.inglablib.db.DbSchema;

public class FeeMasterSchema extends DbSchema {
	
	public static final String TABLE_NAME = "fee_master";
	public static final String COL_FEE_MASTER_ID = "idt_fee_master";
	public static final String COL_KIND_OF_FEE_ID = "idt_kind_of_fee";
	public static final String COL_MODEL_GROUP_ID = "idt_model_group";
	
	/**
	 * All three ids are nullable integers with no foreign keys, so nothing checks that the
	 * referenced kind of fee or model group exists.
	 */
	public static final String SQL_CREATE_DB =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + COL_ID
			+ " integer primary key autoincrement, " + COL_FEE_MASTER_ID + " integer, "
			+ COL_KIND_OF_FEE_ID + " integer, " + COL_MODEL_GROUP_ID + " integer " + "); ";
	public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

/*
 * Defines the branches table of branch id, code, name and region code, with create and drop
 * statements.
 */
package com.solvotra.tcmaps.db.schema;

public class BranchSchema {

	public static final String TABLE_NAME = "branches";
	public static final String COL_ID = "_id";
	public static final String COL_BRANCH_ID = "branch_id";
	public static final String COL_BRANCH_CODE = "branch_code";
	public static final String COL_BRANCH_NAME = "branch_name";
	public static final String COL_REGION_CODE = "region_code";
	public static final String COL_MODIFIED_DATE = "modified_date";

	/**
	 * branch_id is an integer kept apart from the autoincrement _id, with no uniqueness, so the
	 * same branch_id can be stored twice. modified_date is kept as text.
	 */
	public static final String SQL_CREATE_DB =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ COL_ID + " integer primary key autoincrement, "
			+ COL_BRANCH_ID + " integer, "
			+ COL_BRANCH_CODE + " text, "
			+ COL_BRANCH_NAME + " text, "
			+ COL_REGION_CODE + " text, "
			+ COL_MODIFIED_DATE + " text"
			+ ");";
	
	public static final String SQL_DROP_DB = 
			"DROP TABLE IF EXISTS " + TABLE_NAME;
}

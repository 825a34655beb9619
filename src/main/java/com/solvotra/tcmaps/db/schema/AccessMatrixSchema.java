/*
 * Defines the access_matrix table and its create and drop statements. Each row pairs a username
 * and role with a module id, name and code, plus four can_* permission columns.
 */
package com.solvotra.tcmaps.db.schema;

public class AccessMatrixSchema {

	public static final String TABLE_NAME = "access_matrix";
	public static final String COL_ID = "_id";
	public static final String COL_USERNAME = "username";
	public static final String COL_ROLE = "role";
	public static final String COL_MODULE_ID = "module_id";
	public static final String COL_MODULE_NAME = "module_name";
	public static final String COL_MODIFIED_DATE = "modified_date";
	public static final String COL_CAN_CREATE = "can_create";
	public static final String COL_MODULE_CODE = "module_code";
	public static final String COL_CAN_READ = "can_read";
	public static final String COL_CAN_MODIFY = "can_modify";
	public static final String COL_CAN_DELETE = "can_delete";
	
	/**
	 * Every column except _id has text affinity, including module_id and the permission flags, so
	 * a number inserted there is stored as text. No column is unique, so the same user and module
	 * can appear in several rows.
	 */
	public static final String SQL_CREATE_DB =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ COL_ID + " integer primary key autoincrement, "
			+ COL_USERNAME + " text, "
			+ COL_ROLE + " text, "
			+ COL_MODULE_ID + " text, "
			+ COL_MODULE_NAME + " text, "
			+ COL_MODIFIED_DATE + " text, "
			+ COL_CAN_CREATE + " text, "
			+ COL_MODULE_CODE + " text, "
			+ COL_CAN_READ + " text, "
			+ COL_CAN_MODIFY + " text, "
			+ COL_CAN_DELETE + " text"
			+ ");";
	
	/**
	 * IF EXISTS lets the drop run on a database that never had the table.
	 */
	public static final String SQL_DROP_DB = 
			"DROP TABLE IF EXISTS " + TABLE_NAME;
}

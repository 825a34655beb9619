/*
 * Defines the presentation_categories table, which gives a presentation id a category name and an
 * order value.
 */
package com.solvotra.tcmaps.db.schema;

public class CategorySchema {

	public static final String TABLE_NAME = "presentation_categories";
	public static final String COL_ID = "_id";
	public static final String COL_PRESENTATION_ID = "presentation_id";
	public static final String COL_ORDER = "presentation_order";
	public static final String COL_CATEGORY = "category";
	public static final String COL_MODIFIED_DATE = "modified_date";

	/**
	 * presentation_order is an integer column, so sorting by it is numeric. presentation_id is
	 * required, and nothing stops two rows from sharing it.
	 */
	public static final String SQL_CREATE_DB =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ COL_ID + " integer primary key autoincrement, "
			+ COL_PRESENTATION_ID + " integer not null, "
			+ COL_ORDER + " integer, "
			+ COL_CATEGORY + " text, "
			+ COL_MODIFIED_DATE + " text"
			+ ");";
	
	public static final String SQL_DROP_DB = 
			"DROP TABLE IF EXISTS " + TABLE_NAME;
}

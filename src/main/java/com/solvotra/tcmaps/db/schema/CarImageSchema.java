/*
 * Defines the table of image URLs with a display order, each tied to a detail id, using the id
 * column name inherited from DbSchema.
 */
package com.solvotra.tcmaps.db.schema;

import com.braratra.inglablib.db.DbSchema;

public class CarImageSchema extends DbSchema {
	public static final String TABLE_NAME = "presentation_car_image";
	public static final String COL_DETAIL_ID = "detail_id";
	public static final String COL_URL = "image_url";
	public static final String COL_DISP_ORDER = "displayOrder";
	
	/**
	 * detail_id must be present but has no foreign-key clause, so SQLite never cascades deletes to
	 * these rows.
	 */
	public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + COL_ID
			+ " integer primary key autoincrement, " + COL_DETAIL_ID + " integer not null, "
			+ COL_URL + " text, " + COL_DISP_ORDER + " int " + "); ";
	public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

/*
 * Defines the presentation_cars table of cars shown in a presentation: model, price, variant,
 * category, image URL and status, with create and drop statements.
 */
package com.solvotra.tcmaps.db.schema;

import com.braratra.inglablib.db.DbSchema;

public class CarSchema extends DbSchema {
	public static final String TABLE_NAME = "presentation_cars";
	
	public static final String COL_PRESENTATION_ID = "presentation_id";
	public static final String COL_MODEL = "model";
	public static final String COL_PRICE = "price";
	public static final String COL_VARIANT = "variant";
	public static final String COL_CATEGORY = "category";
	public static final String COL_IMG_URL = "img_url";
	public static final String COL_STATUS = "status";
	
	/**
	 * presentation_id and model must be non-null. price has numeric affinity, so "12.50" given as
	 * text is stored as the number 12.5. CarDetailsSchema's foreign key refers to this table's id
	 * column.
	 */
	public static final String SQL_CREATE_DB = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + 
			"(" + COL_ID + " integer primary key autoincrement, " +
			COL_PRESENTATION_ID + " integer not null, " +
			COL_MODEL + " text not null, " + 
			COL_PRICE + " numeric, " +
			COL_VARIANT + " text, " +
			COL_CATEGORY + " text, " +
			COL_IMG_URL + " text, " + 
			COL_STATUS + " text); ";
	public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

/*
 * Defines the table of detail entries for a presentation car, each with a type, title, description
 * and image URL, and tied through car_id to a row of CarSchema's table.
 */
package com.solvotra.tcmaps.db.schema;

public class CarDetailsSchema {
	public static final String TABLE_NAME = "presentation_car_detailses";
	public static final String COL_ID = "_id";
	public static final String COL_CARID = "car_id";
	public static final String COL_CAR_PRESENTATION_ID = "car_presentation_id";
	public static final String COL_TYPE = "type";
	public static final String COL_TITLE = "title";
	public static final String COL_DESC = "desc";
	public static final String COL_IMG_URL = "img_url";

	/**
	 * The foreign key points car_id at CarSchema's id column with on delete cascade, so deleting a
	 * car removes its details. SQLite applies this only when foreign-key enforcement is switched
	 * on for the connection.
	 */
	public static final String SQL_CREATE_DB = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + 
					COL_ID + " integer primary key autoincrement, " +
					COL_CARID + " integer not null, " +
					COL_CAR_PRESENTATION_ID + " integer not null, " +
					COL_TYPE + " text not null, " +
					COL_TITLE + " text, " +
					COL_DESC + " text, " +
					COL_IMG_URL + " text, " +
					"foreign key(" + COL_CARID + ") references " + CarSchema.TABLE_NAME + "(" + 
						CarSchema.COL_ID + ") on delete cascade);";
	public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

/*
 * Defines the failed_image_urls table, which lists image URLs with a status and a modification
 * date.
 */
package com.solvotra.tcmaps.db.schema;

public class ImageUrlSchema {

	public static final String TABLE_NAME = "failed_image_urls";
	public static final String COL_ID = "_id";
	public static final String COL_IMG_URL = "img_url";
	public static final String COL_STATUS = "status";
	public static final String COL_MODIFIED_DATE = "modified_date";

	/**
	 * The statement has no closing semicolon; execSQL runs a single statement either way.
	 */
	public static final String SQL_CREATE_DB =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ COL_ID + " integer primary key autoincrement, "
			+ COL_IMG_URL + " text, "
			+ COL_STATUS + " text, "
			+ COL_MODIFIED_DATE + " text" + ")";
	
	public static final String SQL_DROP_DB =
			"DROP TABLE IF EXISTS " + TABLE_NAME;
}

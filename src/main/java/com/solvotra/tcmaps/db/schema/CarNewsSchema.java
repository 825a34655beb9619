/*
 * Defines the table of news links, each with a name, url and root url, attached to a car
 * presentation id.
 */
package com.solvotra.tcmaps.db.schema;

import com.braratra.inglablib.db.DbSchema;

public class CarNewsSchema extends DbSchema {
	public static final String TABLE_NAME = "presentation_car_news";
	public static final String COL_CAR_PRESENTATION_ID = "car_presentation_id";
	public static final String COL_NEWS_URL = "url";
	public static final String COL_NEWS_NAME = "name";
	public static final String COL_ROOT_URL = "root_url";
	
	/**
	 * car_presentation_id is required but carries no foreign key or uniqueness. One presentation
	 * may therefore have many news rows, and none are removed along with it.
	 */
	public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + COL_ID
			+ " integer primary key autoincrement, " + COL_CAR_PRESENTATION_ID + " integer not null, "
			+ COL_NEWS_NAME + " text, " + COL_NEWS_URL + " text, " + COL_ROOT_URL + " text " + "); ";
	public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

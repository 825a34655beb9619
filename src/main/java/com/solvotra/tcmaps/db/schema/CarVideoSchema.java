/*
 * Defines the table of videos for a car presentation, each with a title, a video URL and a
 * streaming URL.
 */
package com.solvotra.tcmaps.db.schema;

import com.braratra.inglablib.db.DbSchema;

public class CarVideoSchema extends DbSchema {
	public static final String TABLE_NAME = "presentation_car_video";
	public static final String COL_CAR_PRESENTATION_ID = "car_presentation_id";
	public static final String COL_VIDEO_URL = "video_url";
	public static final String COL_VIDEO_TITLE = "video_title";
	public static final String COL_STREAMING_URL = "streaming_url";

	/**
	 * The statement lists the columns as title, video URL, streaming URL, which differs from the
	 * order of the constants above. Code that reads by column index must follow the statement.
	 */
	public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + COL_ID
			+ " integer primary key autoincrement, " + COL_CAR_PRESENTATION_ID + " integer not null, "
			+ COL_VIDEO_TITLE + " text, " + COL_VIDEO_URL + " text, " + COL_STREAMING_URL + " text " + "); ";
	public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

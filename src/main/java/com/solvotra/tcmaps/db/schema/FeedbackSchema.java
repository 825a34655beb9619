/*
 * Defines the feedbacks table, which holds a feedback status, a log text, a date, a user and a
 * modification date.
 */
package com.solvotra.tcmaps.db.schema;

public class FeedbackSchema {

	public static final String TABLE_NAME = "feedbacks";
	public static final String COL_ID = "_id";
	public static final String COL_FEEDBACK_STATUS = "feedback_status";
	public static final String COL_LOG = "log";
	public static final String COL_DATE = "date";
	public static final String COL_USER = "user";
	public static final String COL_MODIFIED_DATE = "modified_date";

	/**
	 * The keywords are uppercase, which SQLite treats the same as lowercase. Every column besides
	 * the key is nullable text, including both dates.
	 */
	public static final String SQL_CREATE_DB = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_FEEDBACK_STATUS + " TEXT, "
			+ COL_LOG + " TEXT, "
			+ COL_DATE + " TEXT, "
			+ COL_USER + " TEXT, "
			+ COL_MODIFIED_DATE + " TEXT" + ");";

	public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

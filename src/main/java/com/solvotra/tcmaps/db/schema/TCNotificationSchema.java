/*
 * Names the notifications table, which holds type, content, two value fields, user id and created
 * date as text, and builds its SQLite create and drop statements from the COL_ constants.
 */
package com.solvotra.tcmaps.db.schema;

public class TCNotificationSchema {

    public static final String TABLE_NAME = "notifications";

    public static final String COL_ID = "_id";
    public static final String COL_TITLE = "title";
    public static final String COL_TYPE = "type";
    public static final String COL_CONTENT = "content";
    public static final String COL_VALUE_1 = "value1";
    public static final String COL_VALUE_2 = "value2";
    public static final String COL_USER_ID = "user_id";
    /**
     * The created date is text, so ordering by it compares strings and follows time order only
     * when all values share one fixed-width format.
     */
    public static final String COL_CREATED_DATE = "created_date";


    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_TYPE + " TEXT, "
            + COL_CONTENT + " TEXT, "
            + COL_VALUE_1 + " TEXT, "
            + COL_VALUE_2 + " TEXT, "
            + COL_USER_ID + " TEXT, "
            + COL_CREATED_DATE + " TEXT);";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

/*
 * Names the tranx_accessories table, whose rows list an accessory's code, name, description,
 * quantity and package under a transaction id, and builds its SQLite create and drop statements
 * from the COL_ constants.
 */
package com.solvotra.tcmaps.db.schema;

public class TranxAccessorySchema {

    public static final String TABLE_NAME = "tranx_accessories";

    public static final String COL_ID = "_id";
    public static final String COL_TRANX_ID = "tranx_id";
    public static final String COL_BOOKING_ID = "booking_id";
    public static final String COL_CODE = "code";
    public static final String COL_NAME = "name";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_QUANTITY = "quantity";
    public static final String COL_PACKAGE = "package";
    public static final String COL_MODIFIED_DATE = "modified_date";


    /**
     * tranx_id is not null and carries no foreign-key constraint, so the database checks only that
     * it is present; booking_id is the last column and may be null.
     */
    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS tranx_accessories("
            + COL_ID + " integer primary key autoincrement, "
            + COL_TRANX_ID + " integer not null, "
            + COL_CODE + " text, "
            + COL_NAME + " text, "
            + COL_DESCRIPTION + " text, "
            + COL_QUANTITY + " integer, "
            + COL_PACKAGE + " text, "
            + COL_MODIFIED_DATE + " text, "
            + COL_BOOKING_ID + " integer"+ ");";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

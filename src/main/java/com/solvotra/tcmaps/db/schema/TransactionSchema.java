/*
 * Names the transactions table, whose rows describe a booking with its customer, status, location,
 * vehicle and registration fields, and builds its SQLite create and drop statements from the COL_
 * constants.
 */
package com.solvotra.tcmaps.db.schema;

public class TransactionSchema {

    public static final String TABLE_NAME = "transactions";

    public static final String COL_ID = "_id";
    /**
     * Apart from _id, booking_id is the only column declared not null, so every insert must supply
     * it; it is not unique, so the same booking can be stored in several rows.
     */
    public static final String COL_BOOKING_ID = "booking_id";
    public static final String COL_CUSTOMER_NAME = "customer_name";
    public static final String COL_BOOKING_NO = "booking_no";
    /**
     * The booking date and the other date columns are text, so they sort as strings and follow
     * time order only if written in one fixed-width format.
     */
    public static final String COL_BOOKING_DATE = "booking_date";
    public static final String COL_BOOKING_STATUS = "booking_status";
    public static final String COL_BOOKING_STATUS_DESC = "status_description";
    public static final String COL_LOCATION = "location";
    public static final String COL_MOVEMENT_TYPE = "movement_type";
    public static final String COL_CHASSIS_NO = "chassis_no";
    public static final String COL_ENGINE_NO = "engine_no";
    public static final String COL_MODEL = "model";
    public static final String COL_VARIANT = "variant";
    public static final String COL_COLOR = "color";
    public static final String COL_REG_NO = "registration_no";
    public static final String COL_REG_DATE = "registration_date";
    public static final String COL_STATUS = "status";
    public static final String COL_MODIFIED_DATE = "modified_date";
    /**
     * In the table this column comes before modified_date, the reverse of the constant order, so
     * positional inserts must follow SQL_CREATE_DB.
     */
    public static final String COL_USER_ID = "user_id";



    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +"("
            + COL_ID + " integer primary key autoincrement, "
            + COL_BOOKING_ID + " integer not null, "
            + COL_CUSTOMER_NAME + " text, "
            + COL_BOOKING_NO + " text, "
            + COL_BOOKING_DATE + " text, "
            + COL_BOOKING_STATUS + " text, "
            + COL_BOOKING_STATUS_DESC + " text, "
            + COL_LOCATION + " text, "
            + COL_MOVEMENT_TYPE + " text, "
            + COL_CHASSIS_NO + " text, "
            + COL_ENGINE_NO + " text, "
            + COL_MODEL + " text, "
            + COL_VARIANT + " text, "
            + COL_COLOR + " text, "
            + COL_REG_NO + " text, "
            + COL_STATUS + " text, "
            + COL_USER_ID + " text, "
            + COL_MODIFIED_DATE + " text);";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

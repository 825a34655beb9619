/*
 * Names the stockinfo_normal_detailses table, whose rows hold colour, location, quantity and
 * threshold data for one car row in stockinfo_cars, and holds its SQLite create and drop
 * statements.
 */
package com.solvotra.tcmaps.db.schema;

public class StockInfoLocSchema {

    public static final String TABLE_NAME = "stockinfo_normal_detailses";

    public static final String COL_ID = "_id";
    public static final String COL_CAR_ID = "car_id";
    public static final String COL_PRODUCT_CONFIG_ID = "product_config_id";
    public static final String COL_COLOR_ID = "color_id";
    public static final String COL_COLOR_NAME = "color_name";
    public static final String COL_COLOR_CODE = "color_code";
    public static final String COL_LOCATION = "location";
    public static final String COL_QTY = "qty";
    public static final String COL_ETD = "etd";
    /**
     * The threshold is stored as TEXT here, while the summary table stores its threshold as
     * INTEGER.
     */
    public static final String COL_THRESHOLD = "threshold";


    /**
     * The foreign key makes each car_id point at a stockinfo_cars _id, and deleting that car
     * removes its rows here, but SQLite enforces this only on connections that have foreign keys
     * switched on.
     */
    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS stockinfo_normal_detailses ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_CAR_ID + " INTEGER NOT NULL, "
            + COL_PRODUCT_CONFIG_ID + " INTEGER, "
            + COL_COLOR_ID + " INTEGER, "
            + COL_COLOR_NAME + " TEXT, "
            + COL_COLOR_CODE + " TEXT, "
            + COL_LOCATION + " TEXT, "
            + COL_QTY + " INTEGER, "
            + COL_ETD + " INTEGER, "
            + COL_THRESHOLD + " TEXT, "
            + "FOREIGN KEY(" + COL_CAR_ID + ") REFERENCES " + StockInfoCarSchema.TABLE_NAME + "(_id) " +
            "on delete cascade);";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;

}

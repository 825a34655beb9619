/*
 * Names the stockinfo_cars table of model and variant entries and holds its SQLite create and drop
 * statements; its _id is the key that the location and region stock detail tables reference.
 */
package com.solvotra.tcmaps.db.schema;

import com.braratra.inglablib.db.DbSchema;

public class StockInfoCarSchema extends DbSchema {

    public static final String TABLE_NAME = "stockinfo_cars";

    public static final String COL_MODEL_ID = "model_id";
    public static final String COL_MODEL_NAME = "model_name";
    /**
     * This column is TEXT NOT NULL while model_id is INTEGER NOT NULL, so every insert must supply
     * both, and a numeric variant id is kept as a string.
     */
    public static final String COL_VARIANT_ID = "variant_id";
    public static final String COL_VARIANT_NAME = "variant_name";
    public static final String COL_STATUS = "syncStatus";
    public static final String COL_MODIFIED_DATE = "modified_date";


    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS stockinfo_cars ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_MODEL_ID + " INTEGER NOT NULL, "
            + COL_MODEL_NAME + " TEXT, "
            + COL_VARIANT_ID + " TEXT NOT NULL, "
            + COL_VARIANT_NAME + " TEXT, "
            + COL_STATUS + " TEXT, "
            + COL_MODIFIED_DATE + " TEXT);";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

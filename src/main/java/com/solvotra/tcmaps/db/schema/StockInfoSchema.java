/*
 * Names the sa_model table of model and variant names and holds its SQLite create and drop
 * statements.
 */
package com.solvotra.tcmaps.db.schema;

public class StockInfoSchema {

    public static final String TABLE_NAME = "sa_model";
    public static final String VARIANT_TABLE = "sa_variant_stock";

    public static final String COL_ID = "_id";
    public static final String COL_MODEL = "Model_Name";
    public static final String COL_VARIANT = "Variant_Name";



    /**
     * Without IF NOT EXISTS this statement fails when sa_model already exists, so it must run only
     * on a database that lacks the table.
     */
    public static final String SQL_CREATE_DB = "CREATE TABLE " + TABLE_NAME + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_MODEL + " TEXT, "
            + COL_VARIANT + " TEXT" + ");";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

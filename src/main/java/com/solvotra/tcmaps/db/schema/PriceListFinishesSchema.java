/*
 * Names the pricelist_finishes table, pairing a finishes id with its description, and holds the
 * SQLite statements to create and drop it.
 */
package com.solvotra.tcmaps.db.schema;

public class PriceListFinishesSchema {

    public static final String TABLE_NAME = "pricelist_finishes";

    public static final String COL_ID = "_id";
    /**
     * This id is not unique, so the same id may appear in several rows.
     */
    public static final String COL_FINISHES_ID = "finishes_id";
    public static final String COL_FINISHES_DESC = "finishes_desc";


    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS pricelist_finishes(" +
            "_id integer primary key autoincrement, " +
            "finishes_id integer, " +
            "finishes_desc text);";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS pricelist_finishes";
}

/*
 * Names the pricelist_regions table, pairing a region id with its description, and holds its
 * SQLite create and drop statements.
 */
package com.solvotra.tcmaps.db.schema;

public class PriceListRegionSchema {

    public static final String TABLE_NAME = "pricelist_regions";

    public static final String COL_ID = "_id";
    public static final String COL_REGION_ID = "region_id";
    public static final String COL_REGION_DESC = "region_desc";


    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS pricelist_regions(" +
            "_id integer primary key autoincrement, " +
            "region_id integer, " +
            "region_desc text);";

    /**
     * Dropping removes every stored region row, and IF EXISTS keeps the statement from failing
     * when the table is absent.
     */
    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS pricelist_regions";
}

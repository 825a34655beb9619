/*
 * Names the pricelist_ownertypes table, pairing an owner type id with its description, and holds
 * its SQLite create and drop statements.
 */
package com.solvotra.tcmaps.db.schema;

public class PriceListOwnertypeSchema {

    public static final String TABLE_NAME = "pricelist_ownertypes";

    public static final String COL_ID = "_id";
    public static final String COL_OWNERTYPE_ID = "ownertype_id";
    public static final String COL_OWNERTYPE_DESC = "ownertype_desc";


    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a column added here does
     * not reach databases that already have the table.
     */
    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS pricelist_ownertypes(" +
            "_id integer primary key autoincrement, " +
            "ownertype_id integer, " +
            "ownertype_desc text);";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS pricelist_ownertypes";
}

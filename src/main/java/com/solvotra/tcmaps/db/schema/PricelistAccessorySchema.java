/*
 * Names the pricelists_accessories table and its columns and holds the SQLite statements to create
 * and drop it; each row ties an accessory and its price to model, variant, region, finishes and
 * ownership type ids.
 */
package com.solvotra.tcmaps.db.schema;

public class PricelistAccessorySchema {

    public static final String TABLE_NAME = "pricelists_accessories";

    public static final String COL_ID = "_id";
    public static final String COL_MODEL_ACC_ID = "model_accessory_id";
    public static final String COL_ACC_ID = "accessory_id";
    /**
     * Unlike the other id columns, this one is declared text, so a numeric value bound here is
     * stored in its string form, for example 5 as "5".
     */
    public static final String COL_MODEL_ID = "model_id";
    public static final String COL_ACC_NAME = "accessory_name";
    /**
     * Numeric affinity turns text such as "12.50" into the real 12.5 and "100" into the integer
     * 100 when it is stored.
     */
    public static final String COL_PRICE = "price";
    public static final String COL_STATUS = "status";
    public static final String COL_REGION_ID = "region_id";
    public static final String COL_FINISHES_ID = "finishes_id";
    public static final String COL_OWNERSHIPTYPE_ID = "ownershiptype_id";
    public static final String COL_VARIANT_ID = "variant_id";
    public static final String COL_MODIFIED_DATE = "modified_date";

    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS pricelists_accessories(" +
            "_id integer primary key autoincrement, " +
            "model_accessory_id integer, " +
            "model_id text, " +
            "accessory_id integer, " +
            "accessory_name text, " +
            "price numeric, " +
            "status text, " +
            "region_id integer, " +
            "finishes_id integer, " +
            "ownershiptype_id integer, " +
            "variant_id integer, " +
            "modified_date text);";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS pricelists_accessories";
}

/*
 * Names the deprecated pricelist_variants table, which pairs a variant id and description with a
 * model id, and holds its SQLite create and drop statements.
 */
package com.solvotra.tcmaps.db.schema;

@Deprecated
public class PriceListVariantSchema {

    public static final String TABLE_NAME = "pricelist_variants";

    public static final String COL_ID = "_id";
    public static final String COL_VARIANT_ID = "variant_id";
    public static final String COL_VARIANT_DESC = "variant_desc";
    /**
     * This is a plain integer with no foreign-key constraint, so the database does not check it
     * against any model table.
     */
    public static final String COL_MODEL_ID = "model_id";


    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS pricelist_variants(" +
            "_id integer primary key autoincrement, " +
            "variant_id integer, " +
            "variant_desc text, " +
            "model_id integer);";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS pricelist_variants";
}

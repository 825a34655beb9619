/*
 * Names the model_base_price table and its columns and holds its SQLite create and drop
 * statements, building the create SQL from the COL_ constants so that renaming a constant renames
 * the column in newly created tables.
 */
package com.solvotra.tcmaps.db.schema;

import com.braratra.inglablib.db.DbSchema;

public class ModelBasePriceSchema extends DbSchema {

    public static final String TABLE_NAME = "model_base_price";

    public static final String COL_CATEGORY_ID = "idtCategory";
    public static final String COL_MODEL_GROUP_ID = "idtModelGroup";
    public static final String COL_MODEL_NAME = "modelGroupName";
    public static final String COL_VARIANT_ID = "idtVariant";
    public static final String COL_VARIANT_NAME = "variantName";
    /**
     * This column has text affinity, so ORDER BY compares prices as strings and puts "900" after
     * "1000" unless the query casts the value.
     */
    public static final String COL_BASE_PRICE = "variantPrice";
    public static final String COL_IS_DELETED = "isDelete";

    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS model_base_price(" +
            "_id integer primary key autoincrement, "
            + COL_CATEGORY_ID + " integer, "
            + COL_MODEL_GROUP_ID + " integer, "
            + COL_MODEL_NAME + " text, "
            + COL_VARIANT_ID + " integer, "
            + COL_VARIANT_NAME + " text, "
            + COL_BASE_PRICE + " text, "
            + COL_IS_DELETED + " integer ); ";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;

}

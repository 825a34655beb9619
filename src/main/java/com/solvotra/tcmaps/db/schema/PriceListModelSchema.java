/*
 * Names the pricelist_models table, pairing a model id with its description, and holds its SQLite
 * create and drop statements; the class is marked deprecated, so any use of it draws a compiler
 * warning.
 */
package com.solvotra.tcmaps.db.schema;

@Deprecated
public class PriceListModelSchema {

    public static final String TABLE_NAME = "pricelist_models";

    public static final String COL_ID = "_id";
    public static final String COL_MODEL_ID = "model_id";
    public static final String COL_MODEL_DESC = "model_desc";


    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS pricelist_models(" +
            "_id integer primary key autoincrement, " +
            "model_id integer, " +
            "model_desc text);";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS pricelist_models";
}

/*
 * Names the pricelists table, whose rows carry a price configuration id, region, finishes and
 * owner type ids, model, variant and colour descriptions and a set of price and fee amounts, and
 * builds its SQLite create and drop statements from the COL_ constants.
 */
package com.solvotra.tcmaps.db.schema;

import com.braratra.inglablib.db.DbSchema;

public class PricelistSchema extends DbSchema {

    public static final String TABLE_NAME = "pricelists";

    public static final String COL_PRICE_CONFIG_ID = "price_config_id";
    public static final String COL_REGION_ID = "region_id";
    public static final String COL_FINISHES_ID = "finishes_id";
    public static final String COL_OWNERTYPE_ID = "owner_type_id";
    /**
     * Model and variant ids use text affinity here, while the region, finishes and owner type ids
     * use integer affinity, so a number bound to model_id is kept as its string, for example 42 as
     * "42".
     */
    public static final String COL_MODEL_ID = "model_id";
    public static final String COL_MODEL_DESC = "model_desc";
    public static final String COL_VARIANT_ID = "variant_id";
    public static final String COL_VARIANT_DESC = "variant_desc";
    public static final String COL_COLOR_DESC = "color_desc";
    /**
     * The amount columns use numeric affinity, so a value given as the string "1500.00" is stored
     * as the real 1500.0 and "200" as the integer 200.
     */
    public static final String COL_SELLING_PRICE = "selling_price";
    public static final String COL_HP_OWNERSHIP_CLAIM = "hp_ownership_claim";
    public static final String COL_NUMBER_PLATE = "number_plate";
    public static final String COL_RETAIL_PRICE = "retail_price";
    public static final String COL_1Y_ROADTAX = "road_tax";
    public static final String COL_REGISTRATION_FEE = "registration_fee";
    public static final String COL_HANDLING_FEE = "handling_fee";
    public static final String COL_1Y_COMPREHENSIVE_INSURANCE = "comprehensive_insurance";
    public static final String COL_ON_ROAD_WITH_INSURANCE = "on_road_with_insurance";
    public static final String COL_SUM_INSURED = "sum_insured";
    public static final String COL_STATUS = "status";
    /**
     * This date is stored as text, so ordering by it compares strings and only follows time order
     * if every value uses the same fixed-width format.
     */
    public static final String COL_MODIFIED_DATE = "modified_date";
    public static final String COL_SIGN_STENCILING = "signStenciling";
    public static final String COL_CARRIER_LICENSE = "oneYearCarrierLicense";
    public static final String COL_WEIGHING_FEE = "weighingSpectionFee";
    /**
     * Sort orders are numeric and compare as numbers, so ORDER BY puts 2 before 10, where a text
     * column would put 10 first.
     */
    public static final String COL_GROUPMODEL_SORT_ORDER = "groupmodel_sort_order";
    public static final String COL_VARIANT_SORT_ORDER = "variant_sort_order";


    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS pricelists(" +
            "_id integer primary key autoincrement, "
            + COL_PRICE_CONFIG_ID + " integer, "
            + COL_REGION_ID + " integer, "
            + COL_FINISHES_ID + " integer, "
            + COL_OWNERTYPE_ID + " integer, "
            + COL_MODEL_ID + " text, "
            + COL_MODEL_DESC + " text, "
            + COL_VARIANT_ID + " text, "
            + COL_VARIANT_DESC + " text, "
            + COL_COLOR_DESC + " text, "
            + COL_SELLING_PRICE + " numeric, "
            + COL_HP_OWNERSHIP_CLAIM + " numeric, "
            + COL_NUMBER_PLATE + " numeric, "
            + COL_RETAIL_PRICE + " numeric, "
            + COL_1Y_ROADTAX + " numeric, "
            + COL_REGISTRATION_FEE + " numeric, "
            + COL_HANDLING_FEE + " numeric, "
            + COL_1Y_COMPREHENSIVE_INSURANCE + " numeric, "
            + COL_ON_ROAD_WITH_INSURANCE + " numeric, "
            + COL_SUM_INSURED + " numeric, "
            + COL_STATUS + " text, "
            + COL_MODIFIED_DATE + " text, "
            + COL_SIGN_STENCILING + " numeric, "
            + COL_CARRIER_LICENSE + " numeric, "
            + COL_WEIGHING_FEE + " numeric, "
            + COL_GROUPMODEL_SORT_ORDER + " numeric, "
            + COL_VARIANT_SORT_ORDER + " numeric ); ";

    /**
     * Dropping deletes every stored price row; since IF NOT EXISTS skips a table that already
     * exists, a changed column list reaches an existing database only through a drop followed by
     * SQL_CREATE_DB.
     */
    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

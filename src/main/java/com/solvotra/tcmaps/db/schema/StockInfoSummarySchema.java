/*
 * Names the stockinfo_summary_detailses table, whose rows hold a model's variant, colour, location
 * and package with current and previous quantities, a threshold and sort orders, and builds its
 * SQLite create and drop statements from the COL_ constants.
 */
package com.solvotra.tcmaps.db.schema;

public class StockInfoSummarySchema {

    public static final String TABLE_NAME = "stockinfo_summary_detailses";

    public static final String COL_ID = "_id";
    /**
     * This constant is declared second but its column is created next to last, so an INSERT
     * without a column list must follow the order in SQL_CREATE_DB, not the order of these
     * constants.
     */
    public static final String COL_SORT_ORDER = "sort_order";
    /**
     * Only the model id is NOT NULL, so every other column may be left empty on insert.
     */
    public static final String COL_MODEL_ID = "modelIdt";
    public static final String COL_VARIANT_ID = "variantIdt";
    public static final String COL_VARIANT_NAME = "variantName";
    public static final String COL_COLOR_ID = "colorIdt";
    public static final String COL_COLOR_NAME = "colorName";
    public static final String COL_COLOR_CODE = "colorCode";
    public static final String COL_LOCATION_TYPE = "locationType";
    public static final String COL_PACKAGE_NAME = "packageName";
    public static final String COL_REGION_CODE = "regionCode";
    public static final String COL_LOCATION_NAME = "locationName";
    public static final String COL_CURRENT_QUANTITY = "curQty";
    public static final String COL_PREVIOUS_QUANTITY = "preQty";
    public static final String COL_GROUP_ID = "groupModelIdt";
    public static final String COL_GROUP_NAME = "groupModelName";

    /**
     * The threshold is INTEGER here, so comparing a quantity with it is numeric: a quantity of 9
     * is below a threshold of 10, whereas as text "9" would sort after "10".
     */
    public static final String COL_THRESHOLD = "threshold";

    public static final String COL_VARIANT_SORT_ORDER = "variant_sort_order";
    


    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS stockinfo_summary_detailses ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_MODEL_ID + " INTEGER NOT NULL, "
            + COL_VARIANT_ID + " INTEGER, "
            + COL_VARIANT_NAME + " TEXT, "
            + COL_COLOR_ID + " INTEGER, "
            + COL_COLOR_NAME + " TEXT, "
            + COL_COLOR_CODE + " TEXT, "
            + COL_LOCATION_TYPE + " TEXT, "
            + COL_PACKAGE_NAME + " TEXT, "
            + COL_REGION_CODE + " TEXT, "
            + COL_LOCATION_NAME + " TEXT, "
            + COL_CURRENT_QUANTITY + " INTEGER, "
            + COL_PREVIOUS_QUANTITY + " INTEGER, "
            + COL_GROUP_ID + " INTEGER, "
            + COL_GROUP_NAME + " TEXT, "
            + COL_THRESHOLD + " INTEGER, "
            + COL_SORT_ORDER + " INTEGER, "
            + COL_VARIANT_SORT_ORDER + " INTEGER );";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

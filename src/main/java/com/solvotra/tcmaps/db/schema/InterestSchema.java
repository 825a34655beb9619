/*
 * Defines the interests table and its create and drop statements. Each row names a product config,
 * model, variant and colour with their descriptions, a status and a modification date. Three
 * integer sort orders cover group, variant and colour.
 */
package com.solvotra.tcmaps.db.schema;

public class InterestSchema {

	public static final String TABLE_NAME = "interests";
	public static final String COL_ID = "_id";
	public static final String COL_PROD_CONFIG_ID = "product_config_id";
	public static final String COL_MODEL_ID = "model_id";
	public static final String COL_VARIANT_ID = "variant_id";
	public static final String COL_MODEL_DESC = "model_desc";
	public static final String COL_VARIANT_DESC = "variant_desc";
	public static final String COL_COLOR_ID = "color_id";
	public static final String COL_COLOR_DESC = "color_desc";
	public static final String COL_MODIFIED_DATE = "modified_date";
	public static final String COL_STATUS = "status";
	public static final String COL_IS_DELETED = "is_deleted";
	public static final String COL_GROUP_SORT_ORDER = "group_sort_order";
	public static final String COL_VARIANT_SORT_ORDER = "variant_sort_order";
	public static final String COL_COLOR_SORT_ORDER = "color_sort_order";

	/**
	 * product_config_id and model_id must be present. variant_id has text affinity while color_id
	 * is an integer, so a variant id of 12 is stored as the text '12'. The three sort-order
	 * columns are nullable integers.
	 */
	public static final String SQL_CREATE_DB =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ COL_ID + " integer primary key autoincrement, "
			+ COL_PROD_CONFIG_ID + " integer not null, "
			+ COL_MODEL_ID + " integer not null, "
			+ COL_MODEL_DESC + " text, "
			+ COL_VARIANT_ID + " text, "
			+ COL_VARIANT_DESC + " text, "
			+ COL_COLOR_ID + " integer, "
			+ COL_COLOR_DESC + " text, "
			+ COL_MODIFIED_DATE + " text, "
			+ COL_STATUS + " text,"
			+ COL_GROUP_SORT_ORDER + " integer, "
			+ COL_VARIANT_SORT_ORDER + " integer, "
			+ COL_COLOR_SORT_ORDER + " integer " + "); ";
	public static final String SQL_DROP_DB =
			"DROP TABLE IF EXISTS " + TABLE_NAME;
}

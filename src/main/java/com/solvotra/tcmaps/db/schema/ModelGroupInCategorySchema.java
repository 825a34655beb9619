/*
 * Names the model_group_in_category table, whose rows link a category id to a model group id with
 * created and modified fields, and builds its SQLite create and drop statements from those names.
 */
package com.solvotra.tcmaps.db.schema;

import com.braratra.inglablib.db.DbSchema;

public class ModelGroupInCategorySchema extends DbSchema {

    public static final String TABLE_NAME = "model_group_in_category";
    /**
     * This id is an ordinary integer column, separate from the table's own _id autoincrement key,
     * and nothing in the schema makes it unique.
     */
    public static final String COL_IDT_MODEL_GROUP_IN_CATEGORY_ID = "idt_model_group_in_category";
    public static final String COL_IDT_CATEGORY = "idt_category";
    public static final String COL_IDT_MODEL_GROUP = "idt_model_group";
    /**
     * Both dates use integer affinity, so they sort as numbers rather than as strings.
     */
    public static final String COL_CREATED_DATE = "created_date";
    public static final String COL_CREATED_BY = "created_by";
    public static final String COL_MODIFIED_DATE = "modified_date";
    public static final String COL_MODIFIED_BY = "modified_by";
    public static final String COL_IS_DELETED = "is_delete";

    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS model_group_in_category(" +
            "_id integer primary key autoincrement, "
            + COL_IDT_MODEL_GROUP_IN_CATEGORY_ID + " integer, "
            + COL_IDT_CATEGORY + " integer, "
            + COL_IDT_MODEL_GROUP + " integer, "
            + COL_CREATED_DATE + " integer, "
            + COL_CREATED_BY + " text, "
            + COL_MODIFIED_DATE + " integer, "
            + COL_MODIFIED_BY + " text, "
            + COL_IS_DELETED + " integer ); ";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;
}

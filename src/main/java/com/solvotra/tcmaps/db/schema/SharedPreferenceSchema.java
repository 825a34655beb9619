/*
 * Names the shared_preferences table of per-user key and value text and holds its SQLite create
 * and drop statements.
 */
package com.solvotra.tcmaps.db.schema;

import com.braratra.inglablib.db.DbSchema;

public class SharedPreferenceSchema extends DbSchema {

    public static final String TABLE_NAME = "shared_preferences";

    public static final String COL_USER_ID = "user_id";
    public static final String COL_KEY = "key";
    public static final String COL_VALUE = "value";

    /**
     * user_id and key are not null, so an insert that leaves out either fails; nothing makes a
     * user and key pair unique, so the same pair can be stored twice.
     */
    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS shared_preferences(" +
            "_id integer primary key autoincrement, "
            + COL_USER_ID + " text not null, "
            + COL_KEY + " text not null, "
            + COL_VALUE + " text); ";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;


}

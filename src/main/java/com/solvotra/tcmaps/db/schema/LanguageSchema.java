/*
 * Names the language table, with an autoincrement key and one text column, and holds the SQLite
 * statements to create and drop it.
 */
package com.solvotra.tcmaps.db.schema;

public class LanguageSchema {

    public static final String TABLE_NAME = "language";

    public static final String COL_ID = "_id";
    public static final String COL_LANGUAGE = "language";


    public static final String SQL_CREATE_DB = "CREATE TABLE IF NOT EXISTS language(" +
            "_id integer primary key autoincrement, " +
            "language text);";

    public static final String SQL_DROP_DB = "DROP TABLE IF EXISTS language";
}

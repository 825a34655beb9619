package com.braratra.inglablib.db;

/**
 * Base of the table schemas: the primary key column every table starts with.
 */
public abstract class DbSchema {

    public static final String COL_ID = "_id";
}

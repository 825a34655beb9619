package com.braratra.inglablib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Base SQLite repository of one table. Rows are read with SELECT *, so getInstance may read
 * columns by position. Values are bound as parameters.
 */
public abstract class Repository<T extends DbDomain> {

	protected SQLiteDatabase db;

	private final BraratraSQLiteOpenHelper helper;
	private final String tableName;

	/**
	 * The context is not used here and may be null.
	 */
	public Repository(Context context, String tableName, BraratraSQLiteOpenHelper helper) {
		this.tableName = tableName;
		this.helper = helper;
		open();
	}

	public void open() {
		db = helper.openDatabase();
	}

	protected abstract T getInstance(Cursor cursor);

	protected abstract ContentValues getFields(T obj);

	public abstract T save(T obj);

	/**
	 * Updates the existing row when one is given, and keeps its id; otherwise inserts a new row.
	 */
	public T save(T obj, T existing) {
		if (existing != null) {
			db.update(tableName, getFields(obj), where(DbSchema.COL_ID, existing.get_id()), args(existing.get_id()));
			obj.set_id(existing.get_id());
		} else {
			obj.set_id(db.insert(tableName, null, getFields(obj)));
		}
		return obj;
	}

	protected List<T> cursorToList(String sql) {
		return cursorToList(sql, null);
	}

	private List<T> cursorToList(String sql, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(getInstance(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private T first(List<T> list) {
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * Null when no row has this id, as for an unsaved object's 0 or null.
	 */
	public T find(Long id) {
		return first(cursorToList("SELECT * FROM " + tableName + " WHERE " + where(DbSchema.COL_ID, id), args(id)));
	}

	public List<T> findBy(String col, Object val) {
		return cursorToList("SELECT * FROM " + tableName + " WHERE " + where(col, val), args(val));
	}

	public List<T> findByOrderBy(String col, Object val, String orderCol, boolean desc) {
		return cursorToList("SELECT * FROM " + tableName + " WHERE " + where(col, val)
				+ " ORDER BY " + orderCol + (desc ? " DESC" : " ASC"), args(val));
	}

	public List<T> findAll() {
		return cursorToList("SELECT * FROM " + tableName);
	}

	public List<T> findAllGroupBy(String col) {
		return cursorToList("SELECT * FROM " + tableName + " GROUP BY " + col);
	}

	/**
	 * desc true gives the largest value first.
	 */
	public List<T> findAllOrderBy(String col, boolean desc) {
		return cursorToList("SELECT * FROM " + tableName + " ORDER BY " + col + (desc ? " DESC" : " ASC"));
	}

	public boolean deleteBy(String col, Object val) {
		return db.delete(tableName, where(col, val), args(val)) > 0;
	}

	/**
	 * An object that was never saved (id 0 or null) matches no row and deletes nothing.
	 */
	public boolean delete(T obj) {
		return db.delete(tableName, where(DbSchema.COL_ID, obj.get_id()), args(obj.get_id())) > 0;
	}

	public void deleteAll() {
		db.delete(tableName, null, null);
	}

	private static String where(String col, Object val) {
		return col + (val == null ? " = NULL" : " = ?");
	}

	private static String[] args(Object val) {
		return val == null ? null : new String[] { String.valueOf(val) };
	}

	/**
	 * Starts a transaction on the shared database handle.
	 */
	public static void beginTransaction() {
		BraratraSQLiteOpenHelper.sqLiteDatabase.beginTransaction();
	}

	/**
	 * Commits the work done since beginTransaction: callers never mark success themselves.
	 */
	public static void endTransaction() {
		SQLiteDatabase database = BraratraSQLiteOpenHelper.sqLiteDatabase;
		database.setTransactionSuccessful();
		database.endTransaction();
	}
}

/*
 * Writes transaction log rows into the SQLite table "translog" and defines that table's column
 * names and create statement. The table schema, the column array and the two converters share one
 * column order: _id, dttime, module, remark, remarkfrom, status. A single instance is kept per
 * process and reaches the database through the DbHelper singleton. Each write opens the database
 * from DbHelper and hands it back when done. exceptionToString is a static helper that turns a
 * stack trace into text.
 */
package com.bravador.nissan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravador.nissan.domain.TransLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TransLogDataSource {
	
	//Table and fields	
	public static final String TBL_TRANS_LOG = "translog";	
	public static final String ERR_TRANS_LOG_COL_ID = "_id";
	public static final String ERR_TRANS_LOG_COL_DTTIME = "dttime";
	public static final String ERR_TRANS_LOG_COL_MODULE = "module";	
	public static final String ERR_TRANS_LOG_COL_REMARK = "remark";	
	public static final String ERR_TRANS_LOG_COL_REMARK_FROM = "remarkfrom";
	public static final String ERR_TRANS_LOG_COL_STATUS = "status";
	
	/**
	 * The order here matches the positional reads in cursorToTransLog, so a query projected with
	 * this array can be fed straight into that method.
	 */
	public static final String[] TRANS_LOG_ALL_COLS = {ERR_TRANS_LOG_COL_ID, ERR_TRANS_LOG_COL_DTTIME, 
			ERR_TRANS_LOG_COL_MODULE, ERR_TRANS_LOG_COL_REMARK, ERR_TRANS_LOG_COL_REMARK_FROM,
			ERR_TRANS_LOG_COL_STATUS};
	
	//SQL
	public static final String TBL_TRANS_LOG_CREATE =
			"create table if not exists " + 
					TBL_TRANS_LOG + "("					
					+ ERR_TRANS_LOG_COL_ID + " text primary key, "
					+ ERR_TRANS_LOG_COL_DTTIME + " integer not null, "
					+ ERR_TRANS_LOG_COL_MODULE + " text not null, "
					+ ERR_TRANS_LOG_COL_REMARK + " text not null, "
					+ ERR_TRANS_LOG_COL_REMARK_FROM + " integer not null, "
					+ ERR_TRANS_LOG_COL_STATUS + " integer not null"
					+ ")";	
	
	private Context context;
	private static TransLogDataSource transLogDataSource = null; //A singleton
	private DbHelper dbHelper;
	
	/**
	 * Lazily builds the one instance on the first call and keeps that call's context; contexts
	 * passed on later calls are ignored.
	 */
	public static TransLogDataSource getInstance(Context aContext) {		
		if (transLogDataSource == null)
			transLogDataSource = new TransLogDataSource(aContext);		
		return transLogDataSource;
	}
	
	private TransLogDataSource(Context aContext) {
		this.context = aContext;
		this.dbHelper = DbHelper.getInstance(aContext);
	}
	
	/**
	 * Reads columns by index 0 to 5, not by name, so the cursor must have been queried with the
	 * columns in TRANS_LOG_ALL_COLS order or fields end up crossed.
	 */
	private TransLog cursorToTransLog(Cursor c) {
		TransLog obj = new TransLog();
		obj.setId(c.getString(0));
		obj.setDttime(c.getLong(1));
		obj.setModule(c.getString(2));
		obj.setRemark(c.getString(3));
		obj.setRemarkFrom(c.getInt(4));
		obj.setStatus(c.getInt(5));
		return obj;
	}
	
	/**
	 * The flag leaves out _id when false, so the same values can be used for an update whose key
	 * goes in the where clause rather than in the values.
	 */
	private ContentValues transLogToContentValues(TransLog obj, boolean includeprikey) {
		ContentValues dbContentVals = new ContentValues();
		if (includeprikey) {
			dbContentVals.put(ERR_TRANS_LOG_COL_ID, obj.getId());
		}
		dbContentVals.put(ERR_TRANS_LOG_COL_DTTIME, obj.getDttime());
		dbContentVals.put(ERR_TRANS_LOG_COL_MODULE, obj.getModule());
		dbContentVals.put(ERR_TRANS_LOG_COL_REMARK, obj.getRemark());
		dbContentVals.put(ERR_TRANS_LOG_COL_REMARK_FROM, obj.getRemarkFrom());
		dbContentVals.put(ERR_TRANS_LOG_COL_STATUS, obj.getStatus());
		return dbContentVals;
	}
	
	/**
	 * insertOrThrow raises an exception instead of returning -1, for example when _id duplicates
	 * an existing text key or a not-null column is null. The finally block returns the database to
	 * DbHelper whether the insert succeeds or throws.
	 */
	public void saveLog(TransLog obj) {
		SQLiteDatabase db = dbHelper.openDatabase();
		try {
			ContentValues dbContentVals = transLogToContentValues(obj, true);
			db.insertOrThrow(TBL_TRANS_LOG, null, dbContentVals);
		} finally {
			dbHelper.closeDatabase(db);
		}
	}
	
	/**
	 * Prints the full stack trace, including causes, into an in-memory writer and returns it as
	 * one string, for example to store as a log remark.
	 */
	public static String exceptionToString(Exception ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        return writer.toString();
	}
}

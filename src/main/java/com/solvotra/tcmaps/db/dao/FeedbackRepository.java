/*
 * Stores feedback entries in the feedbacks table as Feedback objects. Saving matches on the
 * record's own _id. Reading lists one user's entries newest first, and deleteBy removes the rows
 * that match two column-value pairs at once.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.Feedback;

import java.util.List;

public class FeedbackRepository extends Repository<Feedback> {


	private static final String TABLE_NAME = "feedbacks";

	private static final String COL_ID = "_id";
	private static final String COL_FEEDBACK_STATUS= "feedback_status";
	private static final String COL_LOG = "log";
	private static final String COL_DATE = "date";
	private static final String COL_USER = "user";
	private static final String COL_MODIFIED_DATE = "modified_date";


	private Context context;
	private MyApplication app;

	/**
	 * The context must not be null, since getApplicationContext is called on it. open() is not
	 * called here.
	 */
	public FeedbackRepository(Context context) {
		super(context, TABLE_NAME, DbManager.getInstance(context));
		this.context = context;
		app = (MyApplication) context.getApplicationContext();
	}

	@Override
	protected Feedback getInstance(Cursor c) {
		Feedback obj = new Feedback();
		obj.set_id(c.getLong(0));
		obj.setFeedbackStatus(c.getString(1));
		obj.setLog(c.getString(2));
		obj.setDate(c.getString(3));
		obj.setUser(c.getString(4));
		obj.setModifiedDate(c.getLong(5));
		return obj;
	}

	@Override
	protected ContentValues getFields(Feedback obj) {
		ContentValues values = new ContentValues();
		values.put(COL_FEEDBACK_STATUS, obj.getFeedbackStatus());
		values.put(COL_LOG, obj.getLog());
		values.put(COL_DATE, obj.getDate());
		values.put(COL_USER, obj.getUser());
		values.put(COL_MODIFIED_DATE, obj.getModifiedDate());
		return values;
	}

	@Override
	public Feedback save(Feedback obj) {
		// Lookup is by _id, so a new entry whose id has no row reaches the base save with a null
		// match.
		Feedback feedback = find(obj.get_id());
		return super.save(obj, feedback);
	}

	public List<Feedback> findByUsername(String username){
		
		String this_user = DatabaseUtils.sqlEscapeString(String.valueOf(username));
		
		// Sorting by modified_date DESC puts the most recent change first. A null username becomes
		// the text 'null' before quoting.
		String sql = "SELECT *" + " FROM " + TABLE_NAME + " WHERE " + COL_USER + " = " + this_user + " ORDER BY " + COL_MODIFIED_DATE  + " DESC";
		
		return cursorToList(sql);
	}
	
	/**
	 * Both values must be non-null because their class is read. Column names go in as given.
	 * Non-string values enter through their string form, so deleteBy("user", "ann", "_id", 5)
	 * builds user = 'ann' AND _id = 5. The method returns true when the delete reports at least
	 * one removed row.
	 */
	public boolean deleteBy(String key1, Object value1, String key2, Object value2){

		// String values are quoted, other values are used as they are
		Object value1Str = value1;
		Object value2Str = value2;
		
		if(value1.getClass().equals(String.class)){
			value1Str = DatabaseUtils.sqlEscapeString((String) value1);
		}

		if(value2.getClass().equals(String.class)){
			value2Str = DatabaseUtils.sqlEscapeString((String) value2);
		}


		int num = db.delete(TABLE_NAME, key1 + " = " + value1Str + " AND " + key2 + " = " + value2Str, null);

		return num > 0;
	}

}

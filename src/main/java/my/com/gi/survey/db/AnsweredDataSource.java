/*
 * Stores answered questions in the SQLite table "answered", keyed by code, and holds the create
 * statement that DbHelper runs for a new database. getInstance gives one instance per process, and
 * it reads and writes through DbHelper's shared connection. cursorToBean reads columns by
 * position, so it depends on queries selecting ANSWERED_ALL_COLS in order. findBean and saveBean
 * take an optional database; with null they open their own, and saveBean then also runs its own
 * transaction, while a passed-in database leaves transaction control to the caller.
 */
package my.com.gi.survey.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import my.com.gi.survey.domain.Answered;

public class AnsweredDataSource {
	public static final String TBL_ANSWERED = "answered";
	
	// --- beginning of table definition
	public static final String ANSWERED_COL_CODE = "code";
	public static final String ANSWERED_COL_QUESTION = "question";
	public static final String ANSWERED_COL_FROM = "fromip";
	public static final String ANSWERED_COL_RATE = "rate";
	
	/**
	 * This order fixes the indexes read in cursorToBean: code 0, question 1, fromip 2, rate 3.
	 */
	public static final String[] ANSWERED_ALL_COLS = {
		ANSWERED_COL_CODE, 
		ANSWERED_COL_QUESTION, 
		ANSWERED_COL_FROM, 
		ANSWERED_COL_RATE
	};
	
	/**
	 * onCreate runs only when the database file is first created, so changing this does not alter
	 * the table in an existing file.
	 */
	public static final String TBL_ANSWERED_CREATE = "create table " + TBL_ANSWERED +  
			"(" + 
			ANSWERED_COL_CODE + " text primary key, " + 
			ANSWERED_COL_QUESTION + " text not null, " + 
			ANSWERED_COL_FROM + " text, " + 
			ANSWERED_COL_RATE + " int not null" + 
			")";
	// --- end of table definition

	private static AnsweredDataSource answeredDataSource = null;
	private Context context;
	private DbHelper dbHelper;

	/**
	 * The context from the first call is the one kept; later calls return that instance and ignore
	 * their argument.
	 */
	public static AnsweredDataSource getInstance(Context context) {
		
		if (answeredDataSource == null ) {
			answeredDataSource = new AnsweredDataSource(context);
		}
		return answeredDataSource;
	}

	private AnsweredDataSource(Context context) {
		this.context = context;
		dbHelper = DbHelper.getInstance(context);
	}
	
	/**
	 * Reads by index, so the cursor must hold ANSWERED_ALL_COLS in that order.
	 */
	public Answered cursorToBean(Cursor cursor) {
		Answered obj = new Answered();
		obj.setCode(cursor.getString(0));
		obj.setQuestion(cursor.getString(1));
		obj.setFrom(cursor.getString(2));
		obj.setRate(cursor.getInt(3));
		return obj;
	}
	
	/**
	 * Inserts pass true to include the code; updates pass false because the code is used in the
	 * where clause instead.
	 */
	private ContentValues beanToContentValues(Answered obj, boolean includeprikey) {
		ContentValues dbContentVals = new ContentValues();
		if(includeprikey)
			dbContentVals.put(ANSWERED_COL_CODE, obj.getCode());
		dbContentVals.put(ANSWERED_COL_QUESTION, obj.getQuestion());
		dbContentVals.put(ANSWERED_COL_FROM, obj.getFrom());
		dbContentVals.put(ANSWERED_COL_RATE, obj.getRate());
		return dbContentVals;
	}
	
	/**
	 * count(*) yields exactly one row, so the loop runs once and count takes that value.
	 */
	public int count() {
		int count = 0;
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + TBL_ANSWERED, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			count = cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.closeDatabase(db);
		return count;
	}
	
	/**
	 * Joins each answer to its question by question code and counts those whose question has this
	 * survey, e.g. three answers spread over two questions of survey S give 3. A null surveyCode
	 * becomes the text "null" through String.valueOf.
	 */
	public int countAnsweredForSurvey(String surveyCode) {
		int count = 0;
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + 
				TBL_ANSWERED +  " a inner join " + 
				QuestionDataSource.TBL_QUESTION
				+ " q on a." + ANSWERED_COL_QUESTION 
				+ " = q." + QuestionDataSource.QUESTION_COL_CODE
				+ " where q." + QuestionDataSource.QUESTION_COL_SURVEY + " = ?", 
				new String[] { String.valueOf(surveyCode) });
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			count = cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.closeDatabase(db);
		return count;
	}
	
	/**
	 * Builds an AND of equality tests from the non-empty code and question in criteria, e.g. both
	 * set gives "code = ? and question = ?" with the values in the same order; null criteria or
	 * both empty leaves selection null, so every row is returned.
	 */
	public ArrayList<Answered> findBean(Answered criteria, SQLiteDatabase db)  {
		ArrayList<Answered> arr = new ArrayList<Answered>(5);
		
		String selection;
		StringBuffer selectionB = new StringBuffer();
		ArrayList<String> crivals = new ArrayList<String>(10);
		if( criteria != null) {
	    	if(criteria.getCode() != null && ! criteria.getCode().equals("")) {
		        crivals.add(criteria.getCode() + "");
		        if(selectionB.length() > 0) selectionB.append(" and ");
		        selectionB.append(ANSWERED_COL_CODE + " = ?");
	    	}
	    	if(criteria.getQuestion() != null && ! criteria.getQuestion().equals("")) {
		        crivals.add(criteria.getQuestion() + "");
		        if(selectionB.length() > 0) selectionB.append(" and ");
		        selectionB.append(ANSWERED_COL_QUESTION + " = ?");
	    	}
		}
		if(selectionB.length() > 0) 
			selection = selectionB.toString();
		else 
			selection = null;
		
		SQLiteDatabase intdb;
		boolean useintdb = true;
		// A database passed in is neither opened nor closed here, so the query can run inside the
		// caller's transaction.
		if(db != null) {
			intdb = db;
			useintdb = false;
		}
		else 
			intdb = dbHelper.openDatabase(); 
		
		Cursor cursor = intdb.query(TBL_ANSWERED, // table
				ANSWERED_ALL_COLS, // columns
				selection, // select
				crivals.size() > 0 ?  crivals.toArray(new String[crivals.size()]) : null,   // selectionArgs
				null, // groupBy
				null, // having
				null); // orderBy
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	Answered obj = cursorToBean(cursor);
	    	arr.add(obj);
	    	cursor.moveToNext();
	    }
	    cursor.close();
	    
	    if(useintdb) 
	    	dbHelper.closeDatabase(intdb);
	    
	    return arr;
	}
	
	/**
	 * Inserts new beans and updates existing ones; runs in its own
	 * transaction unless a database is passed in.
	 * 
	 * @param beanArr
	 * @param db
	 */
	public void saveBean(Answered[] beanArr, SQLiteDatabase db) 
		throws Exception {
		// Null or empty input returns before any database is opened.
		if(beanArr == null || beanArr.length == 0) return;
		
		SQLiteDatabase intdb;
		boolean useintdb = true;
		if(db != null) {
			intdb = db;
			useintdb = false;
		}
		else {
			intdb = dbHelper.openDatabase();
		}
		
		if(useintdb)
			intdb.beginTransaction();
		try {
			// Each bean is looked up by code alone to choose between insert and update; the
			// criteria object can be reused because only its code is ever set.
			Answered criteria = new Answered();
			for(Answered bean : beanArr) {
				criteria.setCode(bean.getCode());
				ArrayList<Answered> dbBeans = findBean(criteria, intdb);
				// If beanArr holds the same code twice, the first inserts and the later one finds
				// that row on the same connection and updates it, so the last bean's values
				// remain.
				if(dbBeans == null || dbBeans.size() <= 0) {
					ContentValues dbContentVals = beanToContentValues(bean, true);
					// insertOrThrow raises on a constraint failure such as a null question; when
					// this method owns the transaction, the whole batch is then rolled back.
					intdb.insertOrThrow(TBL_ANSWERED, null, dbContentVals);
				} else {
					ContentValues dbContentVals = beanToContentValues(bean, false);
					// update on primary key only
					intdb.update(TBL_ANSWERED, dbContentVals, ANSWERED_COL_CODE + " = ?", 
							new String[] { String.valueOf(bean.getCode()) });
				}
			}
			
			if(useintdb)
				intdb.setTransactionSuccessful();
		} catch(Exception ex) {
			// Rethrown unchanged; because setTransactionSuccessful was skipped, endTransaction in
			// the finally commits nothing.
			throw ex;
		} finally {
			// Only ends and closes what this method began; a caller's database stays open and
			// inside the caller's transaction.
			if(useintdb) {
				intdb.endTransaction();
				dbHelper.closeDatabase(intdb);
			}
		}
	    
	}

}

/*
 * Stores survey questions in the SQLite table "question", keyed by code and tied to a survey
 * through the survey column; DbHelper runs its create statement. getInstance gives one instance
 * that reads and writes through DbHelper's shared connection. findBean returns questions filtered
 * by code and/or survey, sorted by seq, and saveBean upserts an array by looking up each code
 * first. Both take an optional database so they can join a caller's transaction; with null they
 * open one themselves, and saveBean then commits or rolls back the whole array.
 */
package my.com.gi.survey.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import my.com.gi.survey.domain.Question;

public class QuestionDataSource {
	public static final String TBL_QUESTION = "question";
	
	// --- beginning of table definition
	public static final String QUESTION_COL_CODE = "code";
	/**
	 * AnsweredDataSource filters on this column when counting answers for a survey.
	 */
	public static final String QUESTION_COL_SURVEY = "survey";
	public static final String QUESTION_COL_QUESTION = "question";
	public static final String QUESTION_COL_DESCRIPTION = "description";
	public static final String QUESTION_COL_SEQ = "seq";

	/**
	 * This order fixes the indexes read in cursorToBean: code 0, survey 1, question 2, description
	 * 3, seq 4.
	 */
	public static final String[] QUESTION_ALL_COLS = {
		QUESTION_COL_CODE, 
		QUESTION_COL_SURVEY, 
		QUESTION_COL_QUESTION, 
		QUESTION_COL_DESCRIPTION, 
		QUESTION_COL_SEQ
	};
	
	/**
	 * Changing this does not alter the table in an existing database file, since onCreate runs
	 * only for a new one.
	 */
	public static final String TBL_QUESTION_CREATE = "create table " + TBL_QUESTION +  
			"(" + 
			QUESTION_COL_CODE + " text primary key, " + 
			QUESTION_COL_SURVEY + " text not null, " + 
			QUESTION_COL_QUESTION + " text not null, " + 
			QUESTION_COL_DESCRIPTION + " text, " + 
			QUESTION_COL_SEQ + " int not null" + 
			")";
	
	// --- end of table definition

	private static QuestionDataSource questionDataSource = null;
	private Context context;
	private DbHelper dbHelper;

	/**
	 * The context from the first call is kept; later calls ignore their argument.
	 */
	public static QuestionDataSource getInstance(Context context) {
		
		if (questionDataSource == null ) {
			questionDataSource = new QuestionDataSource(context);
		}
		return questionDataSource;
	}

	private QuestionDataSource(Context context) {
		this.context = context;
		dbHelper = DbHelper.getInstance(context);
	}
	
	public Question cursorToBean(Cursor cursor) {
		Question obj = new Question();
		obj.setCode(cursor.getString(0));
		obj.setSurvey(cursor.getString(1));
		obj.setQuestion(cursor.getString(2));
		obj.setDescription(cursor.getString(3));
		obj.setSeq(cursor.getInt(4));
		return obj;
	}
	
	/**
	 * true includes the code for inserts; false leaves it out for updates, where the code goes in
	 * the where clause.
	 */
	private ContentValues beanToContentValues(Question obj, boolean includeprikey) {
		ContentValues dbContentVals = new ContentValues();
		if(includeprikey)
			dbContentVals.put(QUESTION_COL_CODE, obj.getCode());
		dbContentVals.put(QUESTION_COL_SURVEY, obj.getSurvey());
		dbContentVals.put(QUESTION_COL_QUESTION, obj.getQuestion());
		dbContentVals.put(QUESTION_COL_DESCRIPTION, obj.getDescription());
		dbContentVals.put(QUESTION_COL_SEQ, obj.getSeq());
		return dbContentVals;
	}
	
	/**
	 * count(*) yields one row, so the loop reads the total once.
	 */
	public int count() {
		int count = 0;
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + TBL_QUESTION, null);
		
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
	 * Filters on the non-empty code and survey, e.g. survey "S1" alone gives "survey = ?" with
	 * ["S1"]. Results come back ascending by seq, e.g. 1, 2, 3; null criteria returns every
	 * question.
	 */
	public ArrayList<Question> findBean(Question criteria, SQLiteDatabase db)  {
		ArrayList<Question> arr = new ArrayList<Question>(5);
		
		String selection;
		StringBuffer selectionB = new StringBuffer();
		ArrayList<String> crivals = new ArrayList<String>(10);
		if( criteria != null) {
	    	if(criteria.getCode() != null && ! criteria.getCode().equals("")) {
		        crivals.add(criteria.getCode() + "");
		        if(selectionB.length() > 0) selectionB.append(" and ");
		        selectionB.append(QUESTION_COL_CODE + " = ?");
	    	}
	    	if(criteria.getSurvey() != null && ! criteria.getSurvey().equals("")) {
		        crivals.add(criteria.getSurvey() + "");
		        if(selectionB.length() > 0) selectionB.append(" and ");
		        selectionB.append(QUESTION_COL_SURVEY + " = ?");
	    	}
		}
		if(selectionB.length() > 0) 
			selection = selectionB.toString();
		else 
			selection = null;
		
		SQLiteDatabase intdb;
		boolean useintdb = true;
		// A database passed in is neither opened nor closed here, so the query joins the caller's
		// transaction.
		if(db != null) {
			intdb = db;
			useintdb = false;
		}
		else 
			intdb = dbHelper.openDatabase(); 
		
		Cursor cursor = intdb.query(TBL_QUESTION, // table
				QUESTION_ALL_COLS, // columns
				selection, // select
				crivals.size() > 0 ?  crivals.toArray(new String[crivals.size()]) : null,   // selectionArgs
				null, // groupBy
				null, // having
				QUESTION_COL_SEQ); // orderBy
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	Question obj = cursorToBean(cursor);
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
	public void saveBean(Question[] beanArr, SQLiteDatabase db) 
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
			Question criteria = new Question();
			for(Question bean : beanArr) {
				// Only code is set on criteria, so its survey stays null and the lookup is by key
				// alone; a code repeated in the array updates the row just inserted, so the last
				// values remain.
				criteria.setCode(bean.getCode());
				ArrayList<Question> dbBeans = findBean(criteria, intdb);
				if(dbBeans == null || dbBeans.size() <= 0) {
					ContentValues dbContentVals = beanToContentValues(bean, true);
					// A null survey or question breaks a not-null column and throws, which rolls
					// back the batch when this method owns the transaction.
					intdb.insertOrThrow(TBL_QUESTION, null, dbContentVals);
				} else {
					ContentValues dbContentVals = beanToContentValues(bean, false);
					// update on primary key only
					intdb.update(TBL_QUESTION, dbContentVals, QUESTION_COL_CODE + " = ?", 
							new String[] { String.valueOf(bean.getCode()) });
				}
			}
			
			if(useintdb)
				intdb.setTransactionSuccessful();
		} catch(Exception ex) {
			// Rethrown unchanged; since the transaction was never marked successful, nothing is
			// committed.
			throw ex;
		} finally {
			// Only ends and closes what this method began, never a caller's database.
			if(useintdb) {
				intdb.endTransaction();
				dbHelper.closeDatabase(intdb);
			}
		}
	    
	}

}

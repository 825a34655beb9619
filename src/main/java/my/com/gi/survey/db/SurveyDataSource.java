/*
 * Stores and reads Survey rows in a local SQLite table through one shared instance that gets its
 * database handles from DbHelper. Rows become beans by column position in cursorToBean and become
 * ContentValues by column name in beanToContentValues, so the create statement, SURVEY_ALL_COLS
 * and both mappers must list columns in the same order. findBean, deleteAll and saveBean take an
 * optional open database: given one, they neither open it, close it nor start a transaction on it;
 * given null, they open a handle with openDatabase, the write methods wrap their work in a
 * transaction, and the handle is closed with closeDatabase. saveBean calls findBean on its own
 * handle to decide between update and insert.
 */
package my.com.gi.survey.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import my.com.gi.survey.domain.Survey;

public class SurveyDataSource{
	public static final String TBL_SURVEY = "survey";
	/**
	 * The bean's end value is stored in a column named dtend, so its JSON key and its column name
	 * differ. ratingEnd, start and dtend are not null, so inserting a bean with any of those unset
	 * fails.
	 */
	public static final String TBL_SURVEY_CREATE = "create table " + TBL_SURVEY + "("
			+ "code text primary key, "
			+ "name text not null, "
			+ "description text, "
			+ "ratingStart int, "
			+ "ratingEnd int not null, "
			+ "ratingStartDesp text, "
			+ "ratingEndDesp text, "
			+ "start int not null, "
			+ "dtend int not null)";
	
	public static final String SURVEY_COL_CODE = "code";
	public static final String SURVEY_COL_NAME = "name";
	public static final String SURVEY_COL_DESCRIPTION = "description";
	public static final String SURVEY_COL_RATINGSTART = "ratingStart";
	public static final String SURVEY_COL_RATINGEND = "ratingEnd";
	public static final String SURVEY_COL_RATINGSTARTDESP = "ratingStartDesp";
	public static final String SURVEY_COL_RATINGENDDESP = "ratingEndDesp";
	public static final String SURVEY_COL_START = "start";
	public static final String SURVEY_COL_END = "dtend";
	
	/**
	 * The order here fixes the cursor indexes 0 to 8 that cursorToBean reads, so moving a column
	 * here without changing cursorToBean puts values into the wrong fields.
	 */
	public static final String[] SURVEY_ALL_COLS = {SURVEY_COL_CODE, SURVEY_COL_NAME, SURVEY_COL_DESCRIPTION, 
	    SURVEY_COL_RATINGSTART, SURVEY_COL_RATINGEND, SURVEY_COL_RATINGSTARTDESP, 
	    SURVEY_COL_RATINGENDDESP, SURVEY_COL_START, SURVEY_COL_END};
	
	private static SurveyDataSource surveyDataSource = null;
	/**
	 * The first call creates the instance and keeps its Context. Later calls return that same
	 * instance and ignore the Context they pass.
	 */
	public static SurveyDataSource getInstance(Context context){
	    if(surveyDataSource == null){
		    surveyDataSource = new SurveyDataSource(context);
		}

		return surveyDataSource;
	}
  
	private Context context;
	private DbHelper dbHelper;
	
	private SurveyDataSource(Context context) {
		this.context = context;
		this.dbHelper = DbHelper.getInstance(context);
	}
	
	/**
	 * Reads by position only, so the cursor must come from a query over SURVEY_ALL_COLS in that
	 * order. Questions are not stored in this table and stay unset.
	 */
	public Survey cursorToBean(Cursor cursor){
		Survey obj = new Survey();
		
		obj.setCode(cursor.getString(0));
		obj.setName(cursor.getString(1));
		obj.setDescription(cursor.getString(2));
		obj.setRatingStart(cursor.getInt(3));
		obj.setRatingEnd(cursor.getInt(4));
		obj.setRatingStartDesp(cursor.getString(5));
		obj.setRatingEndDesp(cursor.getString(6));
		obj.setStart(cursor.getLong(7));
		obj.setEnd(cursor.getLong(8));
		
		return obj;
	}

	/**
	 * Updates pass false, because there code is the key used in the where clause and is kept out
	 * of the changed values. Inserts pass true.
	 */
	private ContentValues beanToContentValues(Survey obj, boolean includeprikey) {
		ContentValues dbContentVals = new ContentValues();
		
		if(includeprikey){
			dbContentVals.put(SURVEY_COL_CODE, obj.getCode());
		}
		dbContentVals.put(SURVEY_COL_NAME, obj.getName());
		dbContentVals.put(SURVEY_COL_DESCRIPTION, obj.getDescription());
		dbContentVals.put(SURVEY_COL_RATINGSTART, obj.getRatingStart());
		dbContentVals.put(SURVEY_COL_RATINGEND, obj.getRatingEnd());
		dbContentVals.put(SURVEY_COL_RATINGSTARTDESP, obj.getRatingStartDesp());
		dbContentVals.put(SURVEY_COL_RATINGENDDESP, obj.getRatingEndDesp());
		dbContentVals.put(SURVEY_COL_START, obj.getStart());
		dbContentVals.put(SURVEY_COL_END, obj.getEnd());
		
		return dbContentVals;
	}
	
	/**
	 * return number of rows in table
	 */
	public int count(){
		int count = 0;
		
	    // The same handle is opened and then closed at the end of this method.
	    SQLiteDatabase db = dbHelper.openDatabase();
	    
		//get total number of records
		Cursor cursor = db.rawQuery("select count(*) from " + TBL_SURVEY, null);
		cursor.moveToFirst();
		
		// count(*) yields exactly one row, so this loop runs once and count holds that value.
		while(!cursor.isAfterLast()){
			count = cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.closeDatabase(db);
		
		return count;
	}
	
	/**
	 * Only criteria.code filters the rows. A null criteria or a null or empty code gives no where
	 * clause, so every row is returned. For example, a code of "S1" becomes selection "code = ?"
	 * with arguments ["S1"].
	 */
	public ArrayList<Survey> findBean(Survey criteria, SQLiteDatabase db){
		ArrayList<Survey> arr = new ArrayList<Survey>(5);
		
		// build sql where condition and params
		StringBuffer selectionB = new StringBuffer();
		ArrayList<String> crivals = new ArrayList<String>(10);
		
	    if(criteria != null && criteria.getCode() != null 
	    		&& !criteria.getCode().equals("")){
			crivals.add("" + criteria.getCode());
			if(selectionB.length() > 0){
				selectionB.append(" and ");
			}
			selectionB.append(SURVEY_COL_CODE + " = ?");
	    }
	    String selection = null;
	    if(selectionB.length() > 0){
	        selection = selectionB.toString();
	    }
	    
		// True means the handle was opened here and must be closed here; a caller-supplied handle
		// is left open for the caller.
		boolean useintdb = true;
		SQLiteDatabase intdb = null;
		if(db != null){
			intdb = db;
			useintdb = false;
		}else{
		    intdb = dbHelper.openDatabase();
		}

		Cursor cursor = intdb.query(TBL_SURVEY, SURVEY_ALL_COLS, selection, 
				crivals.size() > 0 ? 
						crivals.toArray(new String[crivals.size()]) : null, null, null, null);
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()){
			arr.add(cursorToBean(cursor));

			cursor.moveToNext();
		}
		cursor.close();
		if(useintdb){
		    dbHelper.closeDatabase(intdb);
		}
		
		return arr;
	}
	
	/**
	 * A caller-supplied database gets no transaction from this method, so the delete then commits
	 * with whatever transaction the caller controls.
	 */
	public void deleteAll(SQLiteDatabase db) throws Exception{
		boolean useintdb = true;
		SQLiteDatabase intdb = null;
		if(db != null){
			intdb = db;
			useintdb = false;
		}else{
		    intdb = dbHelper.openDatabase();
		}
		
		if(useintdb){
		    intdb.beginTransaction();
		}
		try{
			intdb.execSQL("delete from " + TBL_SURVEY);
			
			if(useintdb){
			    intdb.setTransactionSuccessful();
			}
		}catch(Exception ex){
			throw ex;
		}finally{
			if(useintdb){
			    intdb.endTransaction();
			    dbHelper.closeDatabase(intdb);
			}
		}
	}

	/**
	 * Upserts each bean by code. A null or empty array returns before any handle is opened. With
	 * its own handle, a failure on any bean ends the transaction without setTransactionSuccessful,
	 * so no bean in the array is saved.
	 */
	public void saveBean(Survey[] beanArr, SQLiteDatabase db) throws Exception{
		if(beanArr == null || beanArr.length == 0){
			return;
		}
		boolean useintdb = true;
		SQLiteDatabase intdb = null;
		if(db != null){
			intdb = db;
			useintdb = false;
		}else{
		    intdb = dbHelper.openDatabase();
		}

		if(useintdb){
		    intdb.beginTransaction();
		}
		try{
			// One criteria object is reused for the existence check, with only its code changed on
			// each pass.
			Survey criteria = new Survey();
			
			for(Survey bean : beanArr) {
				// check if record exists or not
				criteria.setCode(bean.getCode());
				// Passing intdb keeps the lookup on this handle and inside this transaction,
				// instead of opening a second handle.
				ArrayList<Survey> dbBeans = findBean(criteria, intdb);

				if(dbBeans != null && dbBeans.size() > 0){
				    // update existing row data
					ContentValues dbContentVals = beanToContentValues(bean, false);

					intdb.update(SurveyDataSource.TBL_SURVEY, dbContentVals, 
							SURVEY_COL_CODE + " = ?", new String[]{"" + bean.getCode()});
				}else{
			        // insert row data
					ContentValues dbContentVals = beanToContentValues(bean, true);
					
					// insertOrThrow raises on a constraint failure, such as a null name or a
					// duplicate code, and that aborts the whole batch.
					intdb.insertOrThrow(SurveyDataSource.TBL_SURVEY, null, dbContentVals);
				}
			}
			
			if(useintdb){
			    intdb.setTransactionSuccessful();
			}
		}catch(Exception ex){
			throw ex;
		}finally{
			if(useintdb){
			    intdb.endTransaction();
			    dbHelper.closeDatabase(intdb);
			}
		}
	}
	
}

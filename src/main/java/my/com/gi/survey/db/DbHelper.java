/*
 * Creates and holds the SQLite file survey.db with the tables survey, question and answered, the
 * last two built from the data source classes' create statements. getInstance keeps one helper
 * made from the application context. Data sources take their connection from openDatabase and hand
 * it back to closeDatabase. cleanData empties all three tables in one transaction.
 */
package my.com.gi.survey.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "survey.db";
	private static final int DATABASE_VERSION = 1;
	
	private int activeDatabaseCount = 0;
	
	private static DbHelper mInstance = null;
    private Context mCxt;
	
	public static DbHelper getInstance(Context ctx) {
        if (mInstance == null) {
            // Built from the application context, so the single helper does not keep a caller's
            // activity alive.
            mInstance = new DbHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }
			

	private DbHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		mCxt = ctx;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.i("SURVEY", "Create new database with name " + DATABASE_NAME);
		
		// table code goes here
		database.execSQL("create table survey(code text primary key, name text not null, description text, ratingStart int, ratingEnd int not null, ratingStartDesp text, ratingEndDesp text, start int not null, dtend int not null)");
		database.execSQL(QuestionDataSource.TBL_QUESTION_CREATE);
		database.execSQL(AnsweredDataSource.TBL_ANSWERED_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("SURVEY", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
		
	
	}
	
	/**
	 * Deletes rows but keeps the tables; any failure skips setTransactionSuccessful, so
	 * endTransaction rolls back all three deletes.
	 */
	public void cleanData() throws Exception {
		SQLiteDatabase db = openDatabase();
		db.beginTransaction();
		try {
			db.execSQL("delete from survey");
			db.execSQL("delete from " + QuestionDataSource.TBL_QUESTION);
			db.execSQL("delete from " + AnsweredDataSource.TBL_ANSWERED);
			db.setTransactionSuccessful();
		} catch(Exception ex) {
			throw ex;
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
	}
	
	/**
	 * getWritableDatabase returns the same open connection on repeated calls, so every caller
	 * shares one connection.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		SQLiteDatabase connection = this.getWritableDatabase();
		activeDatabaseCount++;

		return connection;
    }

	// the shared connection is kept open
	public synchronized void closeDatabase(SQLiteDatabase connection) {
    }
}

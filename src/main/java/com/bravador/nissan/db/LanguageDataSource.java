/*
 * Looks up a localized label text in the language_label table by language and label type, opening
 * and closing the database through the shared DbHelper.
 */
package com.bravador.nissan.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LanguageDataSource {
	private static LanguageDataSource languageDataSource=null;
	private static Context mContext;
	private DbHelper dbHelper;
	/**
	 * The first call creates the single instance; contexts passed on later calls are ignored.
	 */
	public static LanguageDataSource getInstance(Context context){
		if(languageDataSource == null){
			languageDataSource = new LanguageDataSource(context);
		}
		return languageDataSource;
	}
	
	private LanguageDataSource(Context context){
		mContext = context;
		dbHelper = DbHelper.getInstance(context);
	}
	
	
	public String getHintUsername(String language, String key){
		
		SQLiteDatabase db = dbHelper.openDatabase();
		String data = null;
		
				
		String query = "SELECT label_content FROM language_label WHERE language = ? AND label_type = ?";
		
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(language), String.valueOf(key)});

		// When several rows match, the loop keeps the last row's label_content; with no match the
		// method returns null.
		if(cursor.moveToFirst()){
		do{
			data=cursor.getString(0);
		}while(cursor.moveToNext());
		}
		cursor.close();
		dbHelper.closeDatabase(db);
		return data;
	}
	
}

/*
 * Opens or creates the local SQLite file tcsa.db, publishes the handle through the static db1
 * field, and makes sure six cache tables exist. Building an instance is what opens the database,
 * so close() and any use of db1 depend on a construction having happened first. removeAll deletes
 * the whole file.
 */
package com.solvotra.tcmaps.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseInitiator {

	public static SQLiteDatabase db1 = null;
	
	private static String DBNAME = "tcsa.db";
	
	public DatabaseInitiator(Context context) {

		// Mode 0 is Context.MODE_PRIVATE; each new instance replaces db1 without closing the
		// earlier handle.
		db1 = context.openOrCreateDatabase(DBNAME, 0, null);
		CreateDatabase();
	}

	public static void close() {
		if (db1 != null && db1.isOpen()) {
			db1.close();
		}
	}
	
	public static void removeAll(Context context){
		context.deleteDatabase(DBNAME);
	}
	
	public void CreateDatabase(){

		// IF NOT EXISTS lets this run on every construction. Every column is TEXT, so numbers and
		// dates are kept as strings.
		db1.execSQL("CREATE TABLE IF NOT EXISTS SalesTarget_FI(model_group_name TEXT,fitarget TEXT,fitotal TEXT,sort_order TEXT);");
		db1.execSQL("CREATE TABLE IF NOT EXISTS SalesTarget_Booking(model_group_name TEXT,bktarget TEXT,bktotal TEXT,sort_order TEXT);");
		db1.execSQL("CREATE TABLE IF NOT EXISTS SalesTarget_Prospect(prostarget TEXT,proshot TEXT,proswarm TEXT);");
		db1.execSQL("CREATE TABLE IF NOT EXISTS SalesTarget_Lead(leadsource TEXT,leadtarget TEXT,leadactual TEXT);");
		db1.execSQL("CREATE TABLE IF NOT EXISTS Coaching_Notes(idt_coaching_note TEXT,coaching_note TEXT,notedate TEXT,notecreator TEXT);");
		db1.execSQL("CREATE TABLE IF NOT EXISTS followUpActionBySA(custid TEXT,leadno TEXT,custname TEXT,tgtbookdate TEXT,followupaction TEXT," +
				"completiondate TEXT,followupid TEXT);");
	}
	
}

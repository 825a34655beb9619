/*
 * Persists lead source records in the local SQLite table and maps them to LeadSource objects.
 * findBean builds an optional filter from the criteria, and saveBean uses it to decide, per
 * record, between insert and update keyed by code. Both accept a database from the caller so
 * several saves can share one transaction; otherwise they open and close their own handle through
 * DbHelper.
 */
package com.bravador.nissan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravador.nissan.domain.LeadSource;

import java.util.ArrayList;

public class LeadSourceDataSource {
	public final static String TBL_LEADSOURCE = "leadsource";
	public final static String LEADSOURCE_COL_CODE = "code";
	public final static String LEADSOURCE_COL_NAME = "name";
	public final static String LEADSOURCE_COL_CREATEDDATE = "createdDate";
	public final static String LEADSOURCE_COL_MODIFIEDDATE = "modifiedDate";
	public final static String LEADSOURCE_COL_DELETED = "deleted";
	public final static String LEADSOURCE_COL_ACTIVE = "active";
	/**
	 * Code is the primary key, so a second insert with the same code fails; saveBean avoids this
	 * by looking the code up first. Dates are stored as integers.
	 */
	public static final String TBL_LEADSOURCE_CREATE = "create table "+TBL_LEADSOURCE+"("
			+LEADSOURCE_COL_CODE+" text primary key, "
			+LEADSOURCE_COL_NAME+" text not null, "
			+LEADSOURCE_COL_CREATEDDATE+" int not null, "
			+LEADSOURCE_COL_MODIFIEDDATE+" int, "
			+LEADSOURCE_COL_DELETED+" int not null, "
			+LEADSOURCE_COL_ACTIVE+" int not null)";
	private static LeadSourceDataSource leadSourceDataSource=null;
	private Context context;
	private DbHelper dbHelper;
	
	/**
	 * The order must match the indexes read in cursorToBean.
	 */
	public final static String[] LEADSOURCE_ALL_COLS = {
		LEADSOURCE_COL_CODE
		,LEADSOURCE_COL_NAME
		,LEADSOURCE_COL_CREATEDDATE
		,LEADSOURCE_COL_MODIFIEDDATE
		,LEADSOURCE_COL_DELETED
		,LEADSOURCE_COL_ACTIVE
	};
	
	public static LeadSourceDataSource getInstance(Context context){
		if(leadSourceDataSource==null){
			leadSourceDataSource = new LeadSourceDataSource(context);
		}
		return leadSourceDataSource;
	}
	
	private LeadSourceDataSource(Context context){
		this.context=context;
		dbHelper = DbHelper.getInstance(context);
	}
	
	/**
	 * Flags are stored as integers and read back as true only when the value is exactly 1.
	 */
	public LeadSource cursorToBean(Cursor cursor){
		LeadSource obj = new LeadSource();
		obj.setCode(cursor.getString(0));
		obj.setName(cursor.getString(1));
		obj.setCreatedDate(cursor.getLong(2));
		obj.setModifiedDate(cursor.getLong(3));
		obj.setDeleted(cursor.getInt(4)==1);		
		obj.setActive(cursor.getInt(5)==1);
		return obj;
	}
	
	/**
	 * A null Boolean flag is written as 0, the same as false. The code is omitted for updates
	 * because the row is matched by code instead.
	 */
	private ContentValues beanToContentValues(LeadSource obj,boolean includeprikey){
		ContentValues dbContentVals = new ContentValues();
		if(includeprikey)
			dbContentVals.put(LEADSOURCE_COL_CODE, obj.getCode());
		dbContentVals.put(LEADSOURCE_COL_NAME, obj.getName());
		dbContentVals.put(LEADSOURCE_COL_CREATEDDATE, obj.getCreatedDate());
		dbContentVals.put(LEADSOURCE_COL_MODIFIEDDATE, obj.getModifiedDate());
		dbContentVals.put(LEADSOURCE_COL_DELETED, obj.getDeleted()!=null && obj.getDeleted().booleanValue()?1:0);
		dbContentVals.put(LEADSOURCE_COL_ACTIVE, obj.getActive()!=null && obj.getActive().booleanValue()?1:0);
		return dbContentVals;
	}
	
	public int count(){
		int count = 0;
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = db.rawQuery("select count(*) from "+TBL_LEADSOURCE, null);
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			count=cursor.getInt(0);
		}
		cursor.close();
		dbHelper.closeDatabase(db);
		return count;
	}
	
	/**
	 * Each non-null criteria field adds one condition and one argument in the same order, joined
	 * with and. Example: deleted=false and active=true gives the selection deleted = ? and active
	 * = ? with arguments 0 and 1. With no fields set, all rows are returned.
	 */
	public ArrayList<LeadSource> findBean(LeadSource criteria,SQLiteDatabase db){
		ArrayList<LeadSource> arr = new ArrayList<LeadSource>(5);
		String selection = null;
		StringBuffer selectionB = new StringBuffer();
		ArrayList<String> crivals = new ArrayList<String>(10);
		if(criteria!=null){
			if(criteria.getDeleted()!=null){
				crivals.add((criteria.getDeleted().booleanValue()?1:0)+"");
				if(selectionB.length()>0){
					selectionB.append(" and ");
				}
				selectionB.append(LEADSOURCE_COL_DELETED).append(" = ?");
			}
			if(criteria.getActive()!=null){
				crivals.add((criteria.getActive().booleanValue()?1:0)+"");
				if(selectionB.length()>0){
					selectionB.append(" and ");
				}
				selectionB.append(LEADSOURCE_COL_ACTIVE).append(" = ?");
			}
			if(criteria.getCode()!=null){
				crivals.add(criteria.getCode());
				if(selectionB.length()>0){
					selectionB.append(" and ");
				}
				selectionB.append(LEADSOURCE_COL_CODE).append(" = ?");
			}
		}
		if(selectionB.length()>0){
			selection=selectionB.toString();
		}
		Cursor cursor = null;
		SQLiteDatabase intdb;
		boolean useintdb = true;
		// A passed-in database is borrowed and left open; only a handle opened here is closed.
		if(db!=null){
			intdb=db;
			useintdb=false;
		}
		else
			intdb = dbHelper.openDatabase();			
		cursor = intdb.query(TBL_LEADSOURCE, LEADSOURCE_ALL_COLS, selection, crivals.size()>0 ? crivals.toArray(new String[crivals.size()]) : null, null, null, null);
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			arr.add(cursorToBean(cursor));
		}
		cursor.close();
		if(useintdb)
			dbHelper.closeDatabase(intdb);
		return arr;
	}
	
	/**
	 * Null or empty input returns without touching the database.
	 */
	public void saveBean(LeadSource[] beanArr,SQLiteDatabase db) throws Exception{
		if(beanArr==null || beanArr.length==0 ){
			return;
		}
		SQLiteDatabase intdb;
		boolean useintdb = true;
		if(db!=null){
			intdb=db;
			useintdb=false;
		}
		else
			intdb = dbHelper.openDatabase();
		// Only a self-opened handle gets its own transaction. An exception from insertOrThrow
		// propagates, and the finally block ends the transaction without success, rolling back
		// every record saved so far in this call.
		if(useintdb)
			intdb.beginTransaction();
		try{
			LeadSource criteria= new LeadSource();
			for(LeadSource bean:beanArr){
				// One criteria object is reused for every record; only its code is set, so
				// findBean filters by code alone.
				criteria.setCode(bean.getCode());
				
				ArrayList<LeadSource> dbBeans = findBean(criteria,intdb);
				if(dbBeans==null || dbBeans.size()<=0){												
				//INSERT						
					ContentValues dbContentVals = beanToContentValues(bean,true);
					intdb.insertOrThrow(TBL_LEADSOURCE, null, dbContentVals);
				}else{
				//UPDATE							
					ContentValues dbContentVals = beanToContentValues(bean,false);
					intdb.update(TBL_LEADSOURCE,dbContentVals,LEADSOURCE_COL_CODE+" = ?",new String[]{String.valueOf(bean.getCode())});
				}
			}			
			if(useintdb)
				intdb.setTransactionSuccessful();
		}catch ( Exception ex){
			throw ex;
		}finally{
			if(useintdb){
				intdb.endTransaction();
				dbHelper.closeDatabase(intdb);
			}
		}		
	}
}

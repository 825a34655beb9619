/*
 * Stores and reads district rows in the local SQLite table through the shared DbHelper, mapping
 * them to District objects. saveBean upserts each record by code after asking findBean whether
 * that code already exists. The query and save methods either borrow a database handle from the
 * caller and leave it open, or open one from DbHelper and close it afterwards.
 */
package com.bravador.nissan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravador.nissan.domain.District;

import java.util.ArrayList;
import java.util.List;

public class DistrictDataSource {
	public final static String TBL_DISTRICT = "district";
	public final static String DISTRICT_COL_CODE = "idtDistrict";
	public final static String DISTRICT_COL_NAME = "name";
	public final static String DISTRICT_PROVINCE_COL_CODE = "idtState";
	
	/**
	 * No column is declared unique, so keeping one row per code depends on saveBean looking up the
	 * code before it inserts.
	 */
	public static final String TBL_DISTRICT_CREATE = "create table "+TBL_DISTRICT+"("
			+DISTRICT_COL_CODE+" text, "
			+DISTRICT_COL_NAME+" text, "
			+DISTRICT_PROVINCE_COL_CODE+" text)";
	
	private static DistrictDataSource districtDataSource=null;
	private Context context;
	private DbHelper dbHelper;
	
	public final static String[] DISTRICT_ALL_COLS = {
		DISTRICT_COL_CODE
		,DISTRICT_COL_NAME
		,DISTRICT_PROVINCE_COL_CODE
	};
	
	public static DistrictDataSource getInstance(Context context){
		if(districtDataSource==null){
			districtDataSource = new DistrictDataSource(context);
		}
		return districtDataSource;
	}
	
	private DistrictDataSource(Context context){
		this.context=context;
		dbHelper = DbHelper.getInstance(context);
	}
	
	/**
	 * Reads columns by position, so they must arrive in table order, as they do from findBean's
	 * projection and from getAllDistrict's SELECT *. The idtState column fills the bean's city
	 * code.
	 */
	public District cursorToBean(Cursor cursor){
		District obj = new District();
		obj.setCode(cursor.getString(0));
		obj.setName(cursor.getString(1));		
		obj.setCityCode(cursor.getString(2));	
		return obj;
	}
	
	/**
	 * The code is written only for inserts, because updates match the row by code in the WHERE
	 * clause.
	 */
	private ContentValues beanToContentValues(District obj,boolean includeprikey){
		ContentValues dbContentVals = new ContentValues();
		if(includeprikey)
			dbContentVals.put(DISTRICT_COL_CODE, obj.getCode());
		dbContentVals.put(DISTRICT_COL_NAME, obj.getName());
		dbContentVals.put(DISTRICT_PROVINCE_COL_CODE, obj.getCityCode());
		return dbContentVals;
	}
	
	/**
	 * count(*) yields one row, so the loop reads it once; an empty table gives 0.
	 */
	public int count(){
		int count = 0;
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = db.rawQuery("select count(*) from "+TBL_DISTRICT, null);
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			count=cursor.getInt(0);
		}
		cursor.close();
		dbHelper.closeDatabase(db);
		return count;
	}
	
	/**
	 * Filters only on code: with a null criteria or a null code the selection stays null and every
	 * district row is returned.
	 */
	public ArrayList<District> findBean(District criteria,SQLiteDatabase db){
		ArrayList<District> arr = new ArrayList<District>();
		String selection = null;
		StringBuffer selectionB = new StringBuffer();
		ArrayList<String> crivals = new ArrayList<String>();
		if( criteria!=null && criteria.getCode()!=null ) {
			crivals.add(criteria.getCode());
			if(selectionB.length()>0){
				selectionB.append(" and ");
			}
			selectionB.append(DISTRICT_COL_CODE).append(" = ?");
		}
		if(selectionB.length()>0){
			selection=selectionB.toString();
		}
		Cursor cursor = null;
		SQLiteDatabase intdb;
		boolean useintdb = true;
		if(db!=null){
			intdb=db;
			useintdb=false;
		}
		else
			intdb = dbHelper.openDatabase();			
		cursor = intdb.query(TBL_DISTRICT, DISTRICT_ALL_COLS, selection, crivals.size()>0 ? crivals.toArray(new String[crivals.size()]) : null, null, null, null);
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			arr.add(cursorToBean(cursor));
		}
		cursor.close();
		if(useintdb)
			dbHelper.closeDatabase(intdb);
		return arr;
	}
	
	public void saveBean(District[] beanArr,SQLiteDatabase db) throws Exception{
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
		// A transaction is opened only for a handle opened here; with a caller's handle,
		// committing is the caller's job. If any insert throws, the finally block ends the
		// transaction without marking success, so none of the array's writes persist.
		if(useintdb)
			intdb.beginTransaction();
		try{
			District criteria= new District();
			for(District bean:beanArr){
				criteria.setCode(bean.getCode());
				
				ArrayList<District> dbBeans = findBean(criteria,intdb);
				// Example: saving codes A and B when only A is stored updates A's name and state
				// code and inserts B as a new row.
				if(dbBeans==null || dbBeans.size()<=0){												
				//INSERT						
					ContentValues dbContentVals = beanToContentValues(bean,true);
					intdb.insertOrThrow(TBL_DISTRICT, null, dbContentVals);
				}else{
				//UPDATE							
					ContentValues dbContentVals = beanToContentValues(bean,false);
					intdb.update(TBL_DISTRICT,dbContentVals,DISTRICT_COL_CODE+" = ?",new String[]{String.valueOf(bean.getCode())});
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
	
	/**
	 * The count check keeps the do-while from reading an empty cursor; the results come back
	 * sorted by name.
	 */
	public List<District> getAllDistrict(){
		SQLiteDatabase db = dbHelper.openDatabase();
		List<District> districts = new ArrayList<District>();		
		String query = "SELECT * FROM district ORDER BY name ASC";
		Cursor cursor = db.rawQuery(query, null);
		if(cursor.getCount() != 0){
			cursor.moveToFirst();
			do{
				
				districts.add(cursorToBean(cursor));
			}while(cursor.moveToNext());
		}
		cursor.close();
		dbHelper.closeDatabase(db);
			
		return districts;
	}
}

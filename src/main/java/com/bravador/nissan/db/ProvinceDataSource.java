/*
 * Persists state records, mapped to Province objects, in the local SQLite table and lists them by
 * name. saveBean upserts each record by code, asking findBean whether the code already exists, and
 * can run inside a caller's transaction when given its database handle. Methods that receive no
 * handle open and close one through DbHelper.
 */
package com.bravador.nissan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravador.nissan.domain.Province;

import java.util.ArrayList;
import java.util.List;

public class ProvinceDataSource {
	
	public final static String TBL_PROVINCE = "state";
	public final static String PROVINCE_COL_CODE = "idtState";
	public final static String PROVINCE_COL_NAME = "name";
	public final static String PROVINCE_COL_ACTIVE = "active";
	public final static String PROVINCE_COL_DELETED = "deleted";
	/**
	 * No column is unique, so one row per code holds only while writes go through saveBean's
	 * lookup.
	 */
	public static final String TBL_PROVINCE_CREATE = "create table "+TBL_PROVINCE+"("
			+PROVINCE_COL_CODE+" text, "
			+PROVINCE_COL_NAME+" text, "
			+PROVINCE_COL_ACTIVE+" int, "
			+PROVINCE_COL_DELETED+" int)";
	private static ProvinceDataSource provinceDataSource=null;
	private Context context;
	private DbHelper dbHelper;
	
	/**
	 * Column order matches the indexes read in cursorToBean.
	 */
	public final static String[] PROVINCE_ALL_COLS = {
		PROVINCE_COL_CODE
		,PROVINCE_COL_NAME
		,PROVINCE_COL_ACTIVE
		,PROVINCE_COL_DELETED
	};
	
	public static ProvinceDataSource getInstance(Context context){
		if(provinceDataSource==null){
			provinceDataSource = new ProvinceDataSource(context);
		}
		return provinceDataSource;
	}
	
	private ProvinceDataSource(Context context){
		this.context=context;
		dbHelper = DbHelper.getInstance(context);
	}
	
	/**
	 * Flags read as true only when the stored integer is exactly 1. The SELECT * in getAllProvince
	 * relies on the table's column order matching this layout.
	 */
	public Province cursorToBean(Cursor cursor){
		Province obj = new Province();
		obj.setCode(cursor.getString(0));
		obj.setName(cursor.getString(1));	
		obj.setActive(cursor.getInt(2)==1);
		obj.setDeleted(cursor.getInt(3)==1);
		return obj;
	}
	
	/**
	 * Flags are written as 1 or 0; the code is included only for inserts, since updates match the
	 * row by code.
	 */
	private ContentValues beanToContentValues(Province obj,boolean includeprikey){
		ContentValues dbContentVals = new ContentValues();
		if(includeprikey)
			dbContentVals.put(PROVINCE_COL_CODE, obj.getCode());
		dbContentVals.put(PROVINCE_COL_NAME, obj.getName());
		dbContentVals.put(PROVINCE_COL_ACTIVE, obj.getActive()?1:0);
		dbContentVals.put(PROVINCE_COL_DELETED, obj.getDeleted()?1:0);
		return dbContentVals;
	}
	
	/**
	 * count(*) gives a single row, so the loop reads it once; an empty table yields 0.
	 */
	public int count(){
		int count = 0;
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = db.rawQuery("select count(*) from "+TBL_PROVINCE, null);
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			count=cursor.getInt(0);
		}
		cursor.close();
		dbHelper.closeDatabase(db);
		return count;
	}
	
	/**
	 * Only the code filters; a null criteria or a null code returns every row in the table.
	 */
	public ArrayList<Province> findBean(Province criteria,SQLiteDatabase db){
		ArrayList<Province> arr = new ArrayList<Province>();
		String selection = null;
		StringBuffer selectionB = new StringBuffer();
		ArrayList<String> crivals = new ArrayList<String>();
		if( criteria!=null && criteria.getCode()!=null ) {
			crivals.add(criteria.getCode());
			if(selectionB.length()>0){
				selectionB.append(" and ");
			}
			selectionB.append(PROVINCE_COL_CODE).append(" = ?");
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
		cursor = intdb.query(TBL_PROVINCE, PROVINCE_ALL_COLS, selection, crivals.size()>0 ? crivals.toArray(new String[crivals.size()]) : null, null, null, null);
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			arr.add(cursorToBean(cursor));
		}
		cursor.close();
		if(useintdb)
			dbHelper.closeDatabase(intdb);
		return arr;
	}
	
	/**
	 * Example: with codes X and Y where only X is stored, X gets its name and flags updated and Y
	 * is inserted. With a self-opened handle all changes commit together, and an exception ends
	 * the transaction without success so none are kept; with a caller's handle the caller decides.
	 */
	public void saveBean(Province[] beanArr,SQLiteDatabase db) throws Exception{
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
		if(useintdb)
			intdb.beginTransaction();
		try{
			Province criteria= new Province();
			for(Province bean:beanArr){
				criteria.setCode(bean.getCode());
				
				ArrayList<Province> dbBeans = findBean(criteria,intdb);
				if(dbBeans==null || dbBeans.size()<=0){												
				//INSERT						
					ContentValues dbContentVals = beanToContentValues(bean,true);
					intdb.insertOrThrow(TBL_PROVINCE, null, dbContentVals);
				}else{
				//UPDATE							
					ContentValues dbContentVals = beanToContentValues(bean,false);
					// The update touches every row with this code, which matters because the table
					// allows duplicate codes.
					intdb.update(TBL_PROVINCE,dbContentVals,PROVINCE_COL_CODE+" = ?",new String[]{String.valueOf(bean.getCode())});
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
	 * The count check keeps the do-while from reading an empty cursor.
	 */
	public List<Province> getAllProvince(){
		SQLiteDatabase db = dbHelper.openDatabase();
		List<Province> provinces = new ArrayList<Province>();		
		String query = "SELECT * FROM state ORDER BY name ASC";
		Cursor cursor = db.rawQuery(query, null);
		if(cursor.getCount() != 0){
			cursor.moveToFirst();
			do{
				
				provinces.add(cursorToBean(cursor));
			}while(cursor.moveToNext());
		}
		cursor.close();
		dbHelper.closeDatabase(db);
			
		return provinces;
	}
	
}

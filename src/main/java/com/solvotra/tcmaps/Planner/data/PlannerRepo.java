/*
 * A singleton repository over the shared DbHelper that reads planner appointments from the
 * appointment table. getInstance creates the single object on first use, and each query then opens
 * the database through dbHelper. getEvents and getEventsByHour format the requested Date as a date
 * (and, for the hourly query, a time) in a fixed time zone and bind those strings against dates
 * and times SQLite derives from the millisecond columns fromdt and todt. Both return an open
 * Cursor that the caller must read and close. isByHOB looks up a single appointment's idtcustomer.
 */
package com.solvotra.tcmaps.Planner.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braratra.inglablib.util.ConvertDateTime;
import com.bravador.nissan.db.DbHelper;
import com.bravador.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PlannerRepo {
    /**
     * Created on the first getInstance call and shared afterwards, so the context passed to any
     * later call is ignored.
     */
    private static PlannerRepo customerDataSource = null;
    private static Context mContext;
    private DbHelper dbHelper;

    public  static PlannerRepo getInstance(Context mContext){
        if(customerDataSource ==null){
            customerDataSource = new PlannerRepo(mContext);
        }
        return  customerDataSource;
    }
    private PlannerRepo(Context mContext){
        // The context is written to a static field through this, so it is shared by the class
        // rather than held per instance.
        this.mContext = mContext;
        dbHelper = DbHelper.getInstance(this.mContext);
    }

    public static String generateUniqueId(){
        // Builds the id from a leading "1", the current time in ConvertDateTime's compact form,
        // and a random hex string from Util.
        String id = "1"+ConvertDateTime.convertDateToStringCompact(new Date())+ Util.getRandomHexString();
        return id;
    }

    public SQLiteDatabase getDb(){
        SQLiteDatabase db = dbHelper.openDatabase();
        return  db;
    }

    public Cursor getEvents(Date day){
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // The day is formatted in this fixed zone, while the SQL converts the stored timestamps
        // with SQLite's 'localtime' modifier.
        dateFormatter.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
        String strStartDate = dateFormatter.format(day);
        // Both strings hold the same day, so the query keeps rows whose start date is on or before
        // that day and whose end date is on or after it. For example, an appointment running from
        // day 3 to day 5 matches a query for day 4.
        String strEndDate = dateFormatter.format(day);

        SQLiteDatabase db = dbHelper.openDatabase();
        // The cursor columns are: 0 _id, 1 idtApptType, 2 an empty literal, 3 title, 4 location,
        // 5–6 start and end dates, 7–8 start and end times, then 9 allday through 15 apptTimeEnd.
        // Rows with a null or empty idtcustomer must have apptNotifiedDate set, and rows with a
        // customer must have it null.
        String sqlString = "SELECT _id, idtApptType, '', title, location, "
                + "strftime('%Y-%m-%d', fromdt / 1000, 'unixepoch','localtime'), "
                + "strftime('%Y-%m-%d', todt / 1000, 'unixepoch','localtime'), "
                + "strftime('%H:%M:%S', fromdt / 1000, 'unixepoch','localtime'), "
                + "strftime('%H:%M:%S', todt / 1000, 'unixepoch','localtime'), "
                + "allday, apptNotifiedDate, reminder, repetitionindex, linkedid, apptTimeStart, apptTimeEnd "
                + "FROM appointment "
                + "WHERE ( strftime('%Y-%m-%d', fromdt / 1000, 'unixepoch','localtime') <= ? "
                + " AND strftime('%Y-%m-%d', todt / 1000, 'unixepoch','localtime') >= ?) "
                + "AND deleted=0 "
                + " AND CASE WHEN idtcustomer is null OR LENGTH(idtcustomer) = 0 THEN apptNotifiedDate is not null ELSE apptNotifiedDate is null END ";
        System.out.println("sql: " + sqlString + " " + strStartDate);
        Cursor cursor = db.rawQuery(sqlString, new String[]{strStartDate, strEndDate});
        return cursor;
    }

    public Cursor getEventsByHour(Date day){

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));

        String strStartDate = dateFormatter.format(day);
        String strEndDate = dateFormatter.format(day);

        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
        timeFormatter.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));

        String strStartTime = timeFormatter.format(day);
        // Start and end time are the same instant, and only their first two characters (the hour)
        // are compared in the SQL.
        String strEndTime = timeFormatter.format(day);


        SQLiteDatabase db = dbHelper.openDatabase();
        // Appointments on the given day whose start/end hours enclose the given hour
        String sqlString = "SELECT _id, idtApptType, '', title, location, "
                + "strftime('%Y-%m-%d', fromdt / 1000, 'unixepoch','localtime'), "
                + "strftime('%Y-%m-%d', todt / 1000, 'unixepoch','localtime'), "
                + "strftime('%H:%M:%S', fromdt / 1000, 'unixepoch','localtime'), "
                + "strftime('%H:%M:%S', todt / 1000, 'unixepoch','localtime'), "
                + "allday, apptNotifiedDate, reminder, repetitionindex, linkedid, apptTimeStart, apptTimeEnd "
                + "FROM appointment "
                + "WHERE (( strftime('%Y-%m-%d', fromdt / 1000, 'unixepoch','localtime') <= ? "
                + " AND strftime('%Y-%m-%d', todt / 1000, 'unixepoch','localtime') >= ?) "
                + "AND ( (strftime('%Y-%m-%d', fromdt / 1000, 'unixepoch','localtime') < ? OR substr(strftime('%H:%M:%S', fromdt / 1000, 'unixepoch','localtime'),1,2)<=substr(?,1,2))"
                + " AND (strftime('%Y-%m-%d', todt / 1000, 'unixepoch','localtime') > ? OR substr(strftime('%H:%M:%S', todt / 1000, 'unixepoch','localtime'),1,2)>=substr(?,1,2)))"
                + ") AND deleted=0"
                + " AND CASE WHEN idtcustomer is null OR LENGTH(idtcustomer) = 0 THEN apptNotifiedDate is not null ELSE apptNotifiedDate is null END";

        System.out.println("day sql: "+sqlString);
        // The six arguments fill the placeholders in order: the date range pair, then the date and
        // hour for the start test, then the date and hour for the end test.
        Cursor cursor = db.rawQuery(sqlString, new String[]{strStartDate, strEndDate, strStartDate, strStartTime, strEndDate, strEndTime});
        return cursor;
    }

    /**
     * Returns false only when the appointment exists and has a non-empty idtcustomer. It returns
     * true for a null or empty idtcustomer, and also when no row has that id.
     */
    public boolean isByHOB(String apptId){
        String sqlString = "SELECT idtcustomer FROM appointment WHERE _id = ?";
        SQLiteDatabase db = dbHelper.openDatabase();
        Cursor cursor = db.rawQuery(sqlString, new String[]{apptId});
        try {
            if(cursor.moveToFirst()){
                if(cursor.getString(0) != null && cursor.getString(0).length() > 0){
                    return false;
                }else{
                    return true;
                }
            }
            return true;
        } finally {
            // Runs on every return path, so the cursor is closed whichever branch returns.
            cursor.close();
        }
    }
}

/*
 * Keeps one process-wide instance that returns the id of the app's calendar, creating that
 * calendar on first use and remembering its id in private shared preferences.
 */
package com.bravador.nissan.service;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import com.bravador.util.CalendarManager;
import com.tcsvn.tcmaps.R;

public class NissanSingleton {
	
    private static NissanSingleton self;  
	protected NissanSingleton() {// forbid instantiation of others
		
	}
   
    public static synchronized NissanSingleton getInstance() {  
        if (null == self) {  
            self = new NissanSingleton();  
        }  
        return self;  
    }  
    
	public synchronized long getOrCreateCalendarId(Context context, Account acc) {
		SharedPreferences pref = context.getSharedPreferences("TCHONGPORTAL", Context.MODE_PRIVATE);
		// Zero means no id is stored yet; commit writes the new id synchronously, and the method's
		// lock stops two callers from both creating a calendar.
		long calid = pref.getLong("calid", 0);
		
		if (calid == 0) {
			calid = CalendarManager.createCalendar(context, acc, context.getString(R.string.CAL_NAME) );
			SharedPreferences.Editor prefe = pref.edit();
			prefe.putLong("calid", calid);
			prefe.commit();
		}
		return calid;
	}
}

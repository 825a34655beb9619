/*
 * Wraps SQL on the followUpActionBySA table through the shared DatabaseInitiator.db1 handle. It
 * can insert a row, clear the table, or read rows split by whether completiondate equals one fixed
 * timestamp string.
 */
package com.solvotra.tcmaps.followupaction.data;

import android.database.Cursor;

import com.solvotra.tcmaps.data.DatabaseInitiator;

public class FuaRepo {

    /**
     * fuaObj must hold exactly seven values, which are bound in order to the table's columns.
     */
    public static void insertFua(String[] fuaObj){
        DatabaseInitiator.db1.execSQL("INSERT INTO followUpActionBySA VALUES(?,?,?,?,?,?,?)", fuaObj);
    }

    public static Cursor getInCompleteFua(){
        // Rows whose completion value is exactly '1900-01-01 00:00:00.0' count as incomplete, and
        // getCompleteFua returns the rest; a NULL completiondate satisfies neither comparison, so
        // such rows appear in neither query.
        return DatabaseInitiator.db1.rawQuery("SELECT  custid, leadno, custname, tgtbookdate, followupaction, completiondate, followupid FROM followUpActionBySA WHERE completiondate = '1900-01-01 00:00:00.0' ", new String[]{});
    }

    public static Cursor getCompleteFua(){
        return DatabaseInitiator.db1.rawQuery("SELECT  custid, leadno, custname, tgtbookdate, followupaction, completiondate, followupid FROM followUpActionBySA WHERE completiondate != '1900-01-01 00:00:00.0' ", new String[]{});
    }

    public static void deleteAll(){
        DatabaseInitiator.db1.execSQL("DELETE FROM followUpActionBySA");
    }
}

/*
 * Clears, inserts into and reads the Coaching_Notes table through the shared DatabaseInitiator.db1
 * handle; both reads select the same four columns in the same order, so cursor indexes 0 to 3 mean
 * the same thing in either.
 */
package com.solvotra.tcmaps.data.RawQuery;

import android.database.Cursor;

import com.solvotra.tcmaps.data.DatabaseInitiator;

public class CoachingNoteRepo {
    public static void deleteAll() {

        String query = "DELETE FROM Coaching_Notes";
        DatabaseInitiator.db1.execSQL(query);
    }

    /**
     * Values bind by position with no column list, so sqls needs four entries in the table's
     * column order.
     */
    public static void insertCoachingNote(String sqls[]) {
        DatabaseInitiator.db1.execSQL("INSERT INTO " + "Coaching_Notes" +" VALUES(?,?,?,?)", sqls);
    }

    public static Cursor getCoachingNotes() {
        Cursor cs = DatabaseInitiator.db1.rawQuery("SELECT idt_coaching_note, coaching_note, notedate, notecreator FROM Coaching_Notes",new String[]{});
        return cs;
    }
    public static Cursor getCoachingNotes(String sql1) {
        Cursor cs = DatabaseInitiator.db1.rawQuery("SELECT idt_coaching_note, coaching_note, notedate, notecreator FROM Coaching_Notes WHERE idt_coaching_note = ?",new String[]{sql1});
        return cs;
    }
}

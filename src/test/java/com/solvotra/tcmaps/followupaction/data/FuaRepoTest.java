/*
 * Stores two follow-up actions through the static FuaRepo calls. One has the oldest completion
 * timestamp and the other a later one. getInCompleteFua must return only the first and
 * getCompleteFua only the second. Constructing DatabaseInitiator prepares the database first, and
 * deleteAll clears rows left by earlier runs.
 */
package com.solvotra.tcmaps.followupaction.data;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.solvotra.tcmaps.data.DatabaseInitiator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FuaRepoTest {

    @Test
    public void splitsActionsByCompletionDate() {
        new DatabaseInitiator(RuntimeEnvironment.getApplication());
        FuaRepo.deleteAll();
        FuaRepo.insertFua(new String[]{"1", "L1", "Open Lead", "2026-12-20", "Call back", "1900-01-01 00:00:00.0", "11"});
        FuaRepo.insertFua(new String[]{"2", "L2", "Done Lead", "2026-12-01", "Visit", "2026-12-02 10:00:00.0", "12"});

        assertEquals("11", onlyFollowUpId(FuaRepo.getInCompleteFua()));
        assertEquals("12", onlyFollowUpId(FuaRepo.getCompleteFua()));
    }

    /**
     * Requires exactly one row and returns column 6, which the test expects to hold the last value
     * given to insertFua. The finally block closes the cursor even when the count assertion fails.
     */
    private static String onlyFollowUpId(Cursor cursor) {
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(6);
        } finally {
            cursor.close();
        }
    }
}

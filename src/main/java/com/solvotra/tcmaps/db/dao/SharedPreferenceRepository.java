/*
 * Persists per-user key and value settings in the shared_preferences table, looked up by user id
 * and key together. save finds a matching stored row through findByUserIdAndKey and hands it, or
 * null, to the base save with the new data. findByUserIdAndKey escapes the LIKE wildcards in its
 * arguments with escapeLike before binding them, so they match literally.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.SharedPreference;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferenceRepository extends Repository<SharedPreference> {

    private static final String TABLE_NAME = "shared_preferences";
    private static final String COL_USER_ID = "user_id";
    private static final String COL_KEY = "key";
    private static final String COL_VALUE = "value";

    private Context context;

    public SharedPreferenceRepository(Context context) {
        super(context, TABLE_NAME, DbManager.getInstance(context));
        this.context = context;
    }

    /**
     * Reads row id, user id, key and value from positions 0 to 3, which must match the table's
     * column order.
     */
    @Override
    protected SharedPreference getInstance(Cursor cursor) {
        SharedPreference pref = new SharedPreference();
        pref.set_id(cursor.getLong(0));
        pref.setUserId(cursor.getString(1));
        pref.setKey(cursor.getString(2));
        pref.setValue(cursor.getString(3));
        return pref;
    }

    @Override
    protected ContentValues getFields(SharedPreference pref) {
        ContentValues values = new ContentValues();
        values.put(COL_USER_ID, pref.getUserId());
        values.put(COL_KEY, pref.getKey());
        values.put(COL_VALUE, pref.getValue());
        return values;
    }

    /**
     * The lookup uses LIKE, so its case handling decides which stored row, if any, reaches the
     * base save as the old row.
     */
    @Override
    public SharedPreference save(SharedPreference pref) {
        // find if there is a similar pref in the db
        SharedPreference oldPref = findByUserIdAndKey(pref.getUserId(), pref.getKey());
        pref = super.save(pref, oldPref);
        return pref;
    }

    /**
     * Backslashes are doubled first, so the backslashes added afterwards for % and _ are not
     * doubled again. For example, "a_b%" becomes "a\_b\%", which the ESCAPE '\' clause in the
     * query reads as the literal text.
     */
    private static String escapeLike(String s) {
        return String.valueOf(s).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /**
     * Matches with LIKE, not =, with % and _ inside userId or key escaped so they match literally;
     * ASCII case is ignored, meaning "Theme" matches "theme". String.valueOf turns a null argument
     * into the text "null". Returns the first match or null.
     */
    public SharedPreference findByUserIdAndKey(String userId, String key){
        String query = "SELECT * " +
                "FROM " + TABLE_NAME + " " +
                "WHERE " + COL_USER_ID + " LIKE ? ESCAPE '\\' " +
                "AND " + COL_KEY + " LIKE ? ESCAPE '\\'";

        List<SharedPreference> data = new ArrayList<>();
        // Each argument is escaped before binding; the first row found is the one returned, even
        // when several rows match.
        Cursor cursor = db.rawQuery(query, new String[]{escapeLike(userId), escapeLike(key)});
        if (cursor.moveToFirst()) {
            do {
                data.add(getInstance(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return (data.size() > 0 ? data.get(0) : null);
    }
}

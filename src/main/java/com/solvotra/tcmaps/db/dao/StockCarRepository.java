/*
 * Maps rows of the stockinfo_cars table to StockCar objects and back, on top of the generic
 * Repository base class that supplies the db handle and cursorToList. getInstance reads a row by
 * column position, and getFields writes every column except _id by name. save first looks up an
 * existing row with the same model id and variant id through find, then hands that match, or null,
 * to the base class's two-argument save. The lookup and delete methods build their SQL as strings,
 * quoting text values by doubling any single quote.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.StockCar;

import java.util.List;

public class StockCarRepository extends Repository<StockCar> {

    private static final String TABLE_NAME = "stockinfo_cars";

    private Context context;
    private MyApplication app;

    private static final String COL_ID = "_id";
    private static final String COL_MODEL_ID = "model_id";
    private static final String COL_MODEL_NAME = "model_name";
    private static final String COL_VARIANT_ID = "variant_id";
    private static final String COL_VARIANT_NAME = "variant_name";
    private static final String COL_STATUS = "syncStatus";
    private static final String COL_MODIFIED_DATE = "modified_date";

    /**
     * The database comes from the DbManager singleton; the application context is cast to
     * MyApplication, so this throws ClassCastException if the app uses another Application class.
     */
    public StockCarRepository(Context context) {
        super(context, TABLE_NAME, DbManager.getInstance(context));
        this.context = context;
        app = (MyApplication) context.getApplicationContext();
    }

    @Override
    public StockCar getInstance(Cursor cursor) {
        StockCar obj = new StockCar();

        obj.set_id(cursor.getLong(0));
        obj.setModelId(cursor.getInt(1));
        obj.setModelName(cursor.getString(2));
        obj.setVariantId(cursor.getString(3));
        obj.setVariantName(cursor.getString(4));
        obj.setStatus(cursor.getString(5));
        obj.setModifiedDate(cursor.getLong(6));

        return obj;
    }

    @Override
    public ContentValues getFields(StockCar obj) {
        // _id is not put, so these values never change a row's key.
        ContentValues v = new ContentValues();

        v.put(COL_MODEL_ID, obj.getModelId());
        v.put(COL_MODEL_NAME, obj.getModelName());
        v.put(COL_VARIANT_ID, obj.getVariantId());
        v.put(COL_VARIANT_NAME, obj.getVariantName());
        v.put(COL_STATUS, obj.getStatus());
        v.put(COL_MODIFIED_DATE, obj.getModifiedDate());

        return v;
    }

    @Override
    public StockCar save(StockCar object) {
        StockCar sc = find(object.getModelId(), object.getVariantId());
        return super.save(object, sc);
    }

    public StockCar find(long id, String variantId) {

        // quotes inside the value are doubled so the SQL literal stays intact
        String newVId = "'" + String.valueOf(variantId).replace("'", "''") + "'";

        // LIKE with no wildcard acts as an equality test that SQLite applies case-insensitively
        // for ASCII letters, so variant ids that differ only in case match; a % or _ in the id
        // acts as a wildcard. A null variantId becomes the text null through String.valueOf.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                COL_MODEL_ID + " = " + id + " AND " +
                COL_VARIANT_ID + " LIKE " +  newVId;

        List<StockCar> rtnList = cursorToList(query);

        // Only the first matching row is returned and any duplicates are ignored; an empty result
        // gives null.
        if (rtnList.size() > 0) {

            StockCar sc = rtnList.get(0);

            return sc;

        } else {

            return null;
        }
    }

    /**
     * Builds the same query as find, so both return the same row for the same arguments.
     */
    public StockCar findByModelIdAndVariantIdt(long id, String variantId ) {

        String newVId = "'" + String.valueOf(variantId).replace("'", "''") + "'";

        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_MODEL_ID + " = " + id + " AND " + COL_VARIANT_ID + " LIKE " +  newVId;

        List<StockCar> rtnList = cursorToList(query);

        if (rtnList.size() > 0) {

            StockCar sc = rtnList.get(0);

            return sc;

        } else {

            return null;

        }

    }

    /**
     * Same lookup as find but on variant_name; for example, a name Type'S is written into the SQL
     * as 'Type''S'.
     */
    public StockCar findByModelIdAndVariantName(long id, String variantName ) {

        String newVName = "'" + String.valueOf(variantName).replace("'", "''") + "'";

        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_MODEL_ID + " = " + id + " AND " + COL_VARIANT_NAME + " LIKE " +  newVName;

        List<StockCar> rtnList = cursorToList(query);

        if (rtnList.size() > 0) {

            StockCar sc = rtnList.get(0);

            return sc;

        } else {

            return null;

        }

    }

    /**
     * Deletes rows where both columns equal their values and returns true if at least one row was
     * removed. Neither value may be null, because getClass is called on each. Strings are quoted,
     * and other objects are inserted as their toString text.
     */
    public boolean deleteBy(String col1, Object val1, String col2, Object val2) {

        int rowsAffected = 0;

        Object newVal1 = null;
        Object newVal2 = null;

        if (val1.getClass().equals(String.class)) {
            newVal1 = "'" + ((String) val1).replace("'", "''") + "'";
        } else {
            newVal1 = val1;
        }

        if (val2.getClass().equals(String.class)) {
            newVal2 = "'" + ((String) val2).replace("'", "''") + "'";
        } else {
            newVal2 = val2;
        }

        rowsAffected = db.delete(TABLE_NAME, col1 + " = " + newVal1 + " AND " + col2  + " = " + newVal2, null);

        if (rowsAffected > 0) {
            return true;
        } else {
            return false;
        }
    }

}

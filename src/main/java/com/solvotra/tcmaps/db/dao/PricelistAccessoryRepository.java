/*
 * Stores accessory price entries in pricelists_accessories and fetches the entries matching one
 * combination of model, variant, region, finishes and ownership type. getInstance and getFields
 * convert between a cursor row and a PricelistAccessory, the first by column position and the
 * second by column name. save looks up an existing row by model accessory id and passes it, or
 * null, to the base save. findByMultiCriteria and deleteBy run their own SQL on the inherited db
 * handle, binding string values as parameters and writing other values into the SQL text.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.PricelistAccessory;

import java.util.ArrayList;
import java.util.List;

public class PricelistAccessoryRepository extends Repository<PricelistAccessory> {

    private static final String TABLE_NAME = "pricelists_accessories";

    private static final String COL_ID = "_id";
    private static final String COL_MODEL_ACC_ID = "model_accessory_id";
    private static final String COL_MODEL_ID = "model_id";
    private static final String COL_ACC_ID = "accessory_id";
    private static final String COL_ACC_NAME = "accessory_name";
    private static final String COL_PRICE = "price";
    private static final String COL_STATUS = "status";
    private static final String COL_MODIFIED_DATE = "modified_date";
    private static final String COL_REGION = "region_id";
    private static final String COL_FINISHES = "finishes_id";
    private static final String COL_OWNERSHIPTYPE = "ownershiptype_id";
    private static final String COL_VARIANT_ID = "variant_id";

    private MyApplication app;

    private Context context;

    /**
     * The cast throws ClassCastException if the application object is of another class, and a null
     * context fails at getApplicationContext.
     */
    public PricelistAccessoryRepository(Context context) {
        super(context, TABLE_NAME, DbManager.getInstance(context));
        this.context = context;
        this.app = ((MyApplication) context.getApplicationContext());
    }

    /**
     * Positions follow the table's column order, which differs from the order of the constants:
     * modified date is read last, at index 11, after the region, finishes, ownership type and
     * variant ids.
     */
    @Override
    protected PricelistAccessory getInstance(Cursor cursor) {
        PricelistAccessory tranx = new PricelistAccessory();
        tranx.set_id(cursor.getLong(0));
        tranx.setModelAccessoryId(cursor.getInt(1));
        tranx.setModelId(cursor.getString(2));
        tranx.setAccessoryId(cursor.getInt(3));
        tranx.setAccessoryName(cursor.getString(4));
        tranx.setPrice(cursor.getDouble(5));
        tranx.setStatus(cursor.getString(6));
        tranx.setRegionId(cursor.getLong(7));
        tranx.setFinishesId(cursor.getLong(8));
        tranx.setOwnershipTypeId(cursor.getLong(9));
        tranx.setVariantId(cursor.getLong(10));
        tranx.setModifiedDate(cursor.getLong(11));
        return tranx;
    }

    @Override
    protected ContentValues getFields(PricelistAccessory tranx) {
        ContentValues values = new ContentValues();

        values.put(COL_MODEL_ACC_ID, tranx.getModelAccessoryId());
        values.put(COL_MODEL_ID, tranx.getModelId());
        values.put(COL_ACC_ID, tranx.getAccessoryId());
        values.put(COL_ACC_NAME, tranx.getAccessoryName());
        values.put(COL_PRICE, tranx.getPrice());
        values.put(COL_STATUS, tranx.getStatus());
        values.put(COL_MODIFIED_DATE, tranx.getModifiedDate());
        values.put(COL_REGION, tranx.getRegionId());
        values.put(COL_FINISHES, tranx.getFinishesId());
        values.put(COL_OWNERSHIPTYPE, tranx.getOwnershipTypeId());
        values.put(COL_VARIANT_ID, tranx.getVariantId());

        return values;
    }

    /**
     * Model accessory id is the matching key; when several stored rows share it, only the first
     * one returned by findBy is passed on.
     */
    @Override
    public PricelistAccessory save(PricelistAccessory tranx) {

        // find if there is a similar tranx in the db
        List<PricelistAccessory> oldTranxes = findBy(COL_MODEL_ACC_ID, tranx.getModelAccessoryId());
        PricelistAccessory oldTranx = null;
        if(oldTranxes.size() > 0){
            oldTranx = oldTranxes.get(0);
        }

        tranx = super.save(tranx, oldTranx);
        return tranx;
    }

    /**
     * model_id and variant_id fill the two ? placeholders in the order they appear in the query,
     * so the args array must keep that order. An empty list comes back when no row matches all
     * five values.
     */
    public List<PricelistAccessory> findByMultiCriteria(String model_id, long region_id, long finishes_id, long ownership_id, String variant_id){
        String query = "SELECT * " +
                "FROM " + TABLE_NAME + " " +
                "WHERE " + COL_MODEL_ID + " = ? " +
                "AND " + COL_REGION + " = " + region_id + " " +
                "AND " + COL_VARIANT_ID + " = ? " +
                "AND " + COL_FINISHES + " = " + finishes_id + " " +
                "AND " + COL_OWNERSHIPTYPE + " = " + ownership_id + " ";

        List<PricelistAccessory> data = new ArrayList<>();
        Cursor cursor = db.rawQuery(query, new String[]{model_id, variant_id});
        if (cursor.moveToFirst()) {
            do {
                data.add(getInstance(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * Builds a WHERE clause of two equality tests joined by AND: String values become ?
     * parameters, and any other type is appended through its toString. For example, ("model_id",
     * "M1", "region_id", 4L) gives "model_id = ? AND region_id = 4" with args ["M1"]. A null value
     * throws NullPointerException at getClass.
     */
    public boolean deleteBy(String colName, Object value, String colName2, Object value2){
        List<String> args = new ArrayList<>();
        String where;
        if(value.getClass().equals(String.class)){
            where = colName + " = ?";
            args.add((String) value);
        } else {
            where = colName + " = "+ value;
        }
        if(value2.getClass().equals(String.class)){
            where = where + " AND " + colName2 + " = ?";
            args.add((String) value2);
        } else {
            where = where + " AND " + colName2 + " = "+ value2;
        }

        // db.delete returns the number of rows removed, so true means at least one row met both
        // conditions.
        int num = db.delete(TABLE_NAME, where, args.toArray(new String[args.size()]));
        if(num > 0) return true;
        return false;
    }
}

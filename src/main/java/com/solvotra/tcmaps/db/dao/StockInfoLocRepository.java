/*
 * Stores per-location stock details in the stockinfo_normal_detailses table as StockInfoDetails
 * objects; getInstance and getFields convert between cursor rows and ContentValues. save treats
 * product config id plus location as the key: it calls findUnique, then either updates the found
 * row by its _id or inserts a new one, and writes the resulting id back into the object. The other
 * finders select by product config id, by car id, by color or by any named column, and deleteBy
 * removes rows that match two column values.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.StockInfoDetails;

import java.util.List;

public class StockInfoLocRepository extends Repository<StockInfoDetails> {

    private static final String TABLE_NAME = "stockinfo_normal_detailses";

    private Context context;
    private MyApplication app;

    private static final String COL_ID = "_id";
    private static final String COL_CAR_ID = "car_id";
    private static final String COL_PRODUCT_CONFIG_ID = "product_config_id";
    private static final String COL_COLOR_ID = "color_id";
    private static final String COL_COLOR_NAME = "color_name";
    private static final String COL_COLOR_CODE = "color_code";
    private static final String COL_LOCATION = "location";
    private static final String COL_QTY = "qty";
    private static final String COL_ETD = "etd";
    private static final String COL_THRESHOLD = "threshold";

    /**
     * Gets its database from the DbManager singleton, as the other repositories do.
     */
    public StockInfoLocRepository(Context context) {
        super(context, TABLE_NAME, DbManager.getInstance(context));
        this.context = context;
        app = (MyApplication) context.getApplicationContext();
    }

    @Override
    protected StockInfoDetails getInstance(Cursor cursor) {
        StockInfoDetails obj = new StockInfoDetails();

        obj.set_id(cursor.getLong(0));
        obj.setCarId(cursor.getLong(1));
        obj.setProductConfigId(cursor.getLong(2));
        obj.setColorId(cursor.getLong(3));
        obj.setColorName(cursor.getString(4));
        obj.setColorCode(cursor.getString(5));
        obj.setLocation(cursor.getString(6));
        obj.setQty(cursor.getInt(7));
        obj.setEtd(cursor.getInt(8));
        obj.setThreshold(cursor.getString(9));

        return obj;
    }

    @Override
    protected ContentValues getFields(StockInfoDetails obj) {
        ContentValues v = new ContentValues();

        v.put(COL_CAR_ID, obj.getCarId());
        v.put(COL_PRODUCT_CONFIG_ID, obj.getProductConfigId());
        v.put(COL_COLOR_ID, obj.getColorId());
        v.put(COL_COLOR_NAME, obj.getColorName());
        v.put(COL_COLOR_CODE, obj.getColorCode());
        v.put(COL_LOCATION, obj.getLocation());
        v.put(COL_QTY, obj.getQty());
        v.put(COL_ETD, obj.getEtd());
        v.put(COL_THRESHOLD, obj.getThreshold());

        return v;
    }

    @Override
    public StockInfoDetails save(StockInfoDetails object) {

        // The values are built before the lookup, so the same set serves either the update or the
        // insert.
        ContentValues cv = getFields(object);

        // findUnique matches location with LIKE, which ignores ASCII case, so a save of North and
        // a later save of north for config 7 resolve to the same row.
        StockInfoDetails sid = findUnique(object.getProductConfigId(), object.getLocation());

        if (sid != null) {

            // location match
            if (sid.getLocation().equalsIgnoreCase(object.getLocation())) {

                // The existing row is rewritten by its _id and the object takes that id, so saving
                // the same config and location again updates the row instead of adding one.
                long result =  db.update(TABLE_NAME, cv, COL_ID  + " = " + sid.get_id(), null);
                object.set_id(sid.get_id());

            } else {

                // This branch runs when LIKE matched but the stored location is not equal even
                // ignoring case. For example, a new location A% matches a stored AB, so a separate
                // row is inserted.
                long id = db.insert(TABLE_NAME, null, cv);
                object.set_id(id);

            }

        } else {

            // No row exists yet for this config and location; the id returned by insert is copied
            // into the object.
            long id = db.insert(TABLE_NAME, null, cv);
            object.set_id(id);

        }

        return object;
    }

    /**
     * Looks up by product config id alone and returns the first of possibly several location rows,
     * or null.
     */
    public StockInfoDetails find(long id ) {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_PRODUCT_CONFIG_ID + " = " + id;

        List<StockInfoDetails> rtnList = cursorToList(query);

        if (rtnList.size() > 0) {

            StockInfoDetails sc = rtnList.get(0);

            return sc;

        } else {

            return null;

        }
    }

    /**
     * Used by save to find the row for one config at one location; a null location becomes the
     * text null.
     */
    public StockInfoDetails findUnique(long productConfigId, String location ) {

        // quotes inside the value are doubled so the SQL literal stays intact
        String newLoc = "'" + String.valueOf(location).replace("'", "''") + "'";

        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_PRODUCT_CONFIG_ID + " = " + productConfigId + " AND " + COL_LOCATION + " LIKE " + newLoc;

        List<StockInfoDetails> rtnList = cursorToList(query);

        if (rtnList.size() > 0) {

            StockInfoDetails sc = rtnList.get(0);

            return sc;

        } else {

            return null;

        }
    }

    @Override
    public List<StockInfoDetails> findBy(String colName, Object val ) {

        Object newVal = null;

        if (val.getClass().equals(String.class)) {
            newVal = "'" + ((String) val).replace("'", "''") + "'";
        } else {
            newVal = val;
        }

        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + colName + " = " + newVal;

        return  cursorToList(query);
    }

    /**
     * GROUP BY color_id with SELECT * yields one row per color of the car; the query does not fix
     * which location's row represents each color.
     */
    public List<StockInfoDetails> findDistinctColorsByCarId(long id ) {

        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " +  COL_CAR_ID + " = " + id + " GROUP BY " + COL_COLOR_ID;

        return cursorToList(query);

    }

    /**
     * The join on stockinfo_cars drops detail rows whose car_id has no car row, which
     * findDistinctColorsByCarId does not do.
     */
    public List<StockInfoDetails> findAllDistinctColorsByCarId(long carId) {

        // Only columns of b are returned. GROUP BY collapses the rows into one per color of this
        // car.
        String query = "SELECT b.* FROM stockinfo_cars a, " + TABLE_NAME + " b WHERE a._id = b.car_id AND b.car_id = " + carId + " GROUP BY " + COL_COLOR_ID;
        return cursorToList(query);

    }

    /**
     * Matches color_name with = rather than LIKE and returns every location row for that car and
     * color.
     */
    public List<StockInfoDetails> findByCarIdAndColorName(long carId, String colorName) {

        String newColor = "'" + String.valueOf(colorName).replace("'", "''") + "'";

        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " +  COL_CAR_ID + " = " + carId + " AND " + COL_COLOR_NAME + " = " + newColor;

        return cursorToList(query);

    }

    /**
     * Deletes rows where both columns equal their values. Both values must be non-null for
     * getClass; strings are quoted and other values are written as their text. Returns true if any
     * row was removed.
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

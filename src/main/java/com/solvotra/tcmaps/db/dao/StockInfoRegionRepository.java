/*
 * Keeps per-region stock details in stockinfo_region_detailses, using the same StockInfoDetails
 * type as the per-location table plus a branch column. save follows the same steps as there:
 * findUnique looks up by product config id and location, a found row is updated by _id, and
 * otherwise a row is inserted; in both cases the id is stored on the object. Most finders return
 * full rows through cursorToList. Three list methods instead read a single text column straight
 * from db.rawQuery, giving the distinct colors or locations of a car, or the branches at a
 * location.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.StockInfoDetails;

import java.util.ArrayList;
import java.util.List;

public class StockInfoRegionRepository extends Repository<StockInfoDetails> {

    private static final String TABLE_NAME = "stockinfo_region_detailses";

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
    private static final String COL_BRANCH = "branch";
    private static final String COL_THRESHOLD = "threshold";

    /**
     * Gets its database from the DbManager singleton for this context.
     */
    public StockInfoRegionRepository(Context context) {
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
        obj.setBranch(cursor.getString(9));
        obj.setThreshold(cursor.getString(10));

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
        v.put(COL_BRANCH, obj.getBranch());
        v.put(COL_THRESHOLD, obj.getThreshold());

        return v;
    }

    @Override
    public StockInfoDetails save(StockInfoDetails object) {

        ContentValues cv = getFields(object);

        // Branch is not part of the lookup key, so a save that differs from an existing row only
        // in branch updates that row.
        StockInfoDetails sid = findUnique(object.getProductConfigId(), object.getLocation());

        if (sid != null) {

            // location match
            if (sid.getLocation().equalsIgnoreCase(object.getLocation())) {

                // The object takes the existing _id whatever count update returns.
                long result =  db.update(TABLE_NAME, cv, COL_ID  + " = " + sid.get_id(), null);
                object.set_id(sid.get_id());

                if (result > 0) {

                }

            } else {

                // LIKE matched, but the stored location is not equal ignoring case, for example
                // because the new location contains % or _, so a new row is added.
                long id = db.insert(TABLE_NAME, null, cv);
                object.set_id(id);

            }

        } else {

            // Nothing matched, so a row is inserted and its returned id is stored on the object.
            long id = db.insert(TABLE_NAME, null, cv);
            object.set_id(id);

        }

        return object;
    }

    /**
     * Returns the first row for the product config across all locations and branches, or null.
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

    public StockInfoDetails findUnique(long productConfigId, String location ) {

        // quotes inside the value are doubled so the SQL literal stays intact
        String newLoc = "'" + String.valueOf(location).replace("'", "''") + "'";
        // LIKE compares ASCII letters case-insensitively, so findUnique for config 7 and location
        // east also returns a row stored as East.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_PRODUCT_CONFIG_ID + " = " + productConfigId + " AND " + COL_LOCATION + " LIKE " + newLoc;

        List<StockInfoDetails> rtnList = cursorToList(query);

        if (rtnList.size() > 0) {

            StockInfoDetails sc = rtnList.get(0);

            return sc;

        } else {

            return null;

        }
    }

    /**
     * GROUP BY color_name makes each name appear once; the list is empty when the car has no rows.
     */
    public List<String> findDistinctColorsByCarId(long id ) {

        List<String> rtn = new ArrayList<>();

        String query = "SELECT " + COL_COLOR_NAME + " FROM " + TABLE_NAME + " WHERE " +  COL_CAR_ID + " = " + id + " GROUP BY " + COL_COLOR_NAME;

        Cursor cursor = db.rawQuery(query, null);

        // The count check is needed because the do-while reads the current row before it moves. On
        // an empty cursor moveToFirst fails, and getString would then throw.
        if (cursor.getCount() != 0) {

            cursor.moveToFirst();

            do {

                rtn.add(cursor.getString(0));

            } while(cursor.moveToNext());

        }
        // The values have already been copied into rtn, so the cursor can be closed before
        // returning.
        cursor.close();

        return rtn;
    }

    /**
     * Same pattern as the color list, grouped by location instead.
     */
    public List<String> findDistinctLocationsByCarId(long id ) {

        List<String> rtn = new ArrayList<>();

        String query = "SELECT " + COL_LOCATION + " FROM " + TABLE_NAME + " WHERE " +  COL_CAR_ID + " = " + id + " GROUP BY " + COL_LOCATION;

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.getCount() != 0) {

            cursor.moveToFirst();

            do {

                rtn.add(cursor.getString(0));

            } while(cursor.moveToNext());

        }
        cursor.close();

        return rtn;
    }

    /**
     * Returns one branch per matching row without grouping, so a branch that appears under several
     * colors is repeated. Location is matched with LIKE.
     */
    public List<String> findBranchesByCarIdAndLocation(long carId, String location) {

        List<String> rtn = new ArrayList<>();

        String newLoc = "'" + String.valueOf(location).replace("'", "''") + "'";

        String query = "SELECT " + COL_BRANCH + " FROM " + TABLE_NAME + " WHERE " +  COL_CAR_ID + " = " + carId + " AND " + COL_LOCATION + " LIKE " + newLoc;

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.getCount() != 0) {

            cursor.moveToFirst();

            do {

                rtn.add(cursor.getString(0));

            } while(cursor.moveToNext());

        }
        cursor.close();

        return rtn;
    }

    /**
     * TRIM applies only to the stored columns. A stored value with spaces around North still
     * matches a location of north, but any spaces in the location or branch arguments must be
     * stripped by the caller.
     */
    public List<StockInfoDetails> findByCarIdAndLocationAndBranch(long carId, String location, String branch) {

        String newLoc = "'" + String.valueOf(location).replace("'", "''") + "'";
        String newBranch = "'" + String.valueOf(branch).replace("'", "''") + "'";

        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_CAR_ID + " = " + carId + " AND TRIM(" + COL_LOCATION + ") LIKE " + newLoc + " AND TRIM(" + COL_BRANCH + ") LIKE " + newBranch;

        List<StockInfoDetails> rtnList = cursorToList(query);

        return rtnList;
    }

    /**
     * Exact = match on color name across every location and branch of the car.
     */
    public List<StockInfoDetails> findByCarIdAndColorName(long carId, String colorName) {

        String newColorName = "'" + String.valueOf(colorName).replace("'", "''") + "'";

        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " +  COL_CAR_ID + " = " + carId + " AND " + COL_COLOR_NAME + " = " + newColorName;

        return cursorToList(query);

    }

    /**
     * Narrows findByCarIdAndColorName to one location, which is compared with = rather than the
     * LIKE used by findUnique.
     */
    public List<StockInfoDetails> findByCarIdAndColorNameAndLocation(long carId, String colorName, String location) {

        List<StockInfoDetails> stockInfoList = new ArrayList<>();

        String newColorName = "'" + String.valueOf(colorName).replace("'", "''") + "'";
        String newLocation = "'" + String.valueOf(location).replace("'", "''") + "'";

        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " +  COL_CAR_ID + " = " + carId + " AND " + COL_COLOR_NAME + " = " + newColorName + " AND " + COL_LOCATION + " = " + newLocation;

        return cursorToList(query);

    }

}

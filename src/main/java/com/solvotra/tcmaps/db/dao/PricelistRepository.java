/*
 * Keeps the pricelists table of price and fee breakdowns per model, variant, region, ownership
 * type and finishes, plus five small lookup tables of key and description pairs for those
 * criteria. PricelistObj rows pass through getInstance and getFields and are saved keyed by price
 * config id. Lookup rows are SimpleDomain objects, written by savePricelistCriteria and read by
 * findBy(tableName, ...) and findAll. The spinner queries narrow pricelists step by step: variants
 * for a model, then regions, then ownership types, then finishes, and findBy5Criteria fetches the
 * rows for one full selection. String criteria are bound as parameters, while int criteria are
 * written into the SQL text.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.PricelistObj;
import com.solvotra.tcmaps.db.domain.SimpleDomain;

import java.util.ArrayList;
import java.util.List;

public class PricelistRepository extends Repository<PricelistObj> {

    private static final String TABLE_NAME = "pricelists";

    private static final String COL_ID = "_id";
    private static final String COL_PRICE_CONFIG_ID = "price_config_id";
    private static final String COL_REGION_ID = "region_id";
    private static final String COL_FINISHES_ID = "finishes_id";
    private static final String COL_OWNERTYPE_ID = "owner_type_id";
    private static final String COL_MODEL_ID = "model_id";
    private static final String COL_MODEL_DESC = "model_desc";
    private static final String COL_VARIANT_ID = "variant_id";
    private static final String COL_VARIANT_DESC = "variant_desc";
    private static final String COL_COLOR_DESC = "color_desc";
    private static final String COL_SELLING_PRICE = "selling_price";
    private static final String COL_HP_OWNERSHIP_CLAIM = "hp_ownership_claim";
    private static final String COL_NUMBER_PLATE = "number_plate";
    private static final String COL_RETAIL_PRICE = "retail_price";
    private static final String COL_ROADTAX = "road_tax";
    private static final String COL_REGISTRATION_FEE = "registration_fee";
    private static final String COL_HANDLING_FEE = "handling_fee";
    private static final String COL_1Y_COMPREHENSIVE_INSURANCE = "comprehensive_insurance";
    private static final String COL_ON_ROAD_WITH_INSURANCE = "on_road_with_insurance";
    private static final String COL_SUM_INSURED = "sum_insured";
    private static final String COL_STATUS = "status";
    private static final String COL_MODIFIED_DATE = "modified_date";
    private static final String COL_SIGN_STENCILING = "signStenciling";
    private static final String COL_CARRIER_LICENSE = "oneYearCarrierLicense";
    private static final String COL_WEIGHING_FEE = "weighingSpectionFee";
    private static final String COL_GROUPMODEL_SORT_ORDER = "groupmodel_sort_order";
    private static final String COL_VARIANT_SORT_ORDER = "variant_sort_order";

    /**
     * Selectors for savePricelistCriteria; each picks one lookup table together with its key and
     * description columns.
     */
    public static final int TYPE_MODEL = 0;
    public static final int TYPE_VARIANT = 1;
    public static final int TYPE_REGION = 2;
    public static final int TYPE_OWNERTYPE = 3;
    public static final int TYPE_FINISHES = 4;

    private MyApplication app;
    private Context context;
    public PricelistRepository(Context context) {
        super(context, TABLE_NAME, DbManager.getInstance(context));
        this.context = context;
        this.app = ((MyApplication) context.getApplicationContext());
    }

    /**
     * Reads all 27 columns by position, index 0 being the row id. The order must match the
     * pricelists table, so adding or moving a column there means renumbering every later index.
     */
    @Override
    protected PricelistObj getInstance(Cursor cursor) {
        PricelistObj data = new PricelistObj();
        data.set_id(cursor.getLong(0));
        data.setPriceConfigId(cursor.getInt(1));
        data.setRegionId(cursor.getInt(2));
        data.setFinishesId(cursor.getInt(3));
        data.setOwnershipTypeId(cursor.getInt(4));
        data.setModelId(cursor.getString(5));
        data.setModelDescription(cursor.getString(6));
        data.setVariantId(cursor.getString(7));
        data.setVariantDescription(cursor.getString(8));
        data.setColorDescription(cursor.getString(9));
        data.setSellingPrice(cursor.getDouble(10));
        data.setHpOwnershipClaim(cursor.getDouble(11));
        data.setNumberPlate(cursor.getDouble(12));
        data.setRetailPrice(cursor.getDouble(13));
        data.setRoadTax(cursor.getDouble(14));
        data.setRegistrationFee(cursor.getDouble(15));
        data.setHandlingFee(cursor.getDouble(16));
        data.setComprehensiveInsurance(cursor.getDouble(17));
        data.setOnTheRoadWithInsurance(cursor.getDouble(18));
        data.setSumInsured(cursor.getDouble(19));
        data.setStatus(cursor.getString(20));
        data.setModifiedDate(cursor.getLong(21));
        data.setSignStenciling(cursor.getDouble(22));
        data.setOneYearCarrierLicense(cursor.getDouble(23));
        data.setWeighingSpectionFee(cursor.getDouble(24));
        data.setGroupmodel_sort_order(cursor.getInt(25));
        data.setVariant_sort_order(cursor.getInt(26));

        return data;
    }

    /**
     * Writes every column except _id; the id stays on the object and is not put into these values.
     */
    @Override
    protected ContentValues getFields(PricelistObj data) {
        ContentValues values = new ContentValues();
        values.put(COL_PRICE_CONFIG_ID, data.getPriceConfigId());
        values.put(COL_REGION_ID, data.getRegionId());
        values.put(COL_FINISHES_ID, data.getFinishesId());
        values.put(COL_OWNERTYPE_ID, data.getOwnershipTypeId());
        values.put(COL_MODEL_ID, data.getModelId());
        values.put(COL_MODEL_DESC, data.getModelDescription());
        values.put(COL_VARIANT_ID, data.getVariantId());
        values.put(COL_VARIANT_DESC, data.getVariantDescription());
        values.put(COL_COLOR_DESC, data.getColorDescription());
        values.put(COL_SELLING_PRICE, data.getSellingPrice());
        values.put(COL_HP_OWNERSHIP_CLAIM, data.getHpOwnershipClaim());
        values.put(COL_NUMBER_PLATE, data.getNumberPlate());
        values.put(COL_RETAIL_PRICE, data.getRetailPrice());
        values.put(COL_ROADTAX, data.getRoadTax());
        values.put(COL_REGISTRATION_FEE, data.getRegistrationFee());
        values.put(COL_HANDLING_FEE, data.getHandlingFee());
        values.put(COL_1Y_COMPREHENSIVE_INSURANCE, data.getComprehensiveInsurance());
        values.put(COL_ON_ROAD_WITH_INSURANCE, data.getOnTheRoadWithInsurance());
        values.put(COL_SUM_INSURED, data.getSumInsured());
        values.put(COL_STATUS, data.getStatus());
        values.put(COL_MODIFIED_DATE, data.getModifiedDate());
        values.put(COL_SIGN_STENCILING, data.getSignStenciling());
        values.put(COL_CARRIER_LICENSE, data.getOneYearCarrierLicense());
        values.put(COL_WEIGHING_FEE, data.getWeighingSpectionFee());
        values.put(COL_GROUPMODEL_SORT_ORDER, data.getGroupmodel_sort_order());
        values.put(COL_VARIANT_SORT_ORDER, data.getVariant_sort_order());

        return values;
    }

    // key, value and, for variants, the model id as second key
    private SimpleDomain getSimpleDomainInstance(Cursor cursor) {
        // Index 0 is the row id, 1 the key read as an int and 2 the description. A fourth column
        // is read as key2 only when the cursor has more than three columns, so the same reader
        // serves lookup tables with and without a second key.
        SimpleDomain data = new SimpleDomain();
        data.set_id(cursor.getLong(0));
        data.setKey(cursor.getInt(1));
        data.setValue(cursor.getString(2));
        if(cursor.getColumnCount() > 3){
            data.setKey2(cursor.getInt(3));
        }
        return data;
    }

    /**
     * Price config id is the matching key; when several stored rows share it, only the first is
     * passed to the base save together with the new data.
     */
    @Override
    public PricelistObj save(PricelistObj pricelist) {
        // find if there is a similar pricelistObj in the db
        List<PricelistObj> oldPricelistList = findBy(COL_PRICE_CONFIG_ID, pricelist.getPriceConfigId());
        PricelistObj oldPricelist = null;
        if(oldPricelistList.size() > 0){
            oldPricelist = oldPricelistList.get(0);
        }

        pricelist = super.save(pricelist, oldPricelist);
        return pricelist;
    }

    /**
     * Maps the type to a table and its column names, then upserts obj into that table. Only
     * TYPE_VARIANT sets a second key column, model_id.
     */
    public SimpleDomain savePricelistCriteria(int type, SimpleDomain obj) {

        String tableName = "";
        String colid = "";
        String colkey = "";
        String colvalue = "";
        String colkey2 = "";

        switch (type) {
            case TYPE_MODEL:
                tableName = "pricelist_models";
                colid = "_id";
                colkey = "model_id";
                colvalue = "model_desc";
                break;
            case TYPE_VARIANT:
                tableName = "pricelist_variants";
                colid = "_id";
                colkey = "variant_id";
                colvalue = "variant_desc";
                colkey2 = "model_id";
                break;
            case TYPE_REGION:
                tableName = "pricelist_regions";
                colid = "_id";
                colkey = "region_id";
                colvalue = "region_desc";
                break;
            case TYPE_OWNERTYPE:
                tableName = "pricelist_ownertypes";
                colid = "_id";
                colkey = "ownertype_id";
                colvalue = "ownertype_desc";
                break;
            case TYPE_FINISHES:
                tableName = "pricelist_finishes";
                colid = "_id";
                colkey = "finishes_id";
                colvalue = "finishes_desc";
                break;
        }

        obj = save(tableName, colid, colkey, colvalue, colkey2, obj);
        return obj;
    }

    /**
     * Upserts by key. It looks for an existing row with the same key and updates the first such
     * row by its _id, or else inserts a new row, and either way it writes the resulting id back
     * into model. For example, saving key 7 when row _id 12 already holds key 7 updates row 12 and
     * sets the model's id to 12. db.insert returns -1 when the insert fails, and that -1 is then
     * stored as the id.
     */
    private SimpleDomain save(String tableName, String colId, String colKey, String colValue, String colKey2, SimpleDomain model){

        ContentValues values = new ContentValues();
        values.put(colKey, model.getKey());
        values.put(colValue, model.getValue());
        // The second key is written only for the variants table, where colKey2 is model_id; the
        // other tables get key and description alone.
        if (tableName.equals("pricelist_variants")){
            values.put(colKey2, model.getKey2());
        }
        long id;
        List<SimpleDomain> data = findBy(tableName, colKey, model.getKey());

        if(data.size() != 0){
            SimpleDomain domain = data.get(0);
            // The row id is built into the where clause as a number, so no where arguments are
            // passed.
            db.update(tableName, values, colId + " = "+domain.get_id(), null);
            id = domain.get_id();
        }
        else{
            id = db.insert(tableName, null, values);
        }

        model.set_id(id);
        return model;
    }

    /**
     * Builds an AND-joined equality query over the given columns: Strings become ? parameters in
     * order, and other values are written in through toString. For example, col {"model_id",
     * "region_id"} and val {"M1", 3} give "model_id = ? AND region_id = 3" with args ["M1"]. Null
     * or mismatched arrays return an empty list before any query runs. A null element in val
     * throws NullPointerException at getClass.
     */
    public List<PricelistObj> findBy(String[] col, Object[] val) {
        List<PricelistObj> transactions = new ArrayList<>();

        if(col == null || val == null || col.length != val.length) return transactions;

        List<String> args = new ArrayList<>();
        String query = "SELECT * FROM pricelists WHERE ";
        for(int i=0; i<val.length ;i++){
            String column = col[i];
            Object value = val[i];
            if(value.getClass().equals(String.class)){
                query = query + column + " = ?";
                args.add((String) value);
            } else {
                query = query + column + " = "+ value;
            }
            // AND goes only between terms, never after the last one.
            if(i != val.length - 1){
                query = query + " AND ";
            }
        }

        transactions = rawQueryToList(query, args.toArray(new String[args.size()]));

        return transactions;
    }

    /**
     * Returns one row per variant of the model, sorted by variant description; the columns other
     * than variant_id come from whichever row SQLite picks for each group.
     */
    public List<PricelistObj> findVariantsForSpinner(String model_id) {
        String query = "SELECT * FROM pricelists " +
                "WHERE " + COL_MODEL_ID + " = ? " +
                "GROUP BY " + COL_VARIANT_ID + " " +
                "ORDER BY " + COL_VARIANT_DESC + " ";

        List<PricelistObj> data = rawQueryToList(query, new String[]{model_id});
        return data;
    }

    /**
     * One row per region among the rows for this model and variant; model_id and variant_id fill
     * the two ? placeholders in that order.
     */
    public List<PricelistObj> findRegionsForSpinner(String model_id, String variant_id) {
        String query = "SELECT * FROM pricelists " +
                "WHERE " + COL_MODEL_ID + " = ? " +
                "AND " + COL_VARIANT_ID + " = ? " +
                "GROUP BY " + COL_REGION_ID + " ";

        List<PricelistObj> data = rawQueryToList(query, new String[]{model_id, variant_id});
        return data;
    }

    /**
     * Narrows further by region, giving one row per ownership type; region_id is an int written
     * straight into the SQL.
     */
    public List<PricelistObj> findOwnertypesForSpinner(String model_id, String variant_id, int region_id) {
        String query = "SELECT * FROM pricelists " +
                "WHERE " + COL_MODEL_ID + " = ? " +
                "AND " + COL_VARIANT_ID + " = ? " +
                "AND " + COL_REGION_ID + " = " + region_id + " " +
                "GROUP BY " + COL_OWNERTYPE_ID + " ";

        List<PricelistObj> data = rawQueryToList(query, new String[]{model_id, variant_id});
        return data;
    }

    /**
     * The last narrowing step, giving one row per finishes id for the chosen model, variant,
     * region and ownership type.
     */
    public List<PricelistObj> findFinishesForSpinner(String model_id, String variant_id, int region_id, int ownertype_id) {
        String query = "SELECT * FROM pricelists " +
                "WHERE " + COL_MODEL_ID + " = ? " +
                "AND " + COL_VARIANT_ID + " = ? " +
                "AND " + COL_REGION_ID + " = " + region_id + " " +
                "AND " + COL_OWNERTYPE_ID + " = " + ownertype_id + " " +
                "GROUP BY " + COL_FINISHES_ID + " ";

        List<PricelistObj> data = rawQueryToList(query, new String[]{model_id, variant_id});
        return data;
    }

    /**
     * There is no GROUP BY here, so every row matching all five values is returned, and that can
     * be more than one.
     */
    public List<PricelistObj> findBy5Criteria(String model_id, String variant_id, int region_id, int ownertype_id, int finishes_id){
        String query = "SELECT * FROM pricelists " +
                "WHERE " + COL_MODEL_ID + " = ? " +
                "AND " + COL_VARIANT_ID + " = ? " +
                "AND " + COL_REGION_ID + " = " + region_id + " " +
                "AND " + COL_OWNERTYPE_ID + " = " + ownertype_id + " " +
                "AND " + COL_FINISHES_ID + " = " + finishes_id;

        List<PricelistObj> data = rawQueryToList(query, new String[]{model_id, variant_id});
        return data;
    }

    /**
     * Shared by the queries above: it turns each cursor row into a PricelistObj through
     * getInstance and closes the cursor. An empty result gives an empty list. args must hold one
     * String for each ? in the query.
     */
    private List<PricelistObj> rawQueryToList(String query, String[] args) {
        List<PricelistObj> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                list.add(getInstance(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    // find SimpleDomain by col and val
    public List<SimpleDomain> findBy(String tableName, String col, Object val) {
        List<SimpleDomain> data = new ArrayList<>();

        String query;
        String[] args = null;
        // A String value is bound as a parameter; any other value is appended through toString,
        // and a null value throws NullPointerException at getClass. tableName and col go into the
        // SQL text as given.
        if(val.getClass().equals(String.class)){
            query = "SELECT * FROM "+tableName + " WHERE " + col + " = ?";
            args = new String[]{(String) val};
        } else {
            query = "SELECT * FROM "+tableName + " WHERE " + col + " = "+ val;
        }
        Cursor cursor = db.rawQuery(query, args);
        // Checking getCount before moveToFirst keeps the do-while from reading a row from an empty
        // cursor.
        if(cursor.getCount() != 0) {
            cursor.moveToFirst();
            do{
                SimpleDomain domain = getSimpleDomainInstance(cursor);
                data.add(domain);
            }while(cursor.moveToNext());
        }
        cursor.close();

        return data;
    }

    /**
     * Reads every row of the named lookup table into SimpleDomain objects, in the order SQLite
     * returns them; an unknown table name makes rawQuery throw an SQLiteException.
     */
    public List<SimpleDomain> findAll(String tableName) {
        List<SimpleDomain> objs = new ArrayList<>();
        String query = "SELECT * FROM " + tableName;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                objs.add(getSimpleDomainInstance(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return objs;
    }

    /**
     * Groups by model id to give one row per model, then sorts by the model group order and then
     * by the variant order. cursorToList is the base class's helper.
     */
    public List<PricelistObj> findBySorted() {
        String query = " SELECT *  FROM " + TABLE_NAME + "  GROUP BY "+ COL_MODEL_ID + " ORDER BY " + COL_GROUPMODEL_SORT_ORDER + " , " + COL_VARIANT_SORT_ORDER;
        List<PricelistObj> data = cursorToList(query);
        return data;
    }


    /**
     * Reads only the first column of the first row, the model description, and returns an empty
     * string when no row has that model id.
     */
    public String findModelByID(String model_id) {

        String retValue = "";

        String query = " SELECT  model_desc  FROM " + TABLE_NAME + " " +
                " WHERE " +  COL_MODEL_ID + " = ?  " +
                " GROUP BY "+ COL_MODEL_ID + " ORDER BY " + COL_GROUPMODEL_SORT_ORDER + " , " + COL_VARIANT_SORT_ORDER;

        Cursor cursor = db.rawQuery(query, new String[]{model_id});

        if (cursor.moveToFirst()) {
            retValue = cursor.getString(0);
        }

        cursor.close();

        return retValue;
    }



}

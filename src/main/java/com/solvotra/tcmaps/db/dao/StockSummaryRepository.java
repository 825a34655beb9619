package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * A Data Access Object (DAO) for Persistence of StockInfoSummaryDetails
 *
 */
public class StockSummaryRepository extends Repository<StockInfoSummaryDetails> {

    private Context context;
    private MyApplication app;

    private static final String TABLE_NAME = "stockinfo_summary_detailses";
    private static final String COL_ID = "_id";
    private static final String COL_MODEL_ID = "modelIdt";
    private static final String COL_VARIANT_ID = "variantIdt";
    private static final String COL_VARIANT_NAME = "variantName";
    private static final String COL_COLOR_ID = "colorIdt";
    private static final String COL_COLOR_NAME = "colorName";
    private static final String COL_COLOR_CODE = "colorCode";
    private static final String COL_LOCATION_TYPE = "locationType";
    private static final String COL_PACKAGE_NAME = "packageName";
    private static final String COL_REGION_CODE = "regionCode";
    private static final String COL_LOCATION_NAME = "locationName";
    private static final String COL_CURRENT_QUANTITY = "curQty";
    private static final String COL_PREVIOUS_QUANTITY = "preQty";
    private static final String COL_GROUP_ID = "groupModelIdt";
    private static final String COL_GROUP_NAME = "groupModelName";
    private static final String COL_THRESHOLD = "threshold";
    private static final String COL_SORT_ORDER = "sort_order";
    private static final String COL_VARIANT_SORT_ORDER = "variant_sort_order";

    public StockSummaryRepository(Context context) {
        super(context, TABLE_NAME, DbManager.getInstance(context));

        this.context = context;
        this.app = (MyApplication) context.getApplicationContext();
    }

    /**
     * Quote a value as an SQL string literal, escaping embedded quotes
     */
    private static String quote(String value) {
        // String.valueOf turns null into the text "null", so a null argument becomes the literal
        // 'null' rather than SQL NULL. Embedded single quotes are doubled, so O'Neil becomes
        // 'O''Neil'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Render an id given as text as an SQL integer literal, or as a quoted string if it is not a number
     */
    private static String idLiteral(String value) {
        // Text that parses as a long, such as "42", is emitted bare as 42 so it compares as an
        // integer. Text such as "4a", an empty string or null fails to parse and is emitted
        // quoted. Long.parseLong also throws NumberFormatException for null, so null reaches quote
        // and becomes 'null'.
        try {
            return String.valueOf(Long.parseLong(value));
        } catch (NumberFormatException e) {
            return quote(value);
        }
    }

    @Override
    protected StockInfoSummaryDetails getInstance(Cursor cursor) {
        // Fields are read by position, so indices 0 to 17 must follow the column order that SELECT
        // * returns for this table. Adding or reordering a column shifts every later field.
        StockInfoSummaryDetails tranx = new StockInfoSummaryDetails();

        tranx.set_id(cursor.getLong(0));
        tranx.setModelIdt(cursor.getLong(1));
        tranx.setVariantIdt(cursor.getLong(2));
        tranx.setVariantName(cursor.getString(3));
        tranx.setColorIdt(cursor.getLong(4));
        tranx.setColorName(cursor.getString(5));
        tranx.setColorCode(cursor.getString(6));
        tranx.setLocationType(cursor.getString(7));
        tranx.setPackageName(cursor.getString(8));
        tranx.setRegionCode(cursor.getString(9));
        tranx.setLocationName(cursor.getString(10));
        tranx.setCurQty(cursor.getInt(11));
        tranx.setPreQty(cursor.getInt(12));
        tranx.setModelGroupIdt(cursor.getInt(13));
        tranx.setModelGroupName(cursor.getString(14));
        tranx.setThreshold(cursor.getInt(15));
        tranx.setSort_order(cursor.getInt(16));
        tranx.setVariant_sort_order(cursor.getInt(17));
        tranx.setVariant_sort_order(cursor.getInt(17));

        return tranx;
    }

    @Override
    protected ContentValues getFields(StockInfoSummaryDetails tranx) {
        ContentValues values = new ContentValues();

        values.put(COL_ID, tranx.get_id());
        values.put(COL_MODEL_ID, tranx.getModelIdt());
        values.put(COL_VARIANT_ID, tranx.getVariantIdt());
        values.put(COL_VARIANT_NAME, tranx.getVariantName());
        values.put(COL_COLOR_ID, tranx.getColorIdt());
        values.put(COL_COLOR_NAME, tranx.getColorName());
        values.put(COL_COLOR_CODE, tranx.getColorCode());
        values.put(COL_LOCATION_TYPE, tranx.getLocationType());
        values.put(COL_PACKAGE_NAME, tranx.getPackageName());
        values.put(COL_REGION_CODE, tranx.getRegionCode());
        values.put(COL_LOCATION_NAME, tranx.getLocationName());
        values.put(COL_CURRENT_QUANTITY, tranx.getCurQty());
        values.put(COL_PREVIOUS_QUANTITY, tranx.getPreQty());
        values.put(COL_GROUP_ID, tranx.getModelGroupIdt());
        values.put(COL_GROUP_NAME, tranx.getModelGroupName());
        values.put(COL_THRESHOLD, tranx.getThreshold());
        values.put(COL_SORT_ORDER, tranx.getSort_order());
        values.put(COL_VARIANT_SORT_ORDER, tranx.getVariant_sort_order());

        return values;
    }

    @Override
    public StockInfoSummaryDetails save(StockInfoSummaryDetails tranx) {
        
        // The id is cleared first, so the _id written by getFields is always null and no
        // caller-supplied id reaches the table. No existing row is passed to the base save.
        tranx.set_id(null);
        return super.save(tranx, null);
    }
    
    /**
     * Find all variants with given group id, one row per variant
     * @param groupId group model idt
     * @return a list of StockInfoSummaryDetails matching the given group id
     */
    public List<StockInfoSummaryDetails> findAllVariantsByGroupId(long groupId) {

        // SQLite accepts SELECT * with GROUP BY. Each variant yields one row, and its non-grouped
        // columns come from an arbitrary row of that variant. Rows are ordered by
        // variant_sort_order, then by the variant name with the group name removed. For example,
        // variant "X 1.5 S" in group "X" sorts as " 1.5 S".
        String query = "SELECT * FROM " + TABLE_NAME
                + " WHERE "  + COL_GROUP_ID + " = " + groupId
                + " GROUP BY " + COL_VARIANT_ID
                + " ORDER BY " + COL_VARIANT_SORT_ORDER + ", "
                + "REPLACE(" + COL_VARIANT_NAME + ", " + COL_GROUP_NAME + ", '') ASC ";

        return cursorToList(query);
    }

    /**
     * Find all model groups, one row per group name
     * @return a list of StockInfoSummaryDetails, one for each group
     */
    public List<StockInfoSummaryDetails> findAllGroups() {

        // There is one row per group name, and its other columns, sort_order included, come from
        // an arbitrary row of that group. Rows of one group therefore need the same sort_order for
        // a stable order. Ties fall back to the group name.
        String query = "SELECT * FROM " + TABLE_NAME
                + " GROUP BY " + COL_GROUP_NAME
                + " ORDER BY " + COL_SORT_ORDER + " ASC, "
                + COL_GROUP_NAME;

        return cursorToList(query);
    }

    /**
     * Delete rows that have col1 = val1 and col2 = val2
     * @param col1 column
     * @param val1 value to be compare, will be automatically quoted if it is String
     * @param col2 second column
     * @param val2 second value to be compare, will be automatically quoted if it is String
     * @return true if one or more rows deleted, false otherwise
     */
    public boolean deleteBy(String col1, Object val1, String col2, Object val2) {
        // val1 and val2 must not be null, because getClass() is called on them. Only values whose
        // class is exactly String are quoted, and any other type is inserted through its toString.
        // Column names are inserted as written, so they must be real columns of this table.
        val1 = (val1.getClass().equals(String.class)) ? quote((String) val1) : val1;
        val2 = (val2.getClass().equals(String.class)) ? quote((String) val2) : val2;
        String where = col1 + " = " + val1 + " AND " + col2 + " = " + val2;

        // The values are inlined in the where clause, so no selection arguments are passed.
        int rows = db.delete(TABLE_NAME, where, null);
        return rows > 0;
    }

    /**
     * Delete all data from the table
     */
    @Override
    public void deleteAll() {
        db.execSQL("delete from " + TABLE_NAME);
    }


    /**
     * Find all color with given variant id, return color name, curQuantity, preQuantity, color code and color id
     * @param variantIdt variant idt
     * @return a list of color names, quantities, color codes and color ids that match with given variant id
     */
    public List<Object[]> findColorByVariantId(long variantIdt) {
        // Per-color sums are capped for display. With threshold 10, a sum of 12 shows as ">10" and
        // a sum of 7 shows as "7". threshold is not aggregated, so its value comes from one row of
        // the color group. Both quantity columns come back as text.
        String query = "SELECT " + COL_COLOR_NAME
                + ", "
                + " CASE "
                + "             WHEN SUM(" + COL_CURRENT_QUANTITY + ") > " + COL_THRESHOLD
                + "               THEN '>' || CAST(" + COL_THRESHOLD + " as varchar)"
                + "               ELSE CAST(SUM(" + COL_CURRENT_QUANTITY + ") as varchar)"
                + "       END as " + COL_CURRENT_QUANTITY
                + ", CASE "
                + "             WHEN SUM(" + COL_PREVIOUS_QUANTITY + ") > " + COL_THRESHOLD
                + "               THEN '>' || CAST(" + COL_THRESHOLD + " as varchar)"
                + "               ELSE CAST(SUM(" + COL_PREVIOUS_QUANTITY + ") as varchar)"
                + "       END as " + COL_PREVIOUS_QUANTITY + ","
                + COL_COLOR_CODE + ", "
                + COL_COLOR_ID
                + " FROM " + TABLE_NAME
                + " WHERE " + COL_VARIANT_ID + " = " + variantIdt
                + " GROUP BY " + COL_COLOR_ID
                + " ORDER BY " + COL_COLOR_NAME;
        System.out.println("meowbob: query variant: " + query);

        Cursor cursor = db.rawQuery(query, null);
        List<Object[]> retList = new ArrayList<>();
        // Each entry is {color name, current, previous, color code, color id}, all read as
        // strings. A variant with no rows gives an empty list.
        while (cursor.moveToNext()) {
            retList.add(new Object[]{
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4)
            });
        }
        cursor.close();
        return retList;
    }

    /**
     * Find all rows with given variant id, and colorIdt
     * @param variantIdt variant idt
     * @param colorIdt colorIdt
     * @return a list of StockInfoSummaryDetails that match with given variant id and color id
     */
    public List<StockInfoSummaryDetails> findByVariantAndColor(long variantIdt, long colorIdt) {
        String query = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COL_VARIANT_ID + " = " + variantIdt
                + " AND " + COL_COLOR_ID + " = " + colorIdt;

        return cursorToList(query);
    }

    /**
     * Find quantities per location type with given variant id, and colorIdt
     * @param variantIdt variant idt
     * @param colorIdt colorIdt
     * @return a list of location types and quantities that match with given variant id and color id
     */
    public List<Object[]> findByVariantAndColorGroupByLT(long variantIdt, String colorIdt) {
        // This uses the same threshold capping as findColorByVariantId, but groups by location
        // type. colorIdt goes through idLiteral, so numeric text compares as an integer. Location
        // types sort IDO, VDC and PDI first, then every other type alphabetically.
        String query = "SELECT "
                + " " + COL_LOCATION_TYPE + ", "
                + " CASE "
                + "             WHEN SUM(" + COL_CURRENT_QUANTITY + ") > " + COL_THRESHOLD
                + "               THEN '>' || CAST(" + COL_THRESHOLD + " as varchar)"
                + "               ELSE CAST(SUM(" + COL_CURRENT_QUANTITY + ") as varchar)"
                + "       END as " + COL_CURRENT_QUANTITY + ","
                + " CASE "
                + "             WHEN SUM(" + COL_PREVIOUS_QUANTITY + ") > " + COL_THRESHOLD
                + "               THEN '>' || CAST(" + COL_THRESHOLD + " as varchar)"
                + "               ELSE CAST(SUM(" + COL_PREVIOUS_QUANTITY + ") as varchar)"
                + "       END as " + COL_PREVIOUS_QUANTITY
                + " FROM " + TABLE_NAME + " "
                + " WHERE " + COL_VARIANT_ID + " = " + variantIdt + " "
                + " AND " + COL_COLOR_ID + " = " + idLiteral(colorIdt) + " "
                + " GROUP BY " + COL_LOCATION_TYPE
                + " ORDER BY "
                + " CASE " + COL_LOCATION_TYPE
                + " WHEN 'IDO' THEN 1 "
                + " WHEN 'VDC' THEN 2 "
                + " WHEN 'PDI' THEN 3 "
                + " ELSE 4 END, "
                + COL_LOCATION_TYPE
        ;

        Cursor cursor = db.rawQuery(query, null);
        List<Object[]> retList = new ArrayList<>();
        // Each entry is {location type, current, previous}.
        while (cursor.moveToNext()) {
            retList.add(new Object[] {
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2)
            });
        }
        cursor.close();
        return retList;
    }

    /**
     * Find quantities per package name with given variant id, color name and location type
     * @param variantIdt variant idt
     * @param colorName color name
     * @param locationType the location type
     * @return a list of package names and quantity sums
     */
    public List<Object[]> findByVariantAndColorAndLocationTypeGroupBy(long variantIdt, String colorName, String locationType) {
        // The sums here are not capped by threshold. Color name and location type must match the
        // quoted text exactly, and a null name becomes the text 'null'.
        String query = "SELECT "
                + " " + COL_PACKAGE_NAME + ", "
                + " SUM(" + COL_CURRENT_QUANTITY + "), "
                + " SUM(" + COL_PREVIOUS_QUANTITY + ") "
                + " FROM " + TABLE_NAME
                + " WHERE " + COL_VARIANT_ID + " = " + variantIdt + " "
                + " AND " + COL_COLOR_NAME + " = " + quote(colorName) + " "
                + " AND " + COL_LOCATION_TYPE + " = " + quote(locationType) + " "
                + " GROUP BY " + COL_PACKAGE_NAME
        ;

        Cursor cursor = db.rawQuery(query, null);
        List<Object[]> retList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Each entry is {package name, current sum, previous sum}, with the sums read as
            // strings.
            retList.add(new Object[] {
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2)
            });
        }
        cursor.close();
        return retList;
    }

    /**
     * Find quantities per region code with given variant id, color name, location type and package name
     * @param variantIdt variant idt
     * @param colorName color name
     * @param locationType the location type
     * @param packageName the package name
     * @return a list of region codes and quantity sums
     */
    public List<Object[]> findByVariantAndColorAndLocationTypeAndPackageName(long variantIdt, String colorName, String locationType, String packageName) {
        // This narrows the per-package breakdown to one package name and groups by region code.
        // The sums are not capped.
        String query = "SELECT "
                + " " + COL_REGION_CODE + ", "
                + " SUM(" + COL_CURRENT_QUANTITY + "), "
                + " SUM(" + COL_PREVIOUS_QUANTITY + ") "
                + " FROM " + TABLE_NAME
                + " WHERE " + COL_VARIANT_ID + " = " + variantIdt + " "
                + " AND " + COL_COLOR_NAME + " = " + quote(colorName) + " "
                + " AND " + COL_LOCATION_TYPE + " = " + quote(locationType) + " "
                + " AND " + COL_PACKAGE_NAME + " = " + quote(packageName) + " "
                + " GROUP BY " + COL_REGION_CODE
        ;

        Cursor cursor = db.rawQuery(query, null);
        List<Object[]> retList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Each entry is {region code, current sum, previous sum}.
            retList.add(new Object[] {
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2)
            });
        }
        cursor.close();
        return retList;
    }

    /**
     * Find all rows with given variant id, color name and location type
     * @param variantIdt variant idt
     * @param colorName color name
     * @param locationType the location type
     * @return a list of StockInfoSummaryDetails ordered by package name
     */
    public List<StockInfoSummaryDetails> findAllByVariantColorLocationType(String variantIdt, String colorName, String locationType) {
        // variantIdt arrives as text and goes through idLiteral, so it compares as a number when
        // it parses as one.
        String query = "SELECT * "
                + " FROM " + TABLE_NAME
                + " WHERE " + COL_VARIANT_ID + " = " + idLiteral(variantIdt) + " "
                + " AND " + COL_COLOR_NAME + " = " + quote(colorName) + " "
                + " AND " + COL_LOCATION_TYPE + " = " + quote(locationType) + " "
                + " ORDER BY " + COL_PACKAGE_NAME + " ASC "
        ;

        return cursorToList(query);
    }

    /**
     * Find quantities per package name with given variant id, color name and location type
     * @param variantIdt variant idt
     * @param colorName color name
     * @param locationType the location type
     * @return a list of package names and quantity sums, ordered by package name
     */
    public List<Object[]> findAllByVariantColorLocationTypeGroupByRegion(String variantIdt, String colorName, String locationType) {
        // Grouping and ordering both use the package name column.
        String query = "SELECT "
                + COL_PACKAGE_NAME + ", SUM(" + COL_CURRENT_QUANTITY + "), SUM(" + COL_PREVIOUS_QUANTITY + ") "
                + " FROM " + TABLE_NAME
                + " WHERE " + COL_VARIANT_ID + " = " + idLiteral(variantIdt) + " "
                + " AND " + COL_COLOR_NAME + " = " + quote(colorName) + " "
                + " AND " + COL_LOCATION_TYPE + " = " + quote(locationType) + " "
                + " GROUP BY " + COL_PACKAGE_NAME
                + " ORDER BY " + COL_PACKAGE_NAME + " ASC "
                ;

        Cursor cursor = db.rawQuery(query, null);
        List<Object[]> retList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Each entry is {package name, current sum, previous sum}, all read as strings.
            retList.add(new Object[] {
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2)
            });
        }
        cursor.close();
        return retList;
    }

    /**
     * Find all rows with given variant id, color name, location type and package name
     * @param variantIdt variant idt
     * @param colorName colorName
     * @param locationType the location type
     * @param regionCode value matched against the package name
     * @return a list of StockInfoSummaryDetails ordered by location name
     */
    public List<StockInfoSummaryDetails> findAllByVariantColorLocationtypeRegioncode(String variantIdt, String colorName, String locationType, String regionCode) {
        String query = "SELECT * "
                + " FROM " + TABLE_NAME
                + " WHERE " + COL_VARIANT_ID + " = " + idLiteral(variantIdt) + " "
                + " AND " + COL_COLOR_NAME + " = " + quote(colorName) + " "
                + " AND " + COL_LOCATION_TYPE + " = " + quote(locationType) + " "
                + " AND " + COL_PACKAGE_NAME + " = " + quote(regionCode) + " "
                + " ORDER BY " + COL_LOCATION_NAME + " ASC "
        ;

        return cursorToList(query);
    }
}

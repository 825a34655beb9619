/*
 * Maps rows of the model_base_price table to ModelBasePrice objects and back, and answers the
 * lookups used to fill model and variant pickers. getInstance reads a cursor row by column
 * position, while getFields writes by column name, so both must agree with the table layout. save
 * first looks up an existing row by variant id through findUnique and hands it, or null, to the
 * base repository's save together with the new data. The two spinner queries leave out rows whose
 * isDelete flag is not 0.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.ModelBasePrice;

import java.util.List;

public class ModelBasePriceRepository extends Repository<ModelBasePrice> {

    private static final String TABLE_NAME = "model_base_price";

    private static final String COL_CATEGORY_ID = "idtCategory";
    private static final String COL_MODEL_GROUP_ID = "idtModelGroup";
    private static final String COL_VARIANT_ID = "idtVariant";
    private static final String COL_MODEL_NAME = "modelGroupName";
    private static final String COL_VARIANT_NAME = "variantName";
    private static final String COL_BASE_PRICE = "variantPrice";
    private static final String COL_IS_DELETED = "isDelete";

    private MyApplication app;

    private Context context;

    /**
     * The context-derived fields are set and open() is called only for a non-null context; the
     * superclass constructor runs either way.
     */
    public ModelBasePriceRepository(Context context) {
        super(context, TABLE_NAME, DbManager.getInstance(context));
        if (context != null) {
            this.context = context;
            this.app = ((MyApplication) context.getApplicationContext());
            open();
        }
    }

    /**
     * Reads by position: index 0 is the row id, then category, model group, model name, variant
     * id, variant name, price and delete flag, so a change to the table's column order shifts
     * every value read here.
     */
    @Override
    protected ModelBasePrice getInstance(Cursor cursor) {
        ModelBasePrice data = new ModelBasePrice();
        data.set_id(cursor.getLong(0));
        data.setIdt_category(cursor.getInt(1));
        data.setIdt_model_group(cursor.getInt(2));
        data.setModel_name(cursor.getString(3));
        data.setVariant_id(cursor.getInt(4));
        data.setVariant_name(cursor.getString(5));
        data.setBase_price(cursor.getDouble(6));
        data.setIs_delete(cursor.getInt(7));

        return data;
    }

    @Override
    protected ContentValues getFields(ModelBasePrice data) {
        ContentValues values = new ContentValues();

        values.put(COL_MODEL_GROUP_ID, data.getIdt_model_group());
        values.put(COL_CATEGORY_ID, data.getIdt_category());
        values.put(COL_MODEL_NAME, data.getModel_name());
        values.put(COL_VARIANT_ID, data.getVariant_id());
        values.put(COL_VARIANT_NAME, data.getVariant_name());
        values.put(COL_BASE_PRICE, data.getBase_price());
        values.put(COL_IS_DELETED, data.getIs_delete());

        return values;
    }

    /**
     * Treats variant id as the identity of a row, so saving two objects with the same variant id
     * targets the same stored row.
     */
    @Override
    public ModelBasePrice save(ModelBasePrice data) {
        ModelBasePrice oldData = findUnique(data.getVariant_id());

        data = super.save(data, oldData);
        return data;
    }

    /**
     * Returns the first row whose variant id equals the argument, or null when none does; if
     * several rows share that id, the rest are ignored.
     */
    public ModelBasePrice findUnique(int idt_search_condition) {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_VARIANT_ID + " = " + idt_search_condition;

        List<ModelBasePrice> data = cursorToList(query);
        return data.size() > 0 ? data.get(0) : null;
    }

    /**
     * GROUP BY model group yields one row per model group, so a list built from it shows each
     * model once; which variant's row stands for a group is left to SQLite.
     */
    public List<ModelBasePrice> findModelForSpinner() {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_IS_DELETED + "=0 GROUP BY " + COL_MODEL_GROUP_ID;
        List<ModelBasePrice> data = cursorToList(query);
        return data;
    }

    /**
     * Returns every non-deleted row, one per variant row, with no grouping or ordering.
     */
    public List<ModelBasePrice> findVariantForSpinner() {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_IS_DELETED + "=0 ";
        List<ModelBasePrice> data = cursorToList(query);
        return data;
    }
}

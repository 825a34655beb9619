/*
 * Maps rows of the interests table to Interest objects; each row describes a product configuration
 * by model, variant and color, with their sort orders. Saving is keyed on product_config_id. The
 * three list queries skip rows marked is_deleted. They list models, the variants of one model, and
 * the colors of one variant, each ordered by its own sort column.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.braratra.inglablib.db.Repository;
import com.bravador.nissan.domain.Interest;
import com.solvotra.tcmaps.db.DbManager;

import java.util.List;

public class InterestRepository extends Repository<Interest> {


	private static final String TABLE_NAME = "interests";

	
	private static final String COL_ID = "_id";
	private static final String COL_PROD_CONFIG_ID = "product_config_id";
	private static final String COL_MODEL_ID = "model_id";
	private static final String COL_MODEL_DESC = "model_desc";
	private static final String COL_VARIANT_ID = "variant_id";
	private static final String COL_VARIANT_DESC = "variant_desc";
    private static final String COL_COLOR_ID = "color_id";
    private static final String COL_COLOR_DESC = "color_desc";
	private static final String COL_STATUS = "status";
	private static final String COL_MODIFIED_DATE = "modified_date";
	private static final String COL_GROUP_SORT_ORDER = "group_sort_order";
	private static final String COL_VARIANT_SORT_ORDER = "variant_sort_order";
    private static final String COL_COLOR_SORT_ORDER = "color_sort_order";
    private static final String COL_IS_DELETED = "is_deleted";

	@Override
	protected Interest getInstance(Cursor c) {
		Interest obj = new Interest();
		obj.set_id(c.getLong(0));
		obj.setProductConfigId(c.getInt(1));
		obj.setModelId(c.getInt(2));
		obj.setModel(c.getString(3));
		obj.setVariantId(c.getString(4));
		obj.setVariant(c.getString(5));
        obj.setColorId(c.getInt(6));
        obj.setColor(c.getString(7));
		obj.setStatus(c.getString(8));
		obj.setModifiedDate(c.getLong(9));
		obj.setGroupSortOrder(c.getInt(10));
		obj.setVariantSortOrder(c.getInt(11));
        obj.setColorSortOrder(c.getInt(12));
		obj.setIs_deleted(c.getInt(13));

		return obj;
	}

	@Override
	protected ContentValues getFields(Interest obj) {
		ContentValues values = new ContentValues();
		values.put(COL_PROD_CONFIG_ID, obj.getProductConfigId());
		values.put(COL_MODEL_ID, obj.getModelId());
		values.put(COL_MODEL_DESC, obj.getModel());
		values.put(COL_VARIANT_ID, obj.getVariantId());
		values.put(COL_VARIANT_DESC, obj.getVariant());
        values.put(COL_COLOR_ID, obj.getColorId());
        values.put(COL_COLOR_DESC, obj.getColor());
		values.put(COL_STATUS, obj.getStatus());
		values.put(COL_MODIFIED_DATE, obj.getModifiedDate());
		values.put(COL_GROUP_SORT_ORDER, obj.getGroupSortOrder());
		values.put(COL_VARIANT_SORT_ORDER, obj.getVariantSortOrder());
        values.put(COL_COLOR_SORT_ORDER, obj.getColorSortOrder());
		values.put(COL_IS_DELETED, obj.getIs_deleted());

		return values;
	}

	@Override
	public Interest save(Interest obj) {
		// Only the first result of findBy is used as the existing row, or null when the list is
		// empty.
		List<Interest> list = findBy(COL_PROD_CONFIG_ID, obj.getProductConfigId());
		Interest unique = (list.size() > 0) ? list.get(0) : null;
		return super.save(obj, unique);
	}

    /**
     * String.valueOf maps a null variant id to 'null'. Colors with the same sort order fall back
     * to alphabetical order by description.
     */
    public List<Interest> findColorsForSpinner(String variant_id){

        String this_variant = DatabaseUtils.sqlEscapeString(String.valueOf(variant_id));

        String sql = "SELECT *  FROM " + TABLE_NAME + " WHERE " + COL_VARIANT_ID + " = " + this_variant +
                " AND " + COL_IS_DELETED + "=0 " + " ORDER BY " + COL_COLOR_SORT_ORDER + ", " + COL_COLOR_DESC;

        return cursorToList(sql);
    }
	
	public List<Interest> findAllSortOrder(){
		
		// GROUP BY model_id yields one row per model, taking its column values from one of that
		// model's rows. Models sort by group order, then by description.
		String sql = " SELECT *  FROM " + TABLE_NAME + " WHERE " + COL_IS_DELETED + "=0 " + " GROUP BY " + COL_MODEL_ID + 
					 " ORDER BY " + COL_GROUP_SORT_ORDER + ", " + COL_MODEL_DESC;

		return cursorToList(sql);			
	}

	public List<Interest> findAllVariantSortOrder(String model_id){
		
		// Returns one row per variant of the given model, ascending by variant sort order.
		// model_id goes into the SQL unquoted, so a numeric string such as '12' compares as a
		// number.
		String sql = " SELECT *  FROM " + TABLE_NAME + " WHERE " + COL_MODEL_ID + "=" + model_id + 
						" AND " + COL_IS_DELETED + "=0 " + " GROUP BY " + COL_VARIANT_ID + 
					 " ORDER BY " + COL_VARIANT_SORT_ORDER + " ASC ";

		return cursorToList(sql);					 
					 
	}


	/**
	 * The base repository is built with the shared DbManager. open() is not called here.
	 */
	public InterestRepository(Context context) {
		super(context, TABLE_NAME, DbManager.getInstance(context));
	}
}

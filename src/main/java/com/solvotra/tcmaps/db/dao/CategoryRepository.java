/*
 * Maps rows of presentation_categories, which give each category of a presentation its display
 * order, to Category objects. Saving first looks up the row with the same presentation id and
 * category and passes it to the base save.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.Category;

import java.util.List;

public class CategoryRepository extends Repository<Category> {


	private static final String TABLE_NAME = "presentation_categories";

	private static final String COL_ID = "_id";
	private static final String COL_PRESENTATION_ID = "presentation_id";
	private static final String COL_ORDER = "presentation_order";
	private static final String COL_CATEGORY = "category";
	private static final String COL_MODIFIED_DATE = "modified_date";

	public CategoryRepository(Context context) {
		super(context, TABLE_NAME, DbManager.getInstance(context));
	}

	@Override
	protected Category getInstance(Cursor c) {
		Category obj = new Category();
		// Starting at -1 lets each ++i read the next index from 0. The setters must therefore stay
		// in table column order: _id, presentation id, order, category, modified date.
		int i = -1;
		obj.set_id(c.getLong(++i));
		obj.setPresentationId(c.getInt(++i));
		obj.setOrder(c.getInt(++i));
		obj.setCategory(c.getString(++i));
		obj.setModifiedDate(c.getLong(++i));
		return obj;
	}

	@Override
	protected ContentValues getFields(Category obj) {
		ContentValues values = new ContentValues();
		values.put(COL_PRESENTATION_ID, obj.getPresentationId());
		values.put(COL_ORDER, obj.getOrder());
		values.put(COL_CATEGORY, obj.getCategory());
		values.put(COL_MODIFIED_DATE, obj.getModifiedDate());
		return values;
	}

	@Override
	public Category save(Category obj) {
		Category unique = findUnique(obj.getPresentationId(), obj.getCategory());
		return super.save(obj, unique);
	}

	public Category findUnique(int presentationId, String category) {
        
        // Escaping wraps the category in single quotes and doubles any quotes inside it. LIKE
        // without wildcards then compares it case-insensitively for ASCII letters. The first
        // matching row wins, or null is returned when none matches.
        String searchCategoryStr = DatabaseUtils.sqlEscapeString(category);
        
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_PRESENTATION_ID + " = " + presentationId + " AND " + COL_CATEGORY + " LIKE " + searchCategoryStr ;
		List<Category> categories = cursorToList(sql);
		return categories.size() > 0 ? categories.get(0) : null;
	}


}

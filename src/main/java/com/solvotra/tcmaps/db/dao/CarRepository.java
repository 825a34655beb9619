/*
 * Maps rows of the presentation_cars table to Car objects and back, on top of the generic
 * Repository base class. Before saving, it looks up an existing row with the same presentation id
 * and category and hands that row, or null, to the base save along with the new car. The read
 * queries return one of three results: the first row for a presentation and category, every
 * category once with spaces trimmed, or the cars whose category contains a search term, ordered by
 * the category table's presentation order.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.Car;

import java.util.ArrayList;
import java.util.List;

public class CarRepository extends Repository<Car> {


	private static final String TABLE_NAME = "presentation_cars";

	private static final String COL_ID = "_id";
	private static final String COL_PRESENTATION_ID = "presentation_id";
	private static final String COL_MODEL = "model";
	private static final String COL_PRICE = "price";
	private static final String COL_VARIANT = "variant";
	private static final String COL_CATEGORY = "category";
	private static final String COL_IMG_URL = "img_url";
	private static final String COL_STATUS = "status";


	private Context context;
	private MyApplication app;

	/**
	 * The base class is always built, but open() and the MyApplication lookup run only for a
	 * non-null context, so a null context leaves this repository unopened.
	 */
	public CarRepository(Context context) {
		super(context, TABLE_NAME, DbManager.getInstance(context));
		if(context != null) {
			this.context = context;
			app = (MyApplication) context.getApplicationContext();
			open();
		}
	}

	@Override
	protected Car getInstance(Cursor c) {
		Car car = new Car();
		car.set_id(c.getLong(0));
		car.setPresentationId(c.getInt(1));
		car.setModel(c.getString(2));
		car.setPrice(c.getDouble(3));
		car.setVariant(c.getString(4));
		car.setCategory(c.getString(5));
		car.setImgUrl(c.getString(6));
		car.setStatus(c.getString(7));
		return car;
	}

	@Override
	protected ContentValues getFields(Car obj) {
		ContentValues values = new ContentValues();
		values.put(COL_PRESENTATION_ID, obj.getPresentationId());
		values.put(COL_MODEL, obj.getModel());
		values.put(COL_PRICE, obj.getPrice());
		values.put(COL_VARIANT, obj.getVariant());
		values.put(COL_CATEGORY, obj.getCategory());
		values.put(COL_IMG_URL, obj.getImgUrl());
		values.put(COL_STATUS, obj.getStatus());
		return values;
	}

	@Override
	public Car save(Car obj) {
		Car unique = findUnique(obj.getPresentationId(), obj.getCategory());
		return super.save(obj, unique);
	}

	/**
	 * LIKE without wildcards acts as a case-insensitive equality for ASCII text in SQLite.
	 * String.valueOf turns a null category into the text 'null', so a null search matches a row
	 * holding that word. The method returns the first row, or null when none matches.
	 */
	public Car findUnique(int presentationId, String category) {
        String wrappedCategory = DatabaseUtils.sqlEscapeString(String.valueOf(category));
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_PRESENTATION_ID + " = " + presentationId + " AND " + COL_CATEGORY + " LIKE " + wrappedCategory;
		List<Car> cars = cursorToList(sql);
		return cars.size() > 0 ? cars.get(0) : null;
	}

	public List<String> findAllCategories() {
		List<String> categoryList = new ArrayList<String>();

        // Grouping on TRIM merges values that differ only by outer spaces. For example, 'SUV' and
        // ' SUV ' give one row, and the Java trim below then yields 'SUV'.
        String query = "SELECT" + " " + COL_CATEGORY + " FROM " + TABLE_NAME + " GROUP BY TRIM(" + COL_CATEGORY + ")";

		Cursor cursor = db.rawQuery(query, null);
		try {
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				do {
					String cat_name = cursor.getString(0).trim();
					categoryList.add(cat_name);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return categoryList;
	}
    
    public List<Car> findInCategories(String category) {
        
		// The % on both sides makes this a substring match, so 'SUV' also finds 'Compact SUV'. The
		// left join keeps cars that have no category row; their null order sorts first in SQLite's
		// ascending order. Grouping leaves one row per presentation.
		String cat = DatabaseUtils.sqlEscapeString("%" + category + "%"); 
        String sql = "SELECT a.* " + "FROM presentation_cars a " + "LEFT OUTER JOIN presentation_categories b " + 
                                   "ON a.presentation_id = b.presentation_id AND a.category = b.category " +
                     "WHERE a.category LIKE " + cat + " " + "GROUP BY a.presentation_id " + "ORDER BY b.presentation_order ";
		
		Log.d("NISSAN","QUERY = " + sql);
		return cursorToList(sql);
    }


}

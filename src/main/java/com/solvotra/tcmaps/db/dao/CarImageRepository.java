/*
 * Keeps image rows linked to presentation detail ids and returns a detail's image URLs sorted by
 * display order. Rows pass through the base Repository by position and by column name. Unlike the
 * other repositories here, the constructor also calls open() when given a context.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.CarImage;

import java.util.ArrayList;
import java.util.List;

public class CarImageRepository extends Repository<CarImage> {

	private static final String TABLE_NAME = "presentation_car_image";

	private static final String COL_ID = "_id", COL_DETAIL_ID = "detail_id", COL_URL = "image_url", COL_DISP_ORDER="displayOrder";

	private Context context;
	private MyApplication app;

	public CarImageRepository(Context context) {
		super(context, TABLE_NAME, DbManager.getInstance(context));

		// With a null context, the fields stay null and open() is not called by this constructor.
		if (context != null) {
			this.context = context;
			this.app = (MyApplication) context.getApplicationContext();

			open();
		}
	}

	@Override
	protected CarImage getInstance(Cursor cursor) {
		CarImage car = new CarImage();

		// Positions 0 to 3 are _id, detail_id, image_url, displayOrder.
		car.set_id(cursor.getLong(0));
		car.setDetailId(cursor.getInt(1));
		car.setImgUrl(cursor.getString(2));
		car.setDisplayOrder(cursor.getInt(3));
		
		return car;
	}

	@Override
	protected ContentValues getFields(CarImage carImage) {
		ContentValues values = new ContentValues();

		values.put(COL_DETAIL_ID, carImage.getDetailId());
		values.put(COL_URL, carImage.getImgUrl());
		values.put(COL_DISP_ORDER, carImage.getDisplayOrder());
		
		return values;
	}

	@Override
	public CarImage save(CarImage carImage) {

		// The row with the entity's own _id, or null, becomes the existing match for the base
		// save.
		CarImage unique = find(carImage.get_id());

		return super.save(carImage, unique);
	}

	public List<String> findImageUrl(String detail_id) {
		List<String> types = new ArrayList<String>();

		// escape single quotes so the value stays a literal
		String sql = "SELECT " + COL_URL + " FROM " + TABLE_NAME + " WHERE " + COL_DETAIL_ID
				+ " = '" + String.valueOf(detail_id).replace("'", "''") + "' " +  " ORDER BY displayOrder";

		// detail_id is compared as quoted text with its single quotes doubled. Results are sorted
		// by displayOrder ascending, so order 1 comes before order 2.
		Cursor cursor = db.rawQuery(sql, null);
		try {

		if (cursor.getCount() != 0) {
			cursor.moveToFirst();

			String type = "";

			do {
				// Each URL is trimmed of surrounding whitespace before it is added.
				type = cursor.getString(0).trim();
				types.add(type);
			} while (cursor.moveToNext());
		}
		} finally {
			// Closing in finally releases the cursor even if reading a row throws.
			cursor.close();
		}

		return types;
	}

}

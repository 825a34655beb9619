/*
 * Stores per-car presentation detail rows holding a type, title, description and image URL. It
 * answers lookups by car id plus description, by car id plus type, and by row id, and lists a
 * car's distinct types. getInstance reads rows by position and getFields writes by column name,
 * both for the base Repository. Queries are built as SQL strings, and text values are quoted with
 * their single quotes doubled.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.CarDetails;

import java.util.ArrayList;
import java.util.List;

public class CarDetailsRepository extends Repository<CarDetails> {

	private static final String TABLE_NAME = "presentation_car_detailses";

	private static final String COL_ID = "_id", COL_CARID = "car_id", COL_CAR_PRESENTATION_ID = "car_presentation_id",
			COL_TYPE = "type", COL_DESC = "desc";

	private Context context;
	private MyApplication app;

	public CarDetailsRepository(Context context) {
		super(context, TABLE_NAME, DbManager.getInstance(context));
		this.context = context;
		this.app = (MyApplication) context.getApplicationContext();
	}

	@Override
	public CarDetails getInstance(Cursor cursor) {
		// Positions 0 to 6 must follow the table order _id, car_id, car_presentation_id, type,
		// title, desc, img_url.
		CarDetails carDetails = new CarDetails();

		carDetails.set_id(cursor.getLong(0));
		carDetails.setCar_id(cursor.getInt(1));
		carDetails.setCar_presentation_id(cursor.getInt(2));
		carDetails.setType(cursor.getString(3));
		carDetails.setTitle(cursor.getString(4));
		carDetails.setDesc(cursor.getString(5));
		carDetails.setImgUrl(cursor.getString(6));

		return carDetails;
	}

	@Override
	public ContentValues getFields(CarDetails carDetails) {
		ContentValues values = new ContentValues();

		values.put(COL_CARID, carDetails.getCar_id());
		values.put(COL_CAR_PRESENTATION_ID, carDetails.getCar_presentation_id());
		values.put(COL_TYPE, carDetails.getType());
		values.put("title", carDetails.getTitle());
		values.put(COL_DESC, carDetails.getDesc());
		values.put("img_url", carDetails.getImgUrl());

		return values;
	}

	@Override
	public CarDetails save(CarDetails carDetails) {

		// The row found by the entity's own _id, or null, is passed to the base save as the
		// existing match.
		CarDetails unique = find(carDetails.get_id());

		return super.save(carDetails, unique);
	}

	public List<CarDetails> findByCarIdAndDesc(long carId, String val) {
		List<CarDetails> list = new ArrayList<CarDetails>();

		// escape single quotes so the value stays a literal
		String str = "'" + String.valueOf(val).replace("'", "''") + "'";

		// Doubling quotes turns it's into 'it''s'. String.valueOf makes a null val the text null.
		// Both sides are lowered, so the match ignores letter case.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_CARID + " = " + carId + " AND lower(" + COL_DESC
				+ ")" + " = lower(" + str + ")";

		list = cursorToList(sql);

		return list;

	}

	public List<CarDetails> findByCarIdAndDetailsType(long carId, String type) {
		List<CarDetails> list = new ArrayList<CarDetails>();

		// escape single quotes so the value stays a literal
		String str = "'" + String.valueOf(type).replace("'", "''") + "'";

		// Unlike the description lookup, type is compared exactly, so letter case matters here.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_CARID + " = " + carId + " AND " + COL_TYPE + " = "
				+ str;

		list = cursorToList(sql);

		return list;

	}

	public List<String> findTypesByCarId(long carId) {
		List<String> types = new ArrayList<String>();

		// GROUP BY returns each distinct type once. NULL types form a single group that comes back
		// as null.
		String sql = "SELECT " + COL_TYPE + " FROM " + TABLE_NAME + " WHERE " + COL_CARID + " = " + carId + " GROUP BY "
				+ COL_TYPE;

		Cursor cursor = db.rawQuery(sql, null);

		// A zero count skips reading and returns an empty list. Otherwise the do-while reads the
		// first row before it advances.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();

			String type = "";

			do {
				type = cursor.getString(0);
				types.add(type);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return types;
	}

	public List<CarDetails> findAll(long id) {
		List<CarDetails> list = new ArrayList<CarDetails>();

		// Filters on _id rather than car_id, so only rows whose _id equals id are returned.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_ID + " = " + id;

		list = cursorToList(sql);

		return list;
	}

}

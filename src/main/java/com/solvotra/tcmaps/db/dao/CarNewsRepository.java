/*
 * Holds news entries for a car presentation, each with a name, a URL and a root URL. One query
 * returns the entries as full entities. Another joins the three text fields of each entry into one
 * string. Saving never looks for an existing row.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.CarNews;

import java.util.ArrayList;
import java.util.List;

public class CarNewsRepository extends Repository<CarNews> {

	private static final String TABLE_NAME = "presentation_car_news";

	private static final String COL_CAR_PRESENTATION_ID = "car_presentation_id", COL_NEWS_NAME = "name",
			COL_NEWS_URL = "url", COL_ROOT_URL = "root_url";

	public CarNewsRepository(Context context) {
		super(context, TABLE_NAME, DbManager.getInstance(context));
	}

	@Override
	protected CarNews getInstance(Cursor cursor) {
		CarNews carNews = new CarNews();

		// Positions 0 to 4 are _id, car_presentation_id, name, url, root_url.
		carNews.set_id(cursor.getLong(0));
		carNews.setCarPresentationId(cursor.getInt(1));
		carNews.setName(cursor.getString(2));
		carNews.setUrl(cursor.getString(3));
		carNews.setRootURL(cursor.getString(4));

		return carNews;
	}

	@Override
	protected ContentValues getFields(CarNews carNew) {
		ContentValues values = new ContentValues();

		values.put(COL_CAR_PRESENTATION_ID, carNew.getCarPresentationId());
		values.put(COL_NEWS_NAME, carNew.getName());
		values.put(COL_NEWS_URL, carNew.getUrl());
		values.put(COL_ROOT_URL, carNew.getRootURL());

		return values;
	}

	@Override
	public CarNews save(CarNews carNews) {
		// Passes null as the existing match, so no lookup is made before the base save.
		return super.save(carNews, null);
	}

	public List<String> findCarVideoUrls(int presentationId) {
		List<String> videoUrls = new ArrayList<String>();
		// Each row becomes name;url;root_url: name Intro, url a/b and root_url c give Intro;a/b;c.
		// In SQLite, || with any NULL operand makes the whole result NULL.
		String sql = "SELECT " + COL_NEWS_NAME + " || ';' || " + COL_NEWS_URL + " || ';' || " + COL_ROOT_URL + 
				" FROM " + TABLE_NAME + " WHERE " + COL_CAR_PRESENTATION_ID + " = '" + presentationId + "'";
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(sql, null);
			// Zero rows give an empty list; each joined value is trimmed before it is added.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String url = "";

				do {
					url = cursor.getString(0).trim();
					videoUrls.add(url);
				} while (cursor.moveToNext());
			}
		} finally {
			// cursor is still null if rawQuery throws, hence the check before closing.
			if (cursor != null) {
				cursor.close();
			}
		}

		return videoUrls;
	}
	
	public List<CarNews> getCarNews(int presentationId) {
		// Uses the same presentation filter as above but returns whole rows as CarNews through the
		// base cursorToList.
		String sql = "SELECT * " +
				" FROM " + TABLE_NAME + " WHERE " + COL_CAR_PRESENTATION_ID + " = '" + presentationId + "'";
		return cursorToList(sql);
	}

}

/*
 * Records image URLs with a status and a modification time in the failed_image_urls table. The URL
 * acts as the save key: save looks up the row with the same img_url and passes it to the base
 * save.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.ImageUrl;

import java.util.List;

public class ImageUrlRepository extends Repository<ImageUrl> {


	private static final String TABLE_NAME = "failed_image_urls";

	private static final String COL_ID = "_id";
	private static final String COL_IMG_URL = "img_url";
	private static final String COL_STATUS = "status";
	private static final String COL_MODIFIED_DATE = "modified_date";

	public ImageUrlRepository(Context context) {
		super(context, TABLE_NAME, DbManager.getInstance(context));
	}

	@Override
	protected ImageUrl getInstance(Cursor c) {
		ImageUrl obj = new ImageUrl();
		int i = -1;
		obj.set_id(c.getLong(++i));
		obj.setImgUrl(c.getString(++i));
		obj.setStatus(c.getString(++i));
		obj.setModifiedDate(c.getLong(++i));
		return obj;
	}

	@Override
	protected ContentValues getFields(ImageUrl obj) {
		ContentValues values = new ContentValues();
		values.put(COL_IMG_URL, obj.getImgUrl());
		values.put(COL_STATUS, obj.getStatus());
		values.put(COL_MODIFIED_DATE, obj.getModifiedDate());
		return values;
	}

	@Override
	public ImageUrl save(ImageUrl obj) {
		ImageUrl unique = findUnique(obj.getImgUrl());
		return super.save(obj, unique);
	}

	/**
	 * Matches with =, so the URL must be identical, including case. The raw and quoted forms are
	 * printed to standard output before the query runs. Returns the first match, or null when
	 * there is none.
	 */
	public ImageUrl findUnique(String imgUrl) {
        System.out.println("bigmeow: " + imgUrl);
        imgUrl = DatabaseUtils.sqlEscapeString(imgUrl);
        System.out.println("bigmeow after: " + imgUrl);
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_IMG_URL + " = " + imgUrl;
		List<ImageUrl> imageUrls = cursorToList(sql);
		return imageUrls.size() > 0 ? imageUrls.get(0) : null;
	}

}

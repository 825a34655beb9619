/*
 * Reads and writes rows of the presentation_car_video table as CarVideo objects through the
 * generic Repository base. Saving matches on the record's own _id. Two lookups fetch the videos of
 * one car presentation, either as full objects or as joined title and URL strings.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.CarVideo;

import java.util.ArrayList;
import java.util.List;

public class CarVideoRepository extends Repository<CarVideo> {
    private static final String TABLE_NAME = "presentation_car_video";

    private static final String COL_CAR_PRESENTATION_ID = "car_presentation_id";
    private static final String COL_VIDEO_TITLE = "video_title";
    private static final String COL_VIDEO_URL = "video_url";
    private static final String COL_STREAMING_URL = "streaming_url";

    public CarVideoRepository(Context context) {
        super(context, TABLE_NAME, DbManager.getInstance(context));
    }

    @Override
    protected CarVideo getInstance(Cursor c) {
        CarVideo obj = new CarVideo();
        obj.set_id(c.getLong(0));
        obj.setCarPresentationId(c.getInt(1));
        obj.setVideoTitle(c.getString(2));
        obj.setVideoUrl(c.getString(3));
        obj.setStreamingUrl(c.getString(4));
        return obj;
    }

    @Override
    protected ContentValues getFields(CarVideo obj) {
        ContentValues values = new ContentValues();
        values.put(COL_CAR_PRESENTATION_ID, obj.getCarPresentationId());
        values.put(COL_VIDEO_TITLE, obj.getVideoTitle());
        values.put(COL_VIDEO_URL, obj.getVideoUrl());
        values.put(COL_STREAMING_URL, obj.getStreamingUrl());
        return values;
    }

    @Override
    public CarVideo save(CarVideo obj) {
        CarVideo unique = find(obj.get_id());
        CarVideo result = super.save(obj, unique);
        return result;
    }

    /**
     * Returns an empty list, not null, when the presentation has no videos. The finally block
     * closes the cursor on that early return as well.
     */
    public List<String> findCarVideoUrls(int carPresentationId) {
        List<String> carVideoUrls = new ArrayList<String>();

        // each entry is "title;url"
        String query = "SELECT " + COL_VIDEO_TITLE + " || ';' || " + COL_VIDEO_URL + " FROM " +
                TABLE_NAME + " WHERE " + COL_CAR_PRESENTATION_ID + " = '" + carPresentationId + "'";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            if (cursor.getCount() <= 0) return carVideoUrls;
            cursor.moveToFirst();
            do {
                // For title 'Intro' and URL 'v.mp4' the entry is 'Intro;v.mp4'. trim removes only
                // the outer spaces of the joined string.
                String url = cursor.getString(0).trim();
                carVideoUrls.add(url);
            } while (cursor.moveToNext());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return carVideoUrls;
    }

    /**
     * Unlike findCarVideoUrls, this maps every column of each row through getInstance.
     */
    public List<CarVideo> getCarVideos(int carPresentationId){
        String sql = "SELECT * "
                + " FROM " + TABLE_NAME
                + " WHERE " + COL_CAR_PRESENTATION_ID + " = '" + carPresentationId + "'";
        return cursorToList(sql);
    }
}

package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.TCNotification;
import com.solvotra.tcmaps.util.FileUtil;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * A Data Access Object (DAO) for Persistence of TCNotification
 *
 */
public class TCNotificationRepository extends Repository<TCNotification> {

    private MyApplication app;
    private FileUtil fileUtil;
    private Context context;

    private static final String TABLE_NAME = "notifications";
    private static final String COL_ID = "_id";
    private static final String COL_TYPE = "type";
    private static final String COL_CONTENT = "content";
    private static final String COL_VALUE_1 = "value1";
    private static final String COL_VALUE_2 = "value2";
    private static final String COL_USER_ID = "user_id";
    private static final String COL_CREATED_DATE = "created_date";
    private static final String COL_TITLE = "title";

    public TCNotificationRepository(Context context) {
        super(context, TABLE_NAME, DbManager.getInstance(context));

        this.context = context;
        this.app = (MyApplication) context.getApplicationContext();

        this.fileUtil = FileUtil.getInstance(context);
    }

    /**
     * Quote a value as an SQL string literal, escaping embedded quotes
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    protected TCNotification getInstance(Cursor cursor) {

        // Fields are read by position, so indices 0 to 7 must match the column order of the
        // notifications table.
        TCNotification app = new TCNotification();
        app.set_id(cursor.getLong(0));
        app.setType(cursor.getString(1));
        app.setContent(cursor.getString(2));
        app.setValue1(cursor.getString(3));
        app.setValue2(cursor.getString(4));
        app.setUserId(cursor.getString(5));
        app.setCreatedDate(cursor.getLong(6));
        app.setTitle(cursor.getString(7));

        return app;
    }

    @Override
    protected ContentValues getFields(TCNotification app) {
        ContentValues values = new ContentValues();

        // _id is not written here. The matching stored row is handed to the base save separately.
        values.put(COL_TYPE, app.getType());
        values.put(COL_CONTENT, app.getContent());
        values.put(COL_VALUE_1, app.getValue1());
        values.put(COL_VALUE_2, app.getValue2());
        values.put(COL_USER_ID, app.getUserId());
        values.put(COL_CREATED_DATE, app.getCreatedDate());
        values.put(COL_TITLE, app.getTitle());

        return values;
    }

    @Override
    public TCNotification save(TCNotification app) {

        // The row currently stored under this id is passed as the existing record.
        return super.save(app, find(app.get_id()));
    }

    /**
     * Find all notifications for the currently logged in user
     * @return a list of the user's notifications, newest first
     */
    public List<TCNotification> findAllForCurrentUser() {

        // The user comes from the "login username" preference and is quoted before being inlined.
        String username = (String) fileUtil.getPreference("login username", "");
        username = quote(username);
        String query = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COL_USER_ID + " = " + username
                + " ORDER BY " + COL_CREATED_DATE + " DESC";

        return cursorToList(query);
    }

    /**
     * Find notification with given header and body
     *
     * @return a list of notification with the given content
     */
    public List<TCNotification> findByHeaderAndBody(String header, String body) {

        // In SQLite, LIKE without wildcards is a match that ignores ASCII case, and any % or _ in
        // the text acts as a wildcard. A null header or body stays unquoted, which gives LIKE
        // null, and that matches no row.
        header = (header != null) ? quote(header) : header;
        body = (body != null) ? quote(body) : body;

        String query = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COL_TITLE + " LIKE " + header
                + " AND " + COL_CONTENT + " LIKE " + body
                + " ORDER BY "  + COL_CREATED_DATE + " DESC";

        return cursorToList(query);
    }

    public boolean deleteExpiredNotification() {

        boolean atLeastOneExpired = false;

        DateTime current = new DateTime();

        List<TCNotification> notifications = findAll();

        // The list is read before the transaction starts, and every delete runs inside that one
        // transaction.
        Repository.beginTransaction();
        for (TCNotification n: notifications) {
            DateTime nDateTime = new DateTime(n.getCreatedDate());

            // This counts whole calendar days between today and the creation date in the default
            // time zone. Because of abs(), dates more than 30 days in the future expire too.
            // Exactly 30 days is kept, and 31 is deleted.
            int days = Days.daysBetween(current.withTimeAtStartOfDay(),
                    nDateTime.withTimeAtStartOfDay()).getDays();

            if (Math.abs(days) > 30) { // if the notification is more than 30 days away from today
                atLeastOneExpired = true;

                // delete
                delete(n);
            }
        }
        Repository.endTransaction();

        return atLeastOneExpired;
    }

    /**
     * Delete notifications that have col1 = val1 and col2 = val2
     * @param col1 column
     * @param val1 value to be compare, will be automatically quoted if it is String
     * @param col2 second column
     * @param val2 second value to be compare, will be automatically quoted if it is String
     * @return true if one or more rows deleted, false otherwise
     */
    public boolean deleteBy(String col1, Object val1, String col2, Object val2) {
        // val1 and val2 must not be null, because getClass() is called on them. Only String values
        // are quoted, and column names are inserted as written.
        val1 = (val1.getClass().equals(String.class)) ? quote((String) val1) : val1;
        val2 = (val2.getClass().equals(String.class)) ? quote((String) val2) : val2;
        String where = col1 + " = " + val1 + " AND " + col2 + " = " + val2;

        int rows = db.delete(TABLE_NAME, where, null);
        return rows > 0;
    }
}

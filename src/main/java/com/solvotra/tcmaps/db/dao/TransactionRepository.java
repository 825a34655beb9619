package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.Transaction;

import java.util.List;

/**
 * A Data Access Object (DAO) for Persistence of Transaction
 *
 */
public class TransactionRepository extends Repository<Transaction> {

    private Context context;
    private MyApplication app;

    private static final String TABLE_NAME = "transactions";
    private static final String COL_ID = "_id";
    private static final String COL_BOOKING_ID = "booking_id";
    private static final String COL_CUSTOMER_NAME = "customer_name";
    private static final String COL_BOOKING_NO = "booking_no";
    private static final String COL_BOOKING_DATE = "booking_date";
    private static final String COL_BOOKING_STATUS = "booking_status";
    private static final String COL_BOOKING_STATUS_DESC = "status_description";
    private static final String COL_LOCATION = "location";
    private static final String COL_MOVEMENT_TYPE = "movement_type";
    private static final String COL_CHASSIS_NO = "chassis_no";
    private static final String COL_ENGINE_NO = "engine_no";
    private static final String COL_MODEL = "model";
    private static final String COL_VARIANT = "variant";
    private static final String COL_COLOR = "color";
    private static final String COL_REG_NO = "registration_no";
    private static final String COL_STATUS = "status";
    private static final String COL_USER_ID = "user_id";
    private static final String COL_MODIFIED_DATE = "modified_date";
    private static final String COL_REG_DATE = "registration_date";

    public TransactionRepository(Context context) {
        super(context, TABLE_NAME, DbManager.getInstance(context));

        this.context = context;
        this.app = (MyApplication) context.getApplicationContext();
    }

    /**
     * Quote a value as an SQL string literal, escaping embedded quotes
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    protected Transaction getInstance(Cursor cursor) {
        // Fields are read by position, so indices 0 to 18 must match the column order of the
        // transactions table.
        Transaction tranx = new Transaction();

        tranx.set_id(cursor.getLong(0));
        tranx.setBookingId(cursor.getInt(1));
        tranx.setCustomerName(cursor.getString(2));
        tranx.setBookingNo(cursor.getString(3));
        tranx.setBookingDate(cursor.getString(4));
        tranx.setBookingStatus(cursor.getString(5));
        tranx.setBookingStatusDesc(cursor.getString(6));
        tranx.setLocation(cursor.getString(7));
        tranx.setMovementType(cursor.getString(8));
        tranx.setChassisNo(cursor.getString(9));
        tranx.setEngineNo(cursor.getString(10));
        tranx.setModel(cursor.getString(11));
        tranx.setVariant(cursor.getString(12));
        tranx.setColor(cursor.getString(13));
        tranx.setRegistrationNo(cursor.getString(14));
        tranx.setStatus(cursor.getString(15));
        tranx.setUserId(cursor.getString(16));
        tranx.setModifiedDate(cursor.getLong(17));
        tranx.setRegistrationDate(cursor.getString(18));

        return tranx;
    }

    @Override
    protected ContentValues getFields(Transaction tranx) {
        ContentValues values = new ContentValues();

        // _id is not written, and save matches rows on booking_id instead. The int booking id is
        // widened to long for ContentValues.
        values.put(COL_BOOKING_ID, (long) tranx.getBookingId());
        values.put(COL_CUSTOMER_NAME, tranx.getCustomerName());
        values.put(COL_BOOKING_NO, tranx.getBookingNo());
        values.put(COL_BOOKING_DATE, tranx.getBookingDate());
        values.put(COL_BOOKING_STATUS, tranx.getBookingStatus());
        values.put(COL_BOOKING_STATUS_DESC, tranx.getBookingStatusDesc());
        values.put(COL_LOCATION, tranx.getLocation());
        values.put(COL_MOVEMENT_TYPE, tranx.getMovementType());
        values.put(COL_CHASSIS_NO, tranx.getChassisNo());
        values.put(COL_ENGINE_NO, tranx.getEngineNo());
        values.put(COL_MODEL, tranx.getModel());
        values.put(COL_VARIANT, tranx.getVariant());
        values.put(COL_COLOR, tranx.getColor());
        values.put(COL_REG_NO, tranx.getRegistrationNo());
        values.put(COL_STATUS, tranx.getStatus());
        values.put (COL_USER_ID, tranx.getUserId());
        values.put(COL_MODIFIED_DATE, tranx.getModifiedDate());
        values.put(COL_REG_DATE, tranx.getRegistrationDate());

        return values;
    }

    @Override
    public Transaction save(Transaction tranx) {

        // booking_id serves as the lookup key. If rows already carry this booking id, the first
        // one is passed as the existing record. Otherwise null is passed.
        List<Transaction> list = findBy(COL_BOOKING_ID, tranx.getBookingId());
        return super.save(tranx, (list.size() > 0) ? list.get(0) : null);
    }


    /**
     * Find open bookings (status neither NVI nor XCL) for the given user id
     * @param custName user id matched against COL_USER_ID
     * @param sortCol column to sort against
     * @param filterOptions options for filtering
     * @return the transactions matching the user id
     */
    public List<Transaction> findOpenBooking(String custName, String sortCol, boolean[] filterOptions) {
        // SQLite's LIKE ignores ASCII case, so user id and status match regardless of case, and
        // any % or _ in the user id acts as a wildcard.
        custName = quote(custName);
        String query = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COL_USER_ID + " LIKE " + custName
                + " AND (" + COL_BOOKING_STATUS + " NOT LIKE 'NVI' AND " + COL_BOOKING_STATUS + " NOT LIKE 'XCL')";

        return getFilteredAndSortedTransactions(query, filterOptions, sortCol);
    }

    /**
     * Find closed bookings (status NVI or XCL) for the given user id
     * @param custName user id matched against COL_USER_ID
     * @param sortCol sorting column
     * @param filterOptions options for filtering
     * @return the transactions matching the user id
     */
    public List<Transaction> findCustomerHistory(String custName, String sortCol, boolean[] filterOptions) {
        custName = quote(custName);
        String query = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COL_USER_ID + " LIKE " + custName
                + " AND (" + COL_BOOKING_STATUS + " LIKE 'NVI' OR " + COL_BOOKING_STATUS + " LIKE 'XCL') ";

        return getFilteredAndSortedTransactions(query, filterOptions, sortCol);
    }

    private List<Transaction> getFilteredAndSortedTransactions(String query, boolean[] filterOptions, String sortCol) {
        // When filterOptions is not null, it must hold at least seven entries, in the order NVI,
        // XCL, BRI, DAC, ALC, NEW, TAGGED. A shorter array throws ArrayIndexOutOfBoundsException.
        // A null array or all-false entries add no status filter.
        if (filterOptions != null) {

            boolean nvi = filterOptions[0];
            boolean xcl = filterOptions[1];
            boolean bri = filterOptions[2];
            boolean dac = filterOptions[3];
            boolean alc = filterOptions[4];
            boolean newx = filterOptions[5];
            boolean tagged = filterOptions[6];

            boolean noSelected = (!nvi && !xcl && !bri && !dac && !alc && !newx && !tagged);

            if (!noSelected) {
                // alreadyGot puts a comma before every code after the first. For example,
                // selecting BRI and NEW appends "AND booking_status IN('BRI', 'NEW') ". This
                // clause is ANDed with the caller's status condition, so it can only narrow the
                // result.
                boolean alreadyGot = false;
                query += "AND " + COL_BOOKING_STATUS + " IN(";

                if (nvi) {
                    if (alreadyGot)
                        query += ", ";
                    query += "'NVI'";
                    alreadyGot = true;
                }
                if (xcl) {
                    if (alreadyGot)
                        query += ", ";
                    query += "'XCL'";
                    alreadyGot = true;
                }
                if (bri) {
                    if (alreadyGot)
                        query += ", ";
                    query += "'BRI'";
                    alreadyGot = true;
                }
                if (dac) {
                    if (alreadyGot)
                        query += ", ";
                    query += "'DAC'";
                    alreadyGot = true;
                }
                if (alc) {
                    if (alreadyGot)
                        query += ", ";
                    query += "'ALC'";
                    alreadyGot = true;
                }
                if (newx) {
                    if (alreadyGot)
                        query += ", ";
                    query += "'NEW'";
                    alreadyGot = true;
                }
                if (tagged) {
                    if (alreadyGot)
                        query += ", ";
                    query += "'TAGGED'";
                }
                query += ") ";
            }

        }
        if (sortCol != null) {
            // Booking date sorts newest first, and any other column sorts ascending with case
            // ignored through LOWER. sortCol is inserted as written, so it must be a column name.
            // A null sortCol leaves the order unspecified.
            if (sortCol.equals(COL_BOOKING_DATE)) {
                query += " ORDER BY " + sortCol + " DESC";
            } else
                query += " ORDER BY LOWER(" + sortCol + ")";
        }

        return cursorToList(query);
    }

    /**
     * Find transactions whose col1 matches the given value, excluding status 'new'
     * @param col1 column name
     * @param custName the value to match against col1
     * @param sortCol sorting column
     * @return the matching transactions
     */
    public List<Transaction> findByDate(String col1, String custName, String sortCol) {
        // col1 and sortCol are inserted as written, and the sort is descending. Because LIKE
        // ignores ASCII case, a status of 'NEW' is excluded as well as 'new'.
        custName = quote(custName);
        String query = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + col1 + " like " + custName + " AND " + COL_BOOKING_STATUS + " not like 'new' ";

        if (sortCol != null)
            query += "ORDER BY " + sortCol + "  DESC";

        return cursorToList(query);
    }

    /**
     * Find transaction with matching customer name, booking no, or booking date
     *
     * @param custName    the customer name to find
     * @param bookingNo   the booking no to find
     * @param bookingDate the booking date to find
     * @return the matching transaction, or null if transaction was not found
     */
    public Transaction findByCustNameAndBookNoAndDate(String custName, String bookingNo, String bookingDate) {
        custName = quote(custName);
        bookingNo = quote(bookingNo);
        bookingDate = quote(bookingDate);
        // A row matches if any one of the three conditions holds. With no ORDER BY, which matching
        // row comes first is unspecified. A null argument becomes the text 'null'.
        String query = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COL_CUSTOMER_NAME + " LIKE " + custName
                + " OR " + COL_BOOKING_NO + " LIKE " + bookingNo
                + " OR " + COL_BOOKING_DATE + " LIKE " + bookingDate;

        List<Transaction> list = cursorToList(query);
        // An empty result gives null, and only the first match is returned.
        return (list.size() > 0) ? list.get(0) : null;
    }

    /**
     * Delete transaction that have col1 = val1 and col2 = val2
     * @param col1 column
     * @param val1 value to be compare, will be automatically quoted if it is String
     * @param col2 second column
     * @param val2 second value to be compare, will be automatically quoted if it is String
     * @return true if one or more rows deleted, false otherwise
     */
    public boolean deleteBy(String col1, Object val1, String col2, Object val2) {
        // val1 and val2 must not be null, because getClass() is called on them. Only values whose
        // class is exactly String are quoted, and column names are inserted as written.
        val1 = (val1.getClass().equals(String.class)) ? quote((String) val1) : val1;
        val2 = (val2.getClass().equals(String.class)) ? quote((String) val2) : val2;
        String where = col1 + " = " + val1 + " AND " + col2 + " = " + val2;

        int rows = db.delete(TABLE_NAME, where, null);
        return rows > 0;
    }
}

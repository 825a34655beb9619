/*
 * Holds a customer note and converts it to and from JSON and an Android Parcel. Both formats carry
 * the same six fields: customer, idtNotes, noteType, detail, createdDate and modifiedDate. Because
 * of this, toJSONObject output can be read back by the JSONObject constructor. searchCustomerIn
 * and phonebooksync are set only through setters and are left out of both formats, so they come
 * back null and 0 after any round trip.
 */
package com.bravador.nissan.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

/**
 * represents note object for NGY
 */
public class Note implements Parcelable {

    /**
     * Values meant for noteType; the JSON constructor and setNoteType store any int without
     * checking it against these.
     */
    public static final int TYPE_PUBLIC = 1;

    public static final int TYPE_PRIVATE = 2;

    /**
     * Raw Creator that rebuilds through the Parcel constructor, so callers get Object and must
     * cast.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new Note(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new Note[size];
        }
    };

    private String customer;
    private String detail;
    private int noteType;
    private long createdDate;
    private long modifiedDate;
    private String idtNotes;
    private String searchCustomerIn;
    private long phonebooksync;


    public Note() {

    }

    /**
     * Constructor with parcelable object
     *
     * @param source Parcel
     */
    public Note(Parcel source) {
        this.readFromParcel(source);
    }

    /**
     * Constructor for create Note from a json object
     *
     * @param obj
     */
    public Note(JSONObject obj) {
        // String keys become null when missing or JSON null, but noteType is required. If noteType
        // is absent, getInt throws and the early return leaves detail, createdDate and
        // modifiedDate unread even when those keys exist, because noteType is read before them.
        try {
            this.customer = obj.isNull("customer") ? null : obj.getString("customer");
            this.idtNotes = obj.isNull("idtNotes") ? null : obj.getString("idtNotes");
            this.noteType = obj.getInt("noteType");
            this.detail = obj.isNull("detail") ? null : obj.getString("detail");
        } catch (Exception e) {
            Log.e("NGY", e.toString());
            e.printStackTrace();
            return;
        }
        // The dates are optional: each has its own try, so a missing one stays 0 without affecting
        // the other.
        try {
            this.createdDate = obj.getLong("createdDate");
        } catch (Exception e) {

        }
        try {
            this.modifiedDate = obj.getLong("modifiedDate");
        } catch (Exception e) {

        }
    }

    public String getIdtNotes() {
        return idtNotes;
    }

    public void setIdtNotes(String idtNotes) {
        this.idtNotes = idtNotes;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customerId) {
        this.customer = customerId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public long getPhonebooksync() {
        return phonebooksync;
    }

    public void setPhonebooksync(long phonebooksync) {
        this.phonebooksync = phonebooksync;
    }

    public String getSearchCustomerIn() {
        return searchCustomerIn;
    }

    public void setSearchCustomerIn(String searchCustomerIn) {
        this.searchCustomerIn = searchCustomerIn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the exact order readFromParcel reads. Changing the order or the set of fields in
     * only one of the two breaks decoding.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customer);
        dest.writeString(this.idtNotes);
        dest.writeInt(this.noteType);
        dest.writeString(this.detail);
        dest.writeLong(this.createdDate);
        dest.writeLong(this.modifiedDate);
    }

    private void readFromParcel(Parcel in) {
        this.customer = in.readString();
        this.idtNotes = in.readString();
        this.noteType = in.readInt();
        this.detail = in.readString();
        this.createdDate = in.readLong();
        this.modifiedDate = in.readLong();
    }

    /**
     * Uses the same keys the JSON constructor reads. A null String field is dropped, since
     * org.json put removes the key for a null value, and the missing key reads back as null
     * through isNull. Exceptions are ignored and the object is returned as built so far.
     */
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("customer", customer);
            obj.put("idtNotes", idtNotes);
            obj.put("noteType", noteType);
            obj.put("detail", detail);
            obj.put("createdDate", createdDate);
            obj.put("modifiedDate", modifiedDate);
        } catch (Exception e) {

        }
        return obj;
    }

}

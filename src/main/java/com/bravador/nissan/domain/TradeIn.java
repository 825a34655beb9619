/*
 * Holds one trade-in vehicle offered by a customer and moves it between three forms: a JSON object
 * from the JSON constructor and toJSONObject, a Parcel from writeToParcel, readFromParcel and
 * CREATOR, and plain getters and setters. The JSON keys differ from the field names: customer,
 * yearMade, offeredPrice and expectedPrice map to customerIdt, year, offeredValue and custValue.
 * phonebooksync and createdDate can only be set through setters, because neither the JSON nor the
 * Parcel form carries them.
 */
package com.bravador.nissan.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

public class TradeIn implements Parcelable {

    private String id;
    /**
     * Read from and written to the JSON key "customer".
     */
    private String customerIdt;
    private String make;
    private String model;
    private String variant;
    private String color;
    /**
     * Model year, stored under "yearMade"; 0 means unknown or unparsable.
     */
    private int year;
    private String note;
    private long modifiedDate;
    private boolean deleted;
    /**
     * Amount offered for the vehicle, stored under "offeredPrice"; 0 when absent.
     */
    private double offeredValue = 0;
    /**
     * Amount the customer expects, stored under "expectedPrice"; 0 when absent.
     */
    private double custValue = 0;
    // Phonebook synchronize
    private long phonebooksync;
    private long createdDate;

    public TradeIn() {
    }


    public TradeIn(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Builds a trade-in from form text, leaving id, customer, variant, prices and dates at their
     * defaults.
     */
    public TradeIn(String make, String model, String color, String year, String note) {
        this.make = make;
        this.model = model;
        this.color = color;
        // A non-numeric or null year leaves year at 0, so "2015" gives 2015 but "abc" gives 0,
        // with no error raised.
        try {
            this.year = Integer.parseInt(year);
        } catch (NumberFormatException e) {
        }
        this.note = note;
    }

    /**
     * Keys that are missing or JSON null become null for strings and 0 for numbers, for example no
     * "yearMade" gives year 0.
     */
    public TradeIn(JSONObject obj) {
        try {
            id = (obj.isNull("id")) ? null : obj.getString("id");
            customerIdt = obj.isNull("customer") ? null : obj.getString("customer");
            make = obj.isNull("make") ? null : obj.getString("make");
            model = obj.isNull("model") ? null : obj.getString("model");
            variant = obj.isNull("variant") ? null : obj.getString("variant");
            color = obj.isNull("color") ? null : obj.getString("color");
            year = obj.isNull("yearMade") ? 0 : obj.getInt("yearMade");
            note = obj.isNull("note") ? null : obj.getString("note");
            offeredValue = obj.isNull("offeredPrice") ? 0 : obj.getDouble("offeredPrice");
            custValue = obj.isNull("expectedPrice") ? 0 : obj.getDouble("expectedPrice");
        } catch (Exception e) {
            Log.e("NGY", e.toString());
            e.printStackTrace();
            // If any of the reads above fail, the fields read so far are kept, the rest stay at
            // their defaults, and deleted and modifiedDate are not read at all.
            return;
        }

        // Read on their own so that a missing or malformed deleted or modifiedDate leaves false or
        // 0 without throwing away the fields above.
        try {
            deleted = obj.getBoolean("deleted");
        } catch (Exception e) {
        }
        try {
            modifiedDate = obj.getLong("modifiedDate");
        } catch (Exception e) {
        }
    }

    /**
     * Writes the same keys that the JSON constructor reads, so an object survives a round trip
     * apart from phonebooksync and createdDate.
     */
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            // On Android, putting a null value removes the key, so null strings are left out and
            // the constructor reads them back as null.
            obj.put("id", id);
            obj.put("customer", customerIdt);
            obj.put("make", make);
            obj.put("model", model);
            obj.put("variant", variant);
            obj.put("color", color);
            obj.put("yearMade", year);
            obj.put("note", note);
            obj.put("modifiedDate", modifiedDate);
            obj.put("deleted", deleted);
            obj.put("offeredPrice",offeredValue);
            obj.put("expectedPrice",custValue);


        } catch (Exception e) {
        }
        return obj;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getPhonebooksync() {
        return phonebooksync;
    }

    public void setPhonebooksync(long phonebooksync) {
        this.phonebooksync = phonebooksync;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getCustomerIdt() {
        return customerIdt;
    }

    public void setCustomerIdt(String customerIdt) {
        this.customerIdt = customerIdt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getCustValue() {
        return custValue;
    }

    public void setCustValue(double custValue) {
        this.custValue = custValue;
    }

    public double getOfferedValue() {
        return offeredValue;
    }

    public void setOfferedValue(double offeredValue) {
        this.offeredValue = offeredValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match readFromParcel field for field, because a Parcel has no keys;
     * reordering either side shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.customerIdt);
        dest.writeString(this.make);
        dest.writeString(this.model);
        dest.writeString(this.variant);
        dest.writeString(this.color);
        dest.writeInt(this.year);
        dest.writeString(this.note);
        dest.writeLong(this.modifiedDate);
        // Parcel has no boolean writer here, so deleted travels as 1 or 0.
        dest.writeInt(this.deleted?1:0);
        dest.writeDouble(this.offeredValue);
        dest.writeDouble(this.custValue);
    }

    /**
     * Reads in the same order as writeToParcel, and the Parcel constructor is its only caller.
     */
    private void readFromParcel(Parcel src) {
        this.id = src.readString();
        this.customerIdt = src.readString();
        this.make = src.readString();
        this.model = src.readString();
        this.variant = src.readString();
        this.color = src.readString();
        this.year = src.readInt();
        this.note = src.readString();
        this.modifiedDate = src.readLong();
        // Any value other than 1 reads back as false.
        this.deleted = (src.readInt()==1)?true:false;
        this.offeredValue = src.readDouble();
        this.custValue = src.readDouble();

    }



    /**
     * Android uses this to rebuild TradeIn instances and arrays from a Parcel; it goes through the
     * Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        public TradeIn createFromParcel(Parcel in) {
            return new TradeIn(in);
        }

        public TradeIn[] newArray(int size) {
            return new TradeIn[size];
        }
    };

}

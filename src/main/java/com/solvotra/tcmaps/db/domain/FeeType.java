/*
 * Holds one fee row as a DbDomain that Android components can pass in a Parcel: a fee of a state,
 * with its category, name, amount, unit and a delete flag. The CREATOR rebuilds instances through
 * the Parcel constructor, which calls readFromParcel. writeToParcel and readFromParcel must keep
 * the same field order and types, with _id first, or every later value is read from the wrong
 * position. The STATUS_* strings are constants only, and no shown field stores them.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

public class FeeType extends DbDomain implements Parcelable{
    public static final String STATUS_NEW = "new";
    public static final String STATUS_UPDATE = "updated";
    public static final String STATUS_DELETE = "deleted";
    /**
     * Android finds this static CREATOR by name when unmarshalling. It is raw-typed, so
     * createFromParcel returns Object and callers must cast.
     */
    public static final Creator CREATOR = new Creator() {
        public Object createFromParcel(Parcel source) {
            return new FeeType(source);
        }

        public Object[] newArray(int size) {
            return new FeeType[size];
        }
    };
    private int idt_fee_of_state;
    private int idt_category;
    private String fee_name;
    private double amount;
    private String unit;
    private String idt_state;
    private int is_delete; //1,0

    public FeeType() {
        super();
    }

    public FeeType(Parcel parcel) {
        super();
        readFromParcel(parcel);
    }

    /**
     * Sets every column except the inherited _id, which keeps whatever the DbDomain no-arg
     * constructor leaves in it.
     */
    public FeeType(int idt_fee_of_state, int idt_category, String fee_name, double amount, String unit, String idt_state, int is_delete) {
        super();
        this.idt_fee_of_state = idt_fee_of_state;
        this.idt_category = idt_category;
        this.fee_name = fee_name;
        this.amount = amount;
        this.unit = unit;
        this.idt_state = idt_state;
        this.is_delete = is_delete;
    }

    public int getIdt_fee_of_state() {
        return idt_fee_of_state;
    }

    public void setIdt_fee_of_state(int idt_fee_of_state) {
        this.idt_fee_of_state = idt_fee_of_state;
    }

    public String getFee_name() {
        return fee_name;
    }

    public void setFee_name(String fee_name) {
        this.fee_name = fee_name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIdt_state() {
        return idt_state;
    }

    public void setIdt_state(String idt_state) {
        this.idt_state = idt_state;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public int getIdt_category() {
        return idt_category;
    }

    public void setIdt_category(int idt_category) {
        this.idt_category = idt_category;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel layout: long _id, then int state fee id, int category, name
        // string, double amount, unit string, state string and int delete flag.
        dest.writeLong(_id);
        dest.writeInt(idt_fee_of_state);
        dest.writeInt(idt_category);
        dest.writeString(fee_name);
        dest.writeDouble(amount);
        dest.writeString(unit);
        dest.writeString(idt_state);
        dest.writeInt(is_delete);
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
        // Mirrors writeToParcel read for write, so a new field must go at the same position in
        // both methods.
        _id = parcel.readLong();
        idt_fee_of_state = parcel.readInt();
        idt_category = parcel.readInt();
        fee_name = parcel.readString();
        amount = parcel.readDouble();
        unit = parcel.readString();
        idt_state = parcel.readString();
        is_delete = parcel.readInt();
    }
}

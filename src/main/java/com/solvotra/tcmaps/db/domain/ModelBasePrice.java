/*
 * Holds one base price of a model variant as a DbDomain that can travel in a Parcel: category,
 * model group, model name, variant id and name, price and a delete flag. The CREATOR builds
 * instances through the Parcel constructor, which fills every field, including the inherited _id,
 * via readFromParcel. writeToParcel and readFromParcel share one fixed order of eight values, so
 * they must change together. The STATUS_* strings are plain constants that no shown field uses.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

public class ModelBasePrice extends DbDomain implements Parcelable{
    public static final String STATUS_NEW = "new";
    public static final String STATUS_UPDATE = "updated";
    public static final String STATUS_DELETE = "deleted";
    /**
     * This CREATOR is raw-typed, so the Object it returns has to be cast to ModelBasePrice by
     * callers.
     */
    public static final Creator CREATOR = new Creator() {
        public Object createFromParcel(Parcel source) {
            return new ModelBasePrice(source);
        }

        public Object[] newArray(int size) {
            return new ModelBasePrice[size];
        }
    };
    private int idt_category;
    private int idt_model_group;
    private String model_name;
    private int variant_id;
    private String variant_name;
    private double base_price;
    private int is_delete; //1,0

    public ModelBasePrice() {
        super();
    }

    public ModelBasePrice(Parcel parcel) {
        super();
        readFromParcel(parcel);
    }

    /**
     * variant_name is not a parameter here, so it stays null until setVariant_name is called. _id
     * is left as DbDomain sets it.
     */
    public ModelBasePrice(int idt_category, int idt_model_group, String model_name,int variant_id, double base_price, int is_delete) {
        super();
        this.idt_category = idt_category;
        this.idt_model_group = idt_model_group;
        this.model_name = model_name;
        this.variant_id = variant_id;
        this.base_price = base_price;
        this.is_delete = is_delete;
    }

    public int getIdt_model_group() {
        return idt_model_group;
    }

    public void setIdt_model_group(int idt_model_group) {
        this.idt_model_group = idt_model_group;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public int getVariant_id() {
        return variant_id;
    }

    public void setVariant_id(int variant_id) {
        this.variant_id = variant_id;
    }

    public String getVariant_name() {
        return variant_name;
    }

    public void setVariant_name(String variant_name) {
        this.variant_name = variant_name;
    }

    public double getBase_price() {
        return base_price;
    }

    public void setBase_price(double base_price) {
        this.base_price = base_price;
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
        // The layout is long _id, int category, int model group, model name string, int variant
        // id, variant name string, double base price and int delete flag.
        dest.writeLong(_id);
        dest.writeInt(idt_category);
        dest.writeInt(idt_model_group);
        dest.writeString(model_name);
        dest.writeInt(variant_id);
        dest.writeString(variant_name);
        dest.writeDouble(base_price);
        dest.writeInt(is_delete);
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
        // This must read the same types in the same order as writeToParcel. Swapping two int
        // reads, such as category and model group, would not fail; it would silently exchange
        // their values.
        _id = parcel.readLong();
        idt_category = parcel.readInt();
        idt_model_group = parcel.readInt();
        model_name = parcel.readString();
        variant_id = parcel.readInt();
        variant_name = parcel.readString();
        base_price = parcel.readDouble();
        is_delete = parcel.readInt();
    }
}

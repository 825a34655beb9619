/*
 * Carries one accessory price entry as a DbDomain passed through Parcels. It holds ids for the
 * model-accessory link, model, accessory, region, finishes, ownership type and variant, plus a
 * name, price, status string and a modified-date value. CREATOR is typed, so createFromParcel and
 * newArray return PricelistAccessory without casts. The Parcel constructor calls readFromParcel,
 * which must read exactly what writeToParcel wrote, in the same order.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

public class PricelistAccessory extends DbDomain {
    /**
     * This is a value callers can store in status. Nothing in this class sets status itself.
     */
    public static final String STATUS_CHANGED = "changed";
    public static final Parcelable.Creator<PricelistAccessory> CREATOR = new Parcelable.Creator<PricelistAccessory>() {
        public PricelistAccessory createFromParcel(Parcel source) {
            return new PricelistAccessory(source);
        }

        public PricelistAccessory[] newArray(int size) {
            return new PricelistAccessory[size];
        }
    };
    private long modelAccessoryId;
    /**
     * modelId is a String while the other ids are longs, so it is parcelled with writeString at
     * its position.
     */
    private String modelId;
    private long accessoryId;
    private String accessoryName;
    private double price;
    private String status;
    /**
     * Kept as a raw long. This class neither fills it in nor interprets it.
     */
    private long modifiedDate;
    private long regionId;
    private long finishesId;
    private long ownershipTypeId;
    private long variantId;

    public PricelistAccessory() {
        super();
    }

    public PricelistAccessory(Parcel parcel) {
        super();
        readFromParcel(parcel);
    }

    public long getModelAccessoryId() {
        return modelAccessoryId;
    }

    public void setModelAccessoryId(long modelAccessoryId) {
        this.modelAccessoryId = modelAccessoryId;
    }

    public long getAccessoryId() {
        return accessoryId;
    }

    public void setAccessoryId(long accessoryId) {
        this.accessoryId = accessoryId;
    }

    public String getAccessoryName() {
        return accessoryName;
    }

    public void setAccessoryName(String accessoryName) {
        this.accessoryName = accessoryName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public long getFinishesId() {
        return finishesId;
    }

    public void setFinishesId(long finishesId) {
        this.finishesId = finishesId;
    }

    public long getOwnershipTypeId() {
        return ownershipTypeId;
    }

    public void setOwnershipTypeId(long ownershipTypeId) {
        this.ownershipTypeId = ownershipTypeId;
    }

    public long getVariantId() {
        return variantId;
    }

    public void setVariantId(long variantId) {
        this.variantId = variantId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes only primitives and strings, never file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout has twelve values: _id, modelAccessoryId, modelId (string), accessoryId,
        // accessoryName (string), price (double), status (string), modifiedDate, regionId,
        // finishesId, ownershipTypeId and variantId.
        dest.writeLong(_id);
        dest.writeLong(modelAccessoryId);
        dest.writeString(modelId);
        dest.writeLong(accessoryId);
        dest.writeString(accessoryName);
        dest.writeDouble(price);
        dest.writeString(status);
        dest.writeLong(modifiedDate);
        dest.writeLong(regionId);
        dest.writeLong(finishesId);
        dest.writeLong(ownershipTypeId);
        dest.writeLong(variantId);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        // Reads in the same order. Adding a field to one method but not the other shifts every
        // later read. Swapping regionId and finishesId here would not fail, because both are
        // longs; it would silently exchange their values.
        _id = parcel.readLong();
        modelAccessoryId = parcel.readLong();
        modelId = parcel.readString();
        accessoryId = parcel.readLong();
        accessoryName = parcel.readString();
        price = parcel.readDouble();
        status = parcel.readString();
        modifiedDate = parcel.readLong();
        regionId = parcel.readLong();
        finishesId = parcel.readLong();
        ownershipTypeId = parcel.readLong();
        variantId = parcel.readLong();
    }
}

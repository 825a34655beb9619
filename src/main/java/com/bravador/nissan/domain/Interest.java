/*
 * Carries one product-interest record between JSON, an Android Parcel and the DbDomain base it
 * extends. toJSONObject and the JSONObject constructor share ten keys: id, prodId, customer,
 * vsmCode, modifiedDate, deleted, the three sort orders and is_deleted. writeToParcel and
 * readFromParcel move seventeen fields in one fixed order. The two formats only partly overlap.
 * createdDate, phonebooksync, model, modelId, variant, variantId, color and colorId travel only by
 * parcel, deleted only by JSON, and status by neither, so after a round trip the fields a format
 * skips are left at their defaults.
 */
package com.bravador.nissan.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.braratra.inglablib.db.DbDomain;

import org.json.JSONObject;

public class Interest extends DbDomain {

    /**
     * Rebuilds instances through the Parcel constructor, which hands off to readFromParcel.
     * Because this is a raw Creator, callers receive Object and must cast to Interest.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new Interest(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new Interest[size];
        }
    };

    private String id;
    private int productConfigId;
    private String customerIdt;
    private String vsmCode;
    private long createdDate;
    private long modifiedDate;
    private long phonebooksync;
    private String model;
    private String variant;
    private String variantId;
    private String color;
    private String status;
    /**
     * Kept apart from is_deleted: this boolean goes to and from JSON only and is never written to
     * the parcel.
     */
    private boolean deleted;
    private int groupSortOrder;
    private int variantSortOrder;
    private int colorSortOrder;
    /**
     * Unlike deleted, this int is carried both in JSON under the same key and in the parcel.
     */
    private int is_deleted;
    private int modelId;
    private int colorId;

    /**
     * Writes the ten shared keys, with productConfigId under prodId and customerIdt under
     * customer. A null String field ends up with no key, because org.json put removes the key for
     * a null value. Any exception is ignored, and the object is returned with whatever was added
     * so far.
     */
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("prodId", productConfigId);
            obj.put("customer", customerIdt);
            obj.put("vsmCode", vsmCode);
            obj.put("modifiedDate", modifiedDate);
            obj.put("deleted", deleted);
            obj.put("groupSortOrder", groupSortOrder);
            obj.put("variantSortOrder", variantSortOrder);
            obj.put("colorSortOrder", colorSortOrder);
            obj.put("is_deleted", is_deleted);
        } catch (Exception e) {

        }
        return obj;
    }

    public Interest() {

    }

    public Interest(Parcel source) {
        this.readFromParcel(source);
    }

    /**
     * Reads the shared keys in order inside one try. String fields become null, and prodId becomes
     * 0, when the key is missing or JSON null. deleted and modifiedDate each have their own try,
     * so a missing value keeps false or 0. The sort orders and is_deleted are required. For
     * example, if variantSortOrder is absent, getInt throws after groupSortOrder is set, so
     * variantSortOrder, colorSortOrder and is_deleted stay 0 and the error is only logged.
     */
    public Interest(JSONObject obj) {
        try {
            this.id = obj.isNull("id") ? null : obj.getString("id");
            this.productConfigId = obj.isNull("prodId") ? 0 : obj.getInt("prodId");
            this.customerIdt = obj.isNull("customer") ? null : obj.getString("customer");
            this.vsmCode = obj.isNull("vsmCode") ? null : obj.getString("vsmCode");
            try {
                this.deleted = obj.getBoolean("deleted");
            } catch (Exception e) {
            }
            try {
                this.modifiedDate = obj.getLong("modifiedDate");
            } catch (Exception e) {
            }
            this.groupSortOrder = obj.getInt("groupSortOrder");
            this.variantSortOrder = obj.getInt("variantSortOrder");
            this.colorSortOrder = obj.getInt("colorSortOrder");
            this.is_deleted = obj.getInt("is_deleted");
        } catch (Exception e) {
            Log.e("NGY", e.toString());
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getProductConfigId() {
        return productConfigId;
    }

    public void setProductConfigId(int productConfigId) {
        this.productConfigId = productConfigId;
    }

    public String getCustomerIdt() {
        return customerIdt;
    }

    public void setCustomerIdt(String customerIdt) {
        this.customerIdt = customerIdt;
    }

    public String getVsmCode() {
        return vsmCode;
    }

    public void setVsmCode(String vsmCode) {
        this.vsmCode = vsmCode;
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

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVariantId() {
        return this.variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getGroupSortOrder() {
        return groupSortOrder;
    }

    public void setGroupSortOrder(int groupSortOrder) {
        this.groupSortOrder = groupSortOrder;
    }

    public int getVariantSortOrder() {
        return variantSortOrder;
    }

    public void setVariantSortOrder(int variantSortOrder) {
        this.variantSortOrder = variantSortOrder;
    }

    public int getColorSortOrder() {
        return colorSortOrder;
    }

    public void setColorSortOrder(int colorSortOrder) {
        this.colorSortOrder = colorSortOrder;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    /**
     * Nothing special such as file descriptors is written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format. readFromParcel reads the same seventeen values in
     * the same order, so adding, removing or moving a field in one method but not the other shifts
     * every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.productConfigId);
        dest.writeString(this.customerIdt);
        dest.writeString(this.vsmCode);
        dest.writeLong(this.createdDate);
        dest.writeLong(this.modifiedDate);
        dest.writeLong(this.phonebooksync);
        dest.writeString(this.model);
        dest.writeInt(this.modelId);
        dest.writeString(this.variant);
        dest.writeString(this.variantId);
        dest.writeString(this.color);
        dest.writeInt(this.colorId);
        dest.writeInt(this.groupSortOrder);
        dest.writeInt(this.variantSortOrder);
        dest.writeInt(this.colorSortOrder);
        dest.writeInt(this.is_deleted);
    }

    /**
     * Overrides the base method that the Parcel constructor calls. It assigns in place, so calling
     * it on an existing instance overwrites these seventeen fields.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.productConfigId = in.readInt();
        this.customerIdt = in.readString();
        this.vsmCode = in.readString();
        this.createdDate = in.readLong();
        this.modifiedDate = in.readLong();
        this.phonebooksync = in.readLong();
        this.model = in.readString();
        this.modelId = in.readInt();
        this.variant = in.readString();
        this.variantId = in.readString();
        this.color = in.readString();
        this.colorId = in.readInt();
        this.groupSortOrder = in.readInt();
        this.variantSortOrder = in.readInt();
        this.colorSortOrder = in.readInt();
        this.is_deleted = in.readInt();
    }


}

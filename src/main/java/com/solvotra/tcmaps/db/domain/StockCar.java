/*
 * Holds a stock car's model id and name, variant id and name, a status and a modification time. It
 * is filled by setters, a four-argument constructor, a JSON object or a Parcel, and converted to
 * and from a Parcel with writeToParcel and readFromParcel in one fixed order. toString returns
 * only the model name, so any list or text that relies on toString shows just that name.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

import org.json.JSONObject;

public class StockCar extends DbDomain {

    public static String STATUS_CHANGED = "changed";
    private long modifiedDate;

    private int modelId;
    private String modelName;
    private String variantId;
    private String variantName;
    /**
     * Any string is accepted here; STATUS_CHANGED is only one possible value.
     */
    private String status;

    public StockCar() {
    }

    /**
     * Leaves status null and modifiedDate 0.
     */
    public StockCar(int modelId, String modelName,String variantId, String variantName) {
        this.modelId = modelId;
        this.modelName = modelName;
        this.variantId = variantId;
        this.variantName = variantName;
    }

    /**
     * Reads only the keys "modelIdt" and "modelDesc". optInt gives 0 and optString gives an empty
     * string when a key is missing, so a JSON object without them yields model 0 with an empty
     * name, and the variant fields stay null. A null jModel throws NullPointerException.
     */
    public StockCar(JSONObject jModel) {
        modelId = jModel.optInt("modelIdt");
        modelName = jModel.optString("modelDesc");
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public String getVariantName() {
        return variantName;
    }

    public void setVariantName(String variantName) {
        this.variantName = variantName;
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

    /**
     * Returns null when no model name was set, for example after the no-arg constructor.
     */
    @Override
    public String toString() {
        return modelName;
    }

    /**
     * modelId is written as an int to match readInt below. The seven values must stay in the same
     * order in both methods, because a Parcel is read back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(get_id());
        dest.writeInt(modelId);
        dest.writeString(modelName);
        dest.writeString(variantId);
        dest.writeString(variantName);
        dest.writeString(status);
        dest.writeLong(modifiedDate);
    }

    @Override
    public void readFromParcel(Parcel in) {
        _id = in.readLong();
        modelId = in.readInt();
        modelName = in.readString();
        variantId = in.readString();
        variantName = in.readString();
        status = in.readString();
        modifiedDate = in.readLong();
    }

    /**
     * Callers receive Object from createFromParcel and must cast; newArray gives a typed
     * StockCar[].
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return new StockCar(in);
        }

        public Object[] newArray(int size) {
            return new StockCar[size];
        }
    };

    /**
     * Hands the source to the DbDomain constructor that takes a Parcel; no field is read here
     * directly.
     */
    public StockCar(Parcel source) {
        super(source);
    }
}

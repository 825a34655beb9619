/*
 * Records a quantity of one car configuration in one color at a location and branch, with an etd
 * integer and a threshold code, and maps location codes to display names. Objects are built by
 * setters, an eight-argument constructor or a Parcel. The Parcel constructor calls readFromParcel
 * directly, which fills all eleven values, including _id, in the order writeToParcel wrote them.
 * getLocationName is static and needs no instance.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

import java.util.HashMap;

public class StockInfoDetails extends DbDomain {

    /**
     * LOC_NORMAL has no display name in getLocationName and is not in LOCATION_TYPES, so it is
     * shown as the raw code.
     */
    public static final String LOC_NORMAL = "NORMAL";

    /**
     * Threshold codes. setThreshold accepts any string, and nothing here checks it against these.
     */
    public static final String THRESHOLD_BT = "BT";
    public static final String THRESHOLD_AT = "AT";
    public static final String THRESHOLD_ER = "ER";

    public static final String LOC_VDC = "VDC";
    public static final String LOC_NAME_VDC = "VDC/Regional Yard";

    public static final String LOC_REGION = "IDO";
    public static final String LOC_NAME_REGION = "Region IDO";

    public static final String LOC_PLANT = "PDI";
    public static final String LOC_NAME_PLANT = "Plant";

    /**
     * Lists three location codes in the order plant, VDC, region; LOC_NORMAL is not among them.
     */
    public static final String[] LOCATION_TYPES = {
            LOC_PLANT,
            LOC_VDC,
            LOC_REGION,
    };

    private long carId;
    private long productConfigId;
    private long colorId;
    private String colorName;
    private String colorCode;
    private String location;
    private String branch;
    private int qty;
    private int etd;
    private String threshold;

    public StockInfoDetails() {
    }

    /**
     * Fills the fields by calling readFromParcel directly, so the object is fully populated when
     * the constructor returns.
     */
    public StockInfoDetails(Parcel in) {
        readFromParcel(in);
    }

    /**
     * colorCode and threshold are not parameters, so they stay null until their setters are
     * called.
     */
    public StockInfoDetails(long carId, long productConfigId, long colorId, String colorName,
                            String location, int qty, int etd, String branch) {
        this.carId = carId;
        this.productConfigId = productConfigId;
        this.colorId = colorId;
        this.colorName = colorName;
        this.location = location;
        this.qty = qty;
        this.etd = etd;
        this.branch = branch;
    }

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public long getProductConfigId() {
        return productConfigId;
    }

    public void setProductConfigId(long productConfigId) {
        this.productConfigId = productConfigId;
    }

    public long getColorId() {
        return colorId;
    }

    public void setColorId(long colorId) {
        this.colorId = colorId;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getColorCode() {
        return colorCode;
    }

    /**
     * Null becomes an empty string here, but the constructor and readFromParcel can still leave
     * colorCode null, so getColorCode may return null.
     */
    public void setColorCode(String colorCode) {
        this.colorCode = colorCode == null ? "" : colorCode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getEtd() {
        return etd;
    }

    public void setEtd(int etd) {
        this.etd = etd;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    /**
     * Builds the code-to-name map on each call and returns the name when one exists, otherwise the
     * input unchanged. "VDC" gives "VDC/Regional Yard", "NORMAL" gives "NORMAL", and null gives
     * null, because HashMap accepts a null key and finds no entry for it.
     */
    public static String getLocationName(String locType) {
        HashMap<String, String> hLocationName = new HashMap<>();
        hLocationName.put(LOC_REGION, LOC_NAME_REGION);
        hLocationName.put(LOC_VDC, LOC_NAME_VDC);
        hLocationName.put(LOC_PLANT, LOC_NAME_PLANT);

        if (hLocationName.get(locType) != null)
            return hLocationName.get(locType);

        return locType;
    }

    /**
     * Returns 0 because the written values include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match readFromParcel value for value. qty and etd are ints written between
     * location and branch, so a read that skips one of them shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(get_id());
        dest.writeLong(carId);
        dest.writeLong(productConfigId);
        dest.writeLong(colorId);
        dest.writeString(colorName);
        dest.writeString(colorCode);
        dest.writeString(location);
        dest.writeInt(qty);
        dest.writeInt(etd);
        dest.writeString(branch);
        dest.writeString(threshold);
    }

    @Override
    public void readFromParcel(Parcel in) {
        _id = in.readLong();
        carId = in.readLong();
        productConfigId = in.readLong();
        colorId = in.readLong();
        colorName = in.readString();
        colorCode = in.readString();
        location = in.readString();
        qty = in.readInt();
        etd = in.readInt();
        branch = in.readString();
        threshold = in.readString();
    }

    /**
     * Rebuilds instances through the Parcel constructor. newArray gives a typed
     * StockInfoDetails[], while createFromParcel returns Object, which callers must cast.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return new StockInfoDetails(in);
        }

        public Object[] newArray(int size) {
            return new StockInfoDetails[size];
        }
    };
}

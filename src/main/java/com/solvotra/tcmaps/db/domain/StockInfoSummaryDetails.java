/*
 * Holds one row of a stock summary: model, variant and colour ids and names, location, package and
 * region text, current and previous quantities, a model group, a threshold and two sort keys. An
 * instance is filled through the setters, all at once through the long constructor, or from an
 * Android Parcel. It is passed between components by writing it to a Parcel and reading it back.
 * writeToParcel and readFromParcel must walk the fields in the same order, because a Parcel stores
 * bare values with no field names.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

public class StockInfoSummaryDetails extends DbDomain{
	private long modelIdt;
	private long variantIdt;
	private String variantName;
	private long colorIdt;
	private String colorName;
	private String colorCode;
	private String locationType;
	private String packageName;
	private String regionCode;
	private String locationName;
	/**
	 * Quantities are plain ints with no range check, so negative values are stored and parcelled
	 * unchanged.
	 */
	private int curQty;
	private int preQty;
	private int modelGroupIdt;
	private String modelGroupName;
	private int threshold;
	/**
	 * Both sort keys are only stored and parcelled here; nothing in this class orders instances by
	 * them.
	 */
	private int sort_order;
	private int variant_sort_order;
	
	public int getVariant_sort_order() {
		return variant_sort_order;
	}
	public void setVariant_sort_order(int variant_sort_order) {
		this.variant_sort_order = variant_sort_order;
	}
	public int getThreshold() {
		return threshold;
	}
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}
	public int getSort_order() {
		return sort_order;
	}
	public void setSort_order(int sort_order) {
		this.sort_order = sort_order;
	}
	public int getModelGroupIdt() {
		return modelGroupIdt;
	}
	public void setModelGroupIdt(int modelGroupIdt) {
		this.modelGroupIdt = modelGroupIdt;
	}
	public String getModelGroupName() {
		return modelGroupName;
	}
	public void setModelGroupName(String modelGroupName) {
		this.modelGroupName = modelGroupName;
	}
	public StockInfoSummaryDetails() {
		
	}
	
	/**
	 * Rebuilds an instance from a Parcel. The Parcel must sit at data written by writeToParcel, or
	 * every field after the first mismatch gets shifted values.
	 */
	public StockInfoSummaryDetails(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	/**
	 * Sets all seventeen declared fields in one call, and the last argument, variant_order, goes
	 * into variant_sort_order. Several arguments share a type, so swapping curQty and preQty
	 * compiles but stores each number in the other field.
	 */
	public StockInfoSummaryDetails(long modelIdt, long variantIdt,
			String variantName, long colorIdt, String colorName,
			String colorCode, String locationType, String packageName,
			String regionCode, String locationName, int curQty, int preQty, int modelGroupIdt,
			String modelGroupName, int threshold, int sort_order,
			int variant_order) {
		super();
		this.modelIdt = modelIdt;
		this.variantIdt = variantIdt;
		this.variantName = variantName;
		this.colorIdt = colorIdt;
		this.colorName = colorName;
		this.colorCode = colorCode;
		this.locationType = locationType;
		this.packageName = packageName;
		this.regionCode = regionCode;
		this.locationName = locationName;
		this.curQty = curQty;
		this.preQty = preQty;
		this.modelGroupIdt = modelGroupIdt;
		this.modelGroupName = modelGroupName;
		this.threshold = threshold;
		this.sort_order = sort_order;
		this.variant_sort_order = variant_order;
	}
	public long getModelIdt() {
		return modelIdt;
	}
	public void setModelIdt(long modelIdt) {
		this.modelIdt = modelIdt;
	}
	public long getVariantIdt() {
		return variantIdt;
	}
	public void setVariantIdt(long variantIdt) {
		this.variantIdt = variantIdt;
	}
	public String getVariantName() {
		return variantName;
	}
	public void setVariantName(String variantName) {
		this.variantName = variantName;
	}
	public long getColorIdt() {
		return colorIdt;
	}
	public void setColorIdt(long colorIdt) {
		this.colorIdt = colorIdt;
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
	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}
	public String getLocationType() {
		return locationType;
	}
	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getRegionCode() {
		return regionCode;
	}
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	public String getLocationName() {
		return locationName;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public int getCurQty() {
		return curQty;
	}
	public void setCurQty(int curQty) {
		this.curQty = curQty;
	}
	public int getPreQty() {
		return preQty;
	}
	public void setPreQty(int preQty) {
		this.preQty = preQty;
	}
	
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes longs, strings and ints interleaved in declaration order. A null String is written
	 * and read back as null. A new field must go at the same position here and in readFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(modelIdt);
		dest.writeLong(variantIdt);
		dest.writeString(variantName);
		dest.writeLong(colorIdt);
		dest.writeString(colorName);
		dest.writeString(colorCode);
		dest.writeString(locationType);
		dest.writeString(packageName);
		dest.writeString(regionCode);
		dest.writeString(locationName);
		dest.writeInt(curQty);
		dest.writeInt(preQty);
		dest.writeInt(modelGroupIdt);
		dest.writeString(modelGroupName);
		dest.writeInt(threshold);
		dest.writeInt(sort_order);
		dest.writeInt(variant_sort_order);
	}
	@Override
	public void readFromParcel(Parcel dest) {
		modelIdt = dest.readLong();
		variantIdt = dest.readLong();
		variantName = dest.readString();
		colorIdt = dest.readLong();
		colorName = dest.readString();
		colorCode = dest.readString();
		locationType = dest.readString();
		packageName = dest.readString();
		regionCode = dest.readString();
		locationName = dest.readString();
		curQty = dest.readInt();
		preQty = dest.readInt();
		modelGroupIdt = dest.readInt();
		modelGroupName = dest.readString();
		threshold = dest.readInt();
		sort_order = dest.readInt();
		variant_sort_order = dest.readInt();
	}
	
	/**
	 * Android looks up this public static CREATOR field to unmarshal the class. Because it is a
	 * raw Creator, createFromParcel returns Object and callers must cast, while newArray still
	 * yields a typed array whose slots are null.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel in) {
			return new StockInfoSummaryDetails(in);
		}

		@Override
		public Object[] newArray(int size) {
			return new StockInfoSummaryDetails[size];
		}

	};
}

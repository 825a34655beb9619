/*
 * Models a car presentation entry with model, variant, price, category, image and colour data and
 * a sync status taken from the STATUS_ constants. Its setters normalise some input: a null
 * category becomes empty, the text "null" becomes an empty variant, and setting an image URL also
 * derives the image id from the URL's last path segment. extractCategories splits a
 * comma-separated category string into trimmed names. Parceling writes ten values that
 * readFromParcel reads back in the same order.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

import java.util.ArrayList;
import java.util.List;

public class Car extends DbDomain {

	/**
	 * Status values stored in the status field; the class itself only stores and returns them.
	 */
	public static final String STATUS_NEW = "new";
	public static final String STATUS_UPDATE = "updated";
	public static final String STATUS_DELETE = "deleted";

	private int presentationId;

	private String model;
	private String category;
	private String imgUrl;
	private String imgId;
	private String status;
	private String color;
	private String colorDescription;
	private String variant;
	private Double price;

	public Car() {
		super();
	}

	public Car(Parcel source) {
		super(source);
	}

	public Car(String model, String color, String colorDescription,
			String variant, Double price) {
		super();
		this.model = model;
		this.color = color;
		this.colorDescription = colorDescription;
		this.variant = variant;
		this.price = price;
	}

	/**
	 * carId is stored as presentationId. imgUrl is assigned directly, so imgId is not derived here
	 * as it is in setImgUrl.
	 */
	public Car(int carId, String model, String variant, Double price,
			String category, String imgUrl, String vidUrl, String status) {
		this.presentationId = carId;
		this.model = model;
		this.variant = variant;
		this.price = price;
		this.category = category;
		this.imgUrl = imgUrl;
		this.status = status;
	}

	public int getPresentationId() {
		return presentationId;
	}

	public void setPresentationId(int presentationId) {
		this.presentationId = presentationId;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		// Null is stored as an empty string, so getCategory never returns null after this setter
		// has run.
		this.category = category == null ? "" : category;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;

		// An empty URL leaves imgId unchanged. A null URL throws NullPointerException at equals.
		if (!imgUrl.equals("")) {
			// The last non-empty path segment becomes the id, because split drops trailing empty
			// strings. For example, a/b/c.jpg gives c.jpg, and a/b/ gives b.
			String[] arr = imgUrl.split("[/]");
			this.setImgId(arr[arr.length - 1]);
		}
	}

	public static List<String> extractCategories(String cat){
		List<String> listCat = new ArrayList<>();
		// Example: "SUV, Sedan ,MPV" gives [SUV, Sedan, MPV]. An empty input gives a single empty
		// entry, and a null input throws NullPointerException.
		String[] arrCat = cat.split(",");
		for(String c: arrCat)
			listCat.add(c.trim());

		return listCat;
	}

	public String getImgId() {
		return imgId;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getColorDescription() {
		return colorDescription;
	}

	public void setColorDescription(String colorDescription) {
		this.colorDescription = colorDescription;
	}

	public String getVariant() {
		return variant;
	}

	public void setVariant(String variant) {
		// Maps the literal text "null" to an empty string. A real null reference throws
		// NullPointerException at equals.
		this.variant = variant.equals("null") ? "" : variant;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	@Override
	public String toString() {
		// Joins the fields with no separators. For example, X, Red, null, GL and 100.0 become
		// XRednullGL100.0.
		return model + color + colorDescription + variant + price;
	}

	/********************************************************************************
	 * Parcelable Implementation
	 ********************************************************************************/
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(_id);
		dest.writeInt(presentationId);
		dest.writeString(model);
		// writeDouble takes a primitive, so the Double is unboxed here.
		dest.writeDouble(price);
		dest.writeString(variant);
		dest.writeString(category);
		dest.writeString(imgUrl);
		dest.writeString(status);
		dest.writeString(color);
		dest.writeString(colorDescription);
	}

	@Override
	protected void readFromParcel(Parcel source) {
		// Reads in the same order writeToParcel writes: _id, presentationId, model, price,
		// variant, category, imgUrl, status, color, colorDescription. Any change must be made in
		// both methods.
		_id = source.readLong();
		presentationId = source.readInt();
		model = source.readString();
		price = source.readDouble();
		variant = source.readString();
		category = source.readString();
		imgUrl = source.readString();
		status = source.readString();
		color = source.readString();
		colorDescription = source.readString();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Car createFromParcel(Parcel in) {
			return new Car(in);
		}

		@Override
		public Car[] newArray(int size) {
			return new Car[size];
		}
	};
}

/*
 * Describes one detail item of a car presentation, such as a style, feature, gallery or spec
 * entry. The item is classified by a type string from the TYPE_ constants and linked to a car row
 * id and a presentation id. Setters turn a null title or description into an empty string.
 * setImgUrl derives the image id from the URL's last path segment. Parceling carries the ids,
 * type, title, description and image URL in a fixed order shared by writeToParcel and
 * readFromParcel.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

public class CarDetails extends DbDomain {

	public static final String TYPE_STYLE = "styles";
	/**
	 * Interior has two distinct values, "360 interior" and "interior" (TYPE_INTERIOR_DB). A type
	 * compared against one of them will not match the other.
	 */
	public static final String TYPE_INTERIOR = "360 interior";
	public static final String TYPE_INTERIOR_DB = "interior";
	public static final String TYPE_EXTERIOR = "360 exterior";
	public static final String TYPE_FEATURE = "features";
	public static final String TYPE_SAFETY = "safety";
	public static final String TYPE_GALLERY = "gallery";
	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_NEWS = "news";
	public static final String TYPE_COLOR = "color";
	public static final String TYPE_SPEC = "spec";
	public static final String TYPE_SURVEY = "survey";
	public static final String TYPE_HIGHLIGHT = "highlights";
	
	
	private long car_id;
	private long car_presentation_id;
	private String type;
	private String title;
	private String desc;
	private String imgUrl;
	private String imgId;
	/**
	 * Display position of the item; it is not part of the parcel data.
	 */
	private int displayOrder;



	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public CarDetails() {
        super();
    }

	/**
	 * Used by CREATOR; fills the parceled fields directly from the source.
	 */
	public CarDetails(Parcel source) {
		readFromParcel(source);
	}

	public long getCar_id() {
		return car_id;
	}

	public void setCar_id(long car_id) {
		this.car_id = car_id;
	}

	public long getCar_presentation_id() {
		return car_presentation_id;
	}

	public void setCar_presentation_id(long car_presentation_id) {
		this.car_presentation_id = car_presentation_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// Null is stored as an empty string, so toString never prints "null" for a title set
		// through this method.
		this.title = title == null ? "" : title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc == null ? "" : desc;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;

		// Unlike Car and CarImage, this checks for null first, so a null URL is stored without
		// error and imgId stays as it was.
		if (imgUrl != null && !imgUrl.equals("")) {
			// Example: host/cars/front.png sets imgId to front.png.
			String[] arr = imgUrl.split("[/]");
			this.setImgId(arr[arr.length - 1]);
		}
	}

	public String getImgId() {
		return imgId;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	@Override
	public String toString() {
		// Joins the type, title and description with no separators.
		return type + title + desc;
	}

	/********************************************************************************
	 * Parcelable Implementation
	 ********************************************************************************/
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order: _id, car_id, car_presentation_id, type, title, desc, imgUrl. readFromParcel
		// reads the same sequence.
		dest.writeLong(_id);
		dest.writeLong(car_id);
		dest.writeLong(car_presentation_id);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(imgUrl);
	}

	@Override
	public void readFromParcel(Parcel source) {
		_id = source.readLong();
		car_id = source.readLong();
		car_presentation_id = source.readLong();
		type = source.readString();
		title = source.readString();
		desc = source.readString();
		imgUrl = source.readString();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public CarDetails createFromParcel(Parcel in) {
			return new CarDetails(in);
		}

		@Override
		public CarDetails[] newArray(int size) {
			return new CarDetails[size];
		}
	};
}

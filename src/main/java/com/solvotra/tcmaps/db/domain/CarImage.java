/*
 * Records one image of a car detail item: the detail id it belongs to, its URL and an image id
 * derived from that URL, plus a display order. It can be sent between components as a Parcelable.
 * Only the row id, detail id and URL go into the parcel, written and read in that order.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

public class CarImage extends DbDomain {

	public static final String STATUS_NEW = "new";
	public static final String STATUS_UPDATE = "updated";
	public static final String STATUS_DELETE = "deleted";
	
	private long detailId;
	private String imgUrl;
	private String imgId;
	private int displayOrder;
	
	public CarImage() {
		super();
	}
	
	public CarImage(Parcel source){
		super(source);
	}

	/**
	 * The int detail id is widened to long. imgUrl is assigned directly, so imgId stays unset.
	 */
	public CarImage(int carDtl, String imgUrl){
		this.detailId = carDtl;
		this.imgUrl = imgUrl;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public long getDetailId() {
		return detailId;
	}

	public void setDetailId(long detailId) {
		this.detailId = detailId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
		
		// An empty URL leaves imgId untouched, and a null URL throws NullPointerException here.
		// Otherwise the last path segment becomes imgId; for example, x/y/img7.jpg gives img7.jpg.
		if(!imgUrl.equals("")){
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
	
	/********************************************************************************
	 * Parcelable Implementation
	 ********************************************************************************/
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order _id, detailId, imgUrl must match readFromParcel.
		dest.writeLong(_id);
		dest.writeLong(detailId);
		dest.writeString(imgUrl);
	}
	@Override
	protected void readFromParcel(Parcel source) {
		_id = source.readLong();
		detailId = source.readLong();
		imgUrl = source.readString();  
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CarImage createFromParcel(Parcel in) {
             return new CarImage(in);
        }

        @Override
        public CarImage[] newArray(int size) {
             return new CarImage[size];
        }
   };
}

/*
 * Holds a failed image url with a status and a modification time, so the download can be retried
 * later. Its Parcel form is _id, imgUrl, status, modifiedDate, written and read in that order, and
 * CREATOR rebuilds instances through the Parcel constructor.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

/**
 * An image url whose download failed, kept in the failed_image_urls table to be fetched again.
 */
public class ImageUrl extends DbDomain {

	private String imgUrl;
	private String status;
	private long modifiedDate;

	public ImageUrl() {
		super();
	}

	public ImageUrl(Parcel source) {
		super(source);
	}

	/**
	 * Sets only the url; status stays null and modifiedDate stays 0 until their setters run.
	 */
	public ImageUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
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

	/********************************************************************************
	 * Parcelable Implementation
	 ********************************************************************************/
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// readFromParcel reads the fields back in this order.
		dest.writeLong(_id);
		dest.writeString(imgUrl);
		dest.writeString(status);
		dest.writeLong(modifiedDate);
	}

	@Override
	protected void readFromParcel(Parcel source) {
		// Must read long, String, String, long to match writeToParcel; reading the two Strings in
		// the other order would swap url and status.
		_id = source.readLong();
		imgUrl = source.readString();
		status = source.readString();
		modifiedDate = source.readLong();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public ImageUrl createFromParcel(Parcel in) {
			return new ImageUrl(in);
		}

		@Override
		public ImageUrl[] newArray(int size) {
			return new ImageUrl[size];
		}
	};
}

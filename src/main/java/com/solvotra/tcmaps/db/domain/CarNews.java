/*
 * Holds a news link for a car presentation: a name, a URL and a root URL, tied to a presentation
 * id. It can be sent between components as a Parcelable. writeToParcel and readFromParcel handle
 * the row id, presentation id, name, url and rootURL in the same order.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

public class CarNews extends DbDomain {
	
	public static final String STATUS_NEW = "new";
	public static final String STATUS_UPDATE = "updated";
	public static final String STATUS_DELETE = "deleted";
	
	/**
	 * Id of the car presentation this news entry belongs to.
	 */
	private long carPresentationId;
	private String name;
	private String url;
	private String rootURL;
	
	public CarNews() {
		super();
	}
	
	public CarNews(Parcel source){
		super(source);
	}

	/**
	 * The int presentation id is widened to long; name and both URLs stay null until set.
	 */
	public CarNews(int carPrsId){
		this.carPresentationId = carPrsId;
	}

	public long getCarPresentationId() {
		return carPresentationId;
	}

	public void setCarPresentationId(long carPresentationId) {
		this.carPresentationId = carPresentationId;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRootURL() { return rootURL; }

	public void setRootURL(String rootURL) { this.rootURL = rootURL;}

	
	/********************************************************************************
	 * Parcelable Implementation
	 ********************************************************************************/
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order: _id, carPresentationId, name, url, rootURL. readFromParcel reads it back
		// unchanged.
		dest.writeLong(_id);
		dest.writeLong(carPresentationId);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(rootURL);
	}
	@Override
	protected void readFromParcel(Parcel source) {
		_id = source.readLong();
		carPresentationId = source.readLong();
		name = source.readString(); 
		url = source.readString(); 
		rootURL = source.readString();
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CarNews createFromParcel(Parcel in) {
             return new CarNews(in);
        }

        @Override
        public CarNews[] newArray(int size) {
             return new CarNews[size];
        }    	
   };
}

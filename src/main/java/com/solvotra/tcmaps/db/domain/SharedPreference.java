/*
 * Holds one setting as string userId, key and value plus the inherited _id, and passes it between
 * components as a Parcelable.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

public class SharedPreference extends DbDomain{

	private String userId;
	private String key;
	private String value;
	
	public SharedPreference(){
		
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Converts any value to text by string concatenation: set("k", 5) stores "5", true stores
	 * "true", and a null value stores the four-letter string "null" rather than null. userId keeps
	 * its previous value.
	 */
	public void set(String key, Object value) {
		this.key = key;
		this.value = value+"";
	}

	/**
	 * Uses the same conversion and also replaces userId.
	 */
	public void set(String userId, String key, Object value) {
		this.userId = userId;
		this.key = key;
		this.value = value+"";
	}
	

	/**
	 * The order _id, userId, key, value must match readFromParcel position for position.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(get_id());
		out.writeString(userId);
		out.writeString(key);
		out.writeString(value);
	}

	@Override
	protected void readFromParcel(Parcel in) {
		_id = in.readLong();
		userId = in.readString();
		key = in.readString();
		value = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Object createFromParcel(Parcel in) {
			return new SharedPreference(in);
		}

		public Object[] newArray(int size) {
			return new SharedPreference[size];
		}
	};

	public SharedPreference(Parcel source) {
		super(source);
	}

	
}

/*
 * Holds a lookup row of two integer keys and a text value, with accessors and a Parcel form of
 * _id, key, value, key2.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;

import com.braratra.inglablib.db.DbDomain;

/**
 * A row of a pricelist lookup table: a key, its text and, for variants, the model's key.
 */
public class SimpleDomain extends DbDomain {

	private int key;
	private String value;
	private int key2;

	public SimpleDomain() {
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getKey2() {
		return key2;
	}

	public void setKey2(int key2) {
		this.key2 = key2;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(_id);
		dest.writeInt(key);
		dest.writeString(value);
		dest.writeInt(key2);
	}

	@Override
	protected void readFromParcel(Parcel in) {
		// Reads long, int, String, int, the same sequence writeToParcel writes; key and key2 are
		// both ints, so their order must match exactly.
		_id = in.readLong();
		key = in.readInt();
		value = in.readString();
		key2 = in.readInt();
	}
}

/*
 * Represents one accessory line of a transaction: ids for the transaction and booking, a code,
 * name, description, quantity, package text and a modification time held as a long. It is filled
 * through setters or from a Parcel, and written to a Parcel together with the _id field inherited
 * from DbDomain.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

public class TranxAccessory extends DbDomain{
	private long tranxId;
	private long bookingId;
	private String code;
	private String name;
	private String description;
	private int qty;
	private String pkg;
	private long modifiedDate;

	public TranxAccessory() {
		
	}

	public TranxAccessory(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	public long getTranxId() {
		return tranxId;
	}

	public void setTranxId(long tranxId) {
		this.tranxId = tranxId;
	}

	public long getBookingId() {
		return bookingId;
	}

	public void setBookingId(long bookingId) {
		this.bookingId = bookingId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * Joins five fields with no separators. For example, code "A1", name "Mat", description null,
	 * qty 2 and pkg "P" give "A1Matnull2P".
	 */
	@Override
	public String toString() {
		return code + name + description + qty + pkg;
	}
	
	/**
	 * The inherited _id goes first and must be read first; the remaining fields follow in
	 * declaration order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(_id);
		dest.writeLong(tranxId);
		dest.writeLong(bookingId);
		dest.writeString(code);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeInt(qty);
		dest.writeString(pkg);
		dest.writeLong(modifiedDate);
	}

	/**
	 * Mirrors writeToParcel field for field, so any reordering must be made in both methods.
	 */
	@Override
	public void readFromParcel(Parcel src) {
		_id = src.readLong();
		tranxId = src.readLong();
		bookingId = src.readLong();
		code = src.readString();
		name = src.readString();
		description = src.readString();
		qty = src.readInt();
		pkg = src.readString();
		modifiedDate = src.readLong();
	}
	
	/**
	 * Raw Creator that Android uses to rebuild instances; createFromParcel returns Object, so
	 * callers cast.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel in) {
			return new TranxAccessory(in);
		}

		@Override
		public Object[] newArray(int size) {
			return new TranxAccessory[size];
		}

	};

}

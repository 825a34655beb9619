/*
 * Holds one booking: its id and number, the customer, the booking and registration dates as text,
 * a status code and description, location, movement type, vehicle identifiers and specification, a
 * separate status, the owning user id and a modification time. Apart from the int booking id and
 * the long modification time, every field is a String with a getter and setter. toString joins the
 * searchable text fields into one line for list filtering. The Parcel methods move _id and all
 * eighteen fields in one fixed order, which CREATOR relies on when it rebuilds a booking through
 * the Parcel constructor.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

/**
 * A booking of the current user, synced from the transaction service and kept in the transactions table.
 */
public class Transaction extends DbDomain {

	private int bookingId;
	private String customerName;
	private String bookingNo;
	private String bookingDate;
	private String bookingStatus;
	/**
	 * toString puts this description, not the bookingStatus code, into the searchable text.
	 */
	private String bookingStatusDesc;
	private String location;
	private String movementType;
	private String chassisNo;
	private String engineNo;
	private String model;
	private String variant;
	private String color;
	private String registrationNo;
	/**
	 * A separate field from bookingStatus; this class does not derive either one from the other.
	 */
	private String status;
	private String userId;
	private long modifiedDate;
	/**
	 * Declared and parceled after modifiedDate, so it is the last value in the Parcel form.
	 */
	private String registrationDate;

	public Transaction() {
		super();
	}

	public Transaction(Parcel source) {
		super(source);
	}

	public int getBookingId() {
		return bookingId;
	}

	public void setBookingId(int bookingId) {
		this.bookingId = bookingId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getBookingNo() {
		return bookingNo;
	}

	public void setBookingNo(String bookingNo) {
		this.bookingNo = bookingNo;
	}

	public String getBookingDate() {
		return bookingDate;
	}

	public void setBookingDate(String bookingDate) {
		this.bookingDate = bookingDate;
	}

	public String getBookingStatus() {
		return bookingStatus;
	}

	public void setBookingStatus(String bookingStatus) {
		this.bookingStatus = bookingStatus;
	}

	public String getBookingStatusDesc() {
		return bookingStatusDesc;
	}

	public void setBookingStatusDesc(String bookingStatusDesc) {
		this.bookingStatusDesc = bookingStatusDesc;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMovementType() {
		return movementType;
	}

	public void setMovementType(String movementType) {
		this.movementType = movementType;
	}

	public String getChassisNo() {
		return chassisNo;
	}

	public void setChassisNo(String chassisNo) {
		this.chassisNo = chassisNo;
	}

	public String getEngineNo() {
		return engineNo;
	}

	public void setEngineNo(String engineNo) {
		this.engineNo = engineNo;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getVariant() {
		return variant;
	}

	public void setVariant(String variant) {
		this.variant = variant;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getRegistrationNo() {
		return registrationNo;
	}

	public void setRegistrationNo(String registrationNo) {
		this.registrationNo = registrationNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getRegistrationDate() {
		return registrationDate;
	}

	public void setRegistrationDate(String registrationDate) {
		this.registrationDate = registrationDate;
	}

	/** What a user searches a booking by, on one line: the list's filter matches the typed text within it. */
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		// Parts are taken in this fixed order and null ones are skipped, so no null text enters
		// the filter string. Example: bookingNo "B12", customerName null, model "M1", variant "1.5
		// G" and bookingStatusDesc "Confirmed" give "B12 M1 1.5 G Confirmed".
		for (String part : new String[] {bookingNo, customerName, model, variant, bookingStatusDesc})
			if (part != null)
				s.append(part).append(' ');
		// trim drops the space appended after the last part, along with any leading or trailing
		// spaces of the first and last parts; if all five parts are null the result is an empty
		// string.
		return s.toString().trim();
	}

	/********************************************************************************
	 * Parcelable Implementation
	 ********************************************************************************/
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// readFromParcel reads the fields back in this order.
		dest.writeLong(_id);
		// After _id come one int, fifteen Strings, one long and a final String. readFromParcel
		// must consume exactly this sequence, and a change on one side only misaligns every later
		// value.
		dest.writeInt(bookingId);
		dest.writeString(customerName);
		dest.writeString(bookingNo);
		dest.writeString(bookingDate);
		dest.writeString(bookingStatus);
		dest.writeString(bookingStatusDesc);
		dest.writeString(location);
		dest.writeString(movementType);
		dest.writeString(chassisNo);
		dest.writeString(engineNo);
		dest.writeString(model);
		dest.writeString(variant);
		dest.writeString(color);
		dest.writeString(registrationNo);
		dest.writeString(status);
		dest.writeString(userId);
		dest.writeLong(modifiedDate);
		dest.writeString(registrationDate);
	}

	@Override
	protected void readFromParcel(Parcel source) {
		_id = source.readLong();
		bookingId = source.readInt();
		customerName = source.readString();
		bookingNo = source.readString();
		bookingDate = source.readString();
		bookingStatus = source.readString();
		bookingStatusDesc = source.readString();
		location = source.readString();
		movementType = source.readString();
		chassisNo = source.readString();
		engineNo = source.readString();
		model = source.readString();
		variant = source.readString();
		color = source.readString();
		registrationNo = source.readString();
		status = source.readString();
		userId = source.readString();
		modifiedDate = source.readLong();
		registrationDate = source.readString();
	}

	/**
	 * Raw Creator: calls through a Parcelable.Creator reference return Object, so callers cast to
	 * Transaction.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Transaction createFromParcel(Parcel in) {
			return new Transaction(in);
		}

		@Override
		public Transaction[] newArray(int size) {
			return new Transaction[size];
		}
	};
}

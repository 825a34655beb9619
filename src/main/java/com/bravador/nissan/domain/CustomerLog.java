/*
 * Holds one logged customer event (a log type code with its label table, an event type, a creation
 * time, a description and the customer it concerns) and moves it between JSON and an Android
 * Parcel. DataSyncPayload builds these from customerLogPayloads and writes them back with
 * toJSONObject. The parcel also carries custName, but the JSON reader and writer both leave it
 * out, so a name set locally survives parceling but is lost on a JSON round trip.
 */
package com.bravador.nissan.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

public class CustomerLog implements Parcelable {
	public static final int LOGTYPE_CALL = 1;
	public static final int LOGTYPE_SMS = 2;
	public static final int LOGTYPE_EMAIL = 3;
	public static final int LOGTYPE_EDIT = 4;
	public static final int LOGTYPE_DELETE = 5;
	public static final int LOGTYPE_ADD = 6;

	/**
	 * Indexed directly by logtype, so the order must stay aligned with the LOGTYPE_ constants:
	 * LOGTYPE_EMAIL is 3, and index 3 holds "Email".
	 */
	public static final String[] LOGTYPE_DESP = { "", "Call", "SMS", "Email",
			"Edit Contact", "Delete Contact", "Add Contact" };

	private String customer;
	private String id;
	private int logtype;
	private int eventtype;
	private long createdDate;
	private String desp;

	private String custName;

	public CustomerLog() {

	}

	public CustomerLog(Parcel parcel) {
		readFromParcel(parcel);
	}

	/**
	 * Fields are read in order. logtype, eventtype and createdDate each have their own catch, so a
	 * missing or non-numeric value leaves 0. A missing id goes to the outer catch, which logs and
	 * stops, leaving customer set and every later field at its default.
	 */
	public CustomerLog(JSONObject jsonobject) {
		try {
			String temp = null;

			temp = jsonobject.isNull("customer") ? null : jsonobject
					.getString("customer");
			this.customer = temp;

			this.id = jsonobject.getString("id");
			try {
				this.logtype = jsonobject.getInt("logtype");
			} catch (Exception ex) {
			}

			try {
				this.eventtype = jsonobject.getInt("eventtype");
			} catch (Exception ex) {
			}

			try {
				this.createdDate = jsonobject.getLong("createdDate");
			} catch (Exception ex) {
			}

			temp = jsonobject.isNull("desp") ? null : jsonobject
					.getString("desp");
			this.desp = temp;
		} catch (Exception ex) {
			Log.e("NGY", ex.toString());
			ex.printStackTrace();
		}
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getLogtype() {
		return logtype;
	}

	public void setLogtype(int logtype) {
		this.logtype = logtype;
	}

	public int getEventtype() {
		return eventtype;
	}

	public void setEventtype(int eventtype) {
		this.eventtype = eventtype;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public String getDesp() {
		return desp;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for a logtype outside 0 to 6. A log built without a
	 * logtype keeps 0, which maps to the first entry instead of throwing.
	 */
	public String getLogTypeDesp() {
		return LOGTYPE_DESP[this.logtype];
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.customer);
		dest.writeString(this.id);
		dest.writeInt(this.logtype);
		dest.writeInt(this.eventtype);
		dest.writeLong(this.createdDate);
		dest.writeString(this.desp);
		dest.writeString(this.custName);
	}

	private void readFromParcel(Parcel parcel) {
		this.customer = parcel.readString();
		this.id = parcel.readString();
		this.logtype = parcel.readInt();
		this.eventtype = parcel.readInt();
		this.createdDate = parcel.readLong();
		this.desp = parcel.readString();
		this.custName = parcel.readString();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return new CustomerLog(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new CustomerLog[size];
		}
	};

	/**
	 * Any exception from put is swallowed, so the returned object may hold only the keys put
	 * before the failure.
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonobject = new JSONObject();

		try {
			jsonobject.put("id", this.id);
			jsonobject.put("logtype", this.logtype);
			jsonobject.put("eventtype", this.eventtype);
			jsonobject.put("createdDate", this.createdDate);
			jsonobject.put("desp", this.desp);
			jsonobject.put("customer", this.customer);
		} catch (Exception ex) {
		}
		return jsonobject;
	}
}

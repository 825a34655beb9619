/*
 * Holds one stored notification: its type, title, content, two extra string values, the owning
 * user id and a creation time. Every field except the time is text, and each has a getter and
 * setter. writeToParcel emits _id and the seven fields in a fixed order, readFromParcel reads them
 * back in that order, and CREATOR rebuilds notifications through the Parcel constructor.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

/**
 * A push notification kept for the current user in the notifications table.
 */
public class TCNotification extends DbDomain {

	private String type;
	private String content;
	private String value1;
	private String value2;
	private String userId;
	/**
	 * The only numeric field besides _id; it is parceled as a long between userId and title.
	 */
	private long createdDate;
	private String title;

	public TCNotification() {
		super();
	}

	public TCNotification(Parcel source) {
		super(source);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/********************************************************************************
	 * Parcelable Implementation
	 ********************************************************************************/
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// readFromParcel reads the fields back in this order.
		dest.writeLong(_id);
		// Five Strings precede createdDate and title follows it; adding a field anywhere requires
		// the matching read at the same position in readFromParcel.
		dest.writeString(type);
		dest.writeString(content);
		dest.writeString(value1);
		dest.writeString(value2);
		dest.writeString(userId);
		dest.writeLong(createdDate);
		dest.writeString(title);
	}

	@Override
	protected void readFromParcel(Parcel source) {
		_id = source.readLong();
		type = source.readString();
		content = source.readString();
		value1 = source.readString();
		value2 = source.readString();
		userId = source.readString();
		createdDate = source.readLong();
		title = source.readString();
	}

	/**
	 * Raw Creator: calls through a Parcelable.Creator reference return Object, so callers cast to
	 * TCNotification.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public TCNotification createFromParcel(Parcel in) {
			return new TCNotification(in);
		}

		@Override
		public TCNotification[] newArray(int size) {
			return new TCNotification[size];
		}
	};
}

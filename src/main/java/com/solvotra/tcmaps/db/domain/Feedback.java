/*
 * Holds one feedback entry: its status, the log text, the date as text, the sending user and a
 * modification time. FeedbackLogAdapter shows the date string as stored, together with the log and
 * status. writeToParcel sends _id and the five fields through a Parcel in the same order
 * readFromParcel reads them, and CREATOR rebuilds entries through the Parcel constructor.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

/**
 * A feedback log sent by a user, with its status (SUBMITTED or FAILED), kept in the feedbacks table.
 */
public class Feedback extends DbDomain {

	private String feedbackStatus;
	private String log;
	/**
	 * Kept as text rather than a timestamp, and displayed without any formatting.
	 */
	private String date;
	private String user;
	private long modifiedDate;

	public Feedback() {
		super();
	}

	public Feedback(Parcel source) {
		super(source);
	}

	public String getFeedbackStatus() {
		return feedbackStatus;
	}

	public void setFeedbackStatus(String feedbackStatus) {
		this.feedbackStatus = feedbackStatus;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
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
		// Four Strings run in a row here, so swapping any two on one side only would exchange
		// their values without any read error.
		dest.writeString(feedbackStatus);
		dest.writeString(log);
		dest.writeString(date);
		dest.writeString(user);
		dest.writeLong(modifiedDate);
	}

	@Override
	protected void readFromParcel(Parcel source) {
		_id = source.readLong();
		feedbackStatus = source.readString();
		log = source.readString();
		date = source.readString();
		user = source.readString();
		modifiedDate = source.readLong();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Feedback createFromParcel(Parcel in) {
			return new Feedback(in);
		}

		@Override
		public Feedback[] newArray(int size) {
			return new Feedback[size];
		}
	};
}

/*
 * Holds one category of a presentation: the presentation id, its sort position, the category text
 * and a modification time. writeToParcel and readFromParcel move _id and these four values through
 * a Parcel in matching order, and CREATOR rebuilds a Category by passing the parcel to the Parcel
 * constructor.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

/**
 * A category of a presentation, kept in the presentation_categories table.
 */
public class Category extends DbDomain {

	private int presentationId;
	private int order;
	private String category;
	private long modifiedDate;

	public Category() {
		super();
	}

	public Category(Parcel source) {
		super(source);
	}

	public int getPresentationId() {
		return presentationId;
	}

	public void setPresentationId(int presentationId) {
		this.presentationId = presentationId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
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
		// presentationId and order are both ints written back to back, so swapping them on one
		// side only would exchange their values with no read error.
		dest.writeInt(presentationId);
		dest.writeInt(order);
		dest.writeString(category);
		dest.writeLong(modifiedDate);
	}

	@Override
	protected void readFromParcel(Parcel source) {
		_id = source.readLong();
		presentationId = source.readInt();
		order = source.readInt();
		category = source.readString();
		modifiedDate = source.readLong();
	}

	/**
	 * Declared as a raw Creator, so code that calls it through a Parcelable.Creator reference
	 * receives Object and must cast.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Category createFromParcel(Parcel in) {
			return new Category(in);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};
}

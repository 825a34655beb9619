/*
 * Holds one branch record: numeric and text identifiers, a name, a region code and a modified
 * timestamp. It can travel between Android components as a Parcelable. writeToParcel and
 * readFromParcel must handle the same six fields in the same order for a branch to survive a round
 * trip. getDummyBranch builds a placeholder branch with blank codes and a prompt as its name.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

public class Branch extends DbDomain {
	

	public static final String STATUS_FAILED = "FAILED";
	public static final String STATUS_SUBMITTED = "SUBMITTED";

	/**
	 * Row key, which is carried through the parcel along with the other fields.
	 */
	private long _id;

	private int branchId;

	private String branchCode;
	private String branchName;
	private String regionCode;

	private long modifiedDate;
	
	
	public Branch() {		
	}
	
	/**
	 * Used by CREATOR; fills every field directly from the parcel.
	 */
	public Branch(Parcel source) {
		readFromParcel(source);
	}

	public int getBranchId() {
		return branchId;
	}

	public void setBranchId(int branchId) {
		this.branchId = branchId;
	}

	public String getBranchCode() {
		return branchCode;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	
	/**
	 * The placeholder keeps the default zero ids and empty codes. Code telling it apart from real
	 * branches can therefore check for an empty branch code.
	 */
	public static Branch getDummyBranch() {
		Branch branch = new Branch();		
		branch.setRegionCode("");
		branch.setBranchCode("");
		branch.setBranchName("Select a Preferred Branch");
		return branch;
	}

	/********************************************************************************
	 * Parcelable Implementation
	 ********************************************************************************/
	@Override
	public int describeContents() {
		// Zero signals that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(_id);
		dest.writeInt(branchId);
		dest.writeString(branchCode);
		dest.writeString(branchName);
		dest.writeString(regionCode);
		dest.writeLong(modifiedDate);
	}

	@Override
	public void readFromParcel(Parcel source) {
		_id = source.readLong();
		branchId = source.readInt();
		branchCode = source.readString();
		branchName = source.readString();
		regionCode = source.readString();		
		modifiedDate = source.readLong();
	}
	
	/**
	 * Raw Creator whose methods return Branch objects; Android looks it up by the name CREATOR
	 * when unparceling.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Branch createFromParcel(Parcel in) {
			return new Branch(in);
		}

		@Override
		public Branch[] newArray(int size) {
			return new Branch[size];
		}
	};

}

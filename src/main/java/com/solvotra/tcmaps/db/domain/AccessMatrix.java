/*
 * Holds one access_matrix row: the user and role, the module's id, name and code, a modification
 * time and four permission flags. The typed fields sit behind getters and setters, while
 * module_code and the can_* flags are public fields that callers read and assign directly. To
 * cross a Parcel, writeToParcel emits _id and then every field in a fixed order, and
 * readFromParcel consumes them in the same order. CREATOR passes the parcel to the Parcel
 * constructor.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

/**
 * Access rights of a role on a module, kept in the access_matrix table. The can_* flags hold "true" or "false" as text.
 */
public class AccessMatrix extends DbDomain {

	private String username;
	private int role;
	private int moduleId;
	private String moduleName;
	private long modifiedDate;
	/**
	 * These five fields have no accessors; a flag left unset is null, and writeString/readString
	 * carry that null through a parcel as null.
	 */
	public String can_create;
	public String module_code;
	public String can_read;
	public String can_modify;
	public String can_delete;

	public AccessMatrix() {
		super();
	}

	public AccessMatrix(Parcel source) {
		super(source);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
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
		// Adding a field means writing it here and reading it at the same position in
		// readFromParcel; a change on one side alone shifts every later value.
		dest.writeString(username);
		dest.writeInt(role);
		dest.writeInt(moduleId);
		dest.writeString(moduleName);
		dest.writeLong(modifiedDate);
		dest.writeString(can_create);
		dest.writeString(module_code);
		dest.writeString(can_read);
		dest.writeString(can_modify);
		dest.writeString(can_delete);
	}

	@Override
	protected void readFromParcel(Parcel source) {
		_id = source.readLong();
		username = source.readString();
		role = source.readInt();
		moduleId = source.readInt();
		moduleName = source.readString();
		modifiedDate = source.readLong();
		can_create = source.readString();
		module_code = source.readString();
		can_read = source.readString();
		can_modify = source.readString();
		can_delete = source.readString();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public AccessMatrix createFromParcel(Parcel in) {
			return new AccessMatrix(in);
		}

		@Override
		public AccessMatrix[] newArray(int size) {
			return new AccessMatrix[size];
		}
	};
}

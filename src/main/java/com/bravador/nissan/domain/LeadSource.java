package com.bravador.nissan.domain;

import org.json.JSONObject;

/**
 * A source of leads, synced from leadSourcePayloads and kept in the leadsource table.
 * The flags are boxed: as query criteria a null flag means no filter.
 */
public class LeadSource {

	private String code;
	private String name;
	private long createdDate;
	private long modifiedDate;
	private Boolean deleted;
	private Boolean active;

	public LeadSource() {
	}

	/**
	 * Each key is read in its own try, so a missing or mistyped key leaves just that field unset.
	 */
	public LeadSource(JSONObject json) {
		try {
			this.code = json.isNull("code") ? null : json.getString("code");
		} catch (Exception e) {
		}
		try {
			this.name = json.isNull("name") ? null : json.getString("name");
		} catch (Exception e) {
		}
		try {
			this.createdDate = json.getLong("createdDate");
		} catch (Exception e) {
		}
		try {
			this.modifiedDate = json.getLong("modifiedDate");
		} catch (Exception e) {
		}
		try {
			this.deleted = json.getBoolean("deleted");
		} catch (Exception e) {
		}
		try {
			this.active = json.getBoolean("active");
		} catch (Exception e) {
		}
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

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}
}

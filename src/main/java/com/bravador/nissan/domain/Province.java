package com.bravador.nissan.domain;

import org.json.JSONObject;

/**
 * A state (province) of the customer address, synced from statePayloads and kept in the state table.
 */
public class Province {

	private String code;
	private String name;
	private boolean active;
	private boolean deleted;

	public Province() {
	}

	/**
	 * Each key is read in its own try, so a missing or mistyped key leaves just that field unset.
	 */
	public Province(JSONObject json) {
		try {
			this.code = json.isNull("idtState") ? null : json.getString("idtState");
		} catch (Exception e) {
		}
		try {
			this.name = json.isNull("name") ? null : json.getString("name");
		} catch (Exception e) {
		}
		try {
			this.active = json.getBoolean("active");
		} catch (Exception e) {
		}
		try {
			this.deleted = json.getBoolean("deleted");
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

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}

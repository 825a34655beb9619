package com.bravador.nissan.domain;

import org.json.JSONObject;

/**
 * A car make a customer may drive now, synced from makersPayloads and kept in the makers table.
 */
public class CurrentVehicle {

	private int code;
	private String name;
	private int sortOrder;

	public CurrentVehicle() {
	}

	/**
	 * Each key is read in its own try, so a missing or mistyped key leaves just that field unset.
	 */
	public CurrentVehicle(JSONObject json) {
		try {
			this.code = json.getInt("idtMake");
		} catch (Exception e) {
		}
		try {
			this.name = json.isNull("makeName") ? null : json.getString("makeName");
		} catch (Exception e) {
		}
		try {
			this.sortOrder = json.getInt("sortOrder");
		} catch (Exception e) {
		}
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}

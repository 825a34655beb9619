package com.bravador.nissan.domain;

import org.json.JSONObject;

/**
 * A reason a customer was lost, synced from customerReasonLostPayloads.
 */
public class CustomerLost {

	private int code;
	private String name;

	public CustomerLost() {
	}

	/**
	 * Each key is read in its own try, so a missing or mistyped key leaves just that field unset.
	 */
	public CustomerLost(JSONObject json) {
		try {
			this.code = json.getInt("idtCustomerReasonLost");
		} catch (Exception e) {
		}
		try {
			this.name = json.isNull("name") ? null : json.getString("name");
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
}

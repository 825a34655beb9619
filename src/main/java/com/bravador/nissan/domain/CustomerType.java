/*
 * Holds one lead status entry read from JSON: a numeric code taken from the idtLeadStatus key, a
 * name, an acronym and a colour string. DataSyncPayload builds these from its leadStatusPayloads
 * array.
 */
package com.bravador.nissan.domain;

import org.json.JSONObject;

public class CustomerType {
	private int ctCode;
	private String ctName;
	private String acronym;
	private String color;
	
	public CustomerType() {
		
	}
	
	/**
	 * Each key has its own try, so a missing or mistyped value leaves only that field at 0 or null
	 * and the other fields still load.
	 */
	public CustomerType(JSONObject jsonobject) {
		try{
			this.ctCode = jsonobject.getInt("idtLeadStatus");
		}catch(Exception e){}

		try {
			this.ctName = jsonobject.isNull("name") ? null : jsonobject
					.getString("name");
		} catch (Exception e) {
		}

		try {
			this.acronym = jsonobject.isNull("acronym") ? null : jsonobject.getString("acronym");
		} catch (Exception ex) {
		}

		try {
			this.color = jsonobject.isNull("color") ? null : jsonobject.getString("color");
		} catch (Exception ex) {
		}
	}

	public int getCode() {
		return ctCode;
	}

	public void setCode(int ctCode) {
		this.ctCode = ctCode;
	}

	public String getCtName() {
		return ctName;
	}

	public void setCtName(String ctName) {
		this.ctName = ctName;
	}

	public String getAcronym() {
		return acronym;
	}

	public void setAcronym(String acronym) {
		this.acronym = acronym;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
	
}

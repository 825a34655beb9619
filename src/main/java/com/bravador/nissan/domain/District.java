package com.bravador.nissan.domain;

import org.json.JSONObject;

/**
 * A district of a province (cityCode holds the province code), synced from districtPayloads.
 */
public class District {

	private String code;
	private String name;
	private String cityCode;

	public District() {
	}

	/**
	 * Each key is read in its own try, so a missing or mistyped key leaves just that field unset.
	 */
	public District(JSONObject json) {
		try {
			this.code = json.isNull("idtDistrict") ? null : json.getString("idtDistrict");
		} catch (Exception e) {
		}
		try {
			this.name = json.isNull("name") ? null : json.getString("name");
		} catch (Exception e) {
		}
		try {
			this.cityCode = json.isNull("idtState") ? null : json.getString("idtState");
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

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}

package com.bravador.nissan.domain;

import org.json.JSONObject;

/**
 * A group of specification fields (engine, dimensions...) of the compare sheet.
 * Boxed fields let null mean the JSON did not supply the value.
 */
public class SpecificationGroup {

	private Integer id;
	private String name;
	private Integer orderSequence;
	private Long createdDate;
	private Long modifiedDate;
	private Boolean deleted;

	public SpecificationGroup() {
	}

	/**
	 * Each key is read in its own try, so a missing or mistyped key leaves just that field unset.
	 */
	public SpecificationGroup(JSONObject json) {
		try {
			this.id = json.getInt("id");
		} catch (Exception e) {
		}
		try {
			this.name = json.isNull("name") ? null : json.getString("name");
		} catch (Exception e) {
		}
		try {
			this.orderSequence = json.getInt("orderSequence");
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
	}

	/**
	 * Shown by name in spinners and lists.
	 */
	@Override
	public String toString() {
		return name;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOrderSequence() {
		return orderSequence;
	}

	public void setOrderSequence(Integer orderSequence) {
		this.orderSequence = orderSequence;
	}

	public Long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Long createdDate) {
		this.createdDate = createdDate;
	}

	public Long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}
}

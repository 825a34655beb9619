/*
 * Holds the logged-in user's fields; only username and role can be read back, and the other fields
 * have setters alone.
 */
package com.solvotra.tcmaps.db.domain;

/**
 * The logged-in user, rebuilt from the stored login preferences.
 */
public class User {

	private int branchId;
	private String username;
	private String name;
	private String token;
	private String regionName;
	private String branchName;
	/**
	 * Boxed, so it is null until setRole runs; unboxing a null role into an int throws
	 * NullPointerException.
	 */
	private Integer role;

	public void setBranchId(int branchId) {
		this.branchId = branchId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public Integer getRole() {
		return role;
	}

	public void setRole(Integer role) {
		this.role = role;
	}
}

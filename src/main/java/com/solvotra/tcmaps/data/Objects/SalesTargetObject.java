/*
 * Holds a sales target's id and name as strings, fixed at construction since there are no setters.
 */
package com.solvotra.tcmaps.data.Objects;

public class SalesTargetObject {

	private String id;
	private String name;

	public SalesTargetObject(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

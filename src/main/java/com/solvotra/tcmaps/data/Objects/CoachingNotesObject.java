/*
 * Holds a coaching note's id and name as strings, fixed at construction since there are no
 * setters.
 */
package com.solvotra.tcmaps.data.Objects;

public class CoachingNotesObject {

	private String id;
	private String name;

	public CoachingNotesObject(String id, String name) {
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

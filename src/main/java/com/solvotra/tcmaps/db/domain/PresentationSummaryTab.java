package com.solvotra.tcmaps.db.domain;

/**
 * A tab of the vehicle summary: its title and its type ("video", "360 interior", "survey"...).
 */
public class PresentationSummaryTab {

	private String title;
	private String type;

	public PresentationSummaryTab(String title, String type) {
		this.title = title;
		this.type = type;
	}

	public String getType() {
		return type;
	}
}

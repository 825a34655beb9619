package com.bravador.nissan.domain;

/**
 * A column of the specification sheet: the variant id, its caption and whether it is a Nissan.
 */
public class IdCaption {

	private Integer id;
	private String caption;
	private boolean isNissan;

	/**
	 * A null isNissan counts as false.
	 */
	public IdCaption(Integer id, String caption, Boolean isNissan) {
		this.id = id;
		this.caption = caption;
		this.isNissan = isNissan != null && isNissan;
	}

	public Integer getId() {
		return id;
	}

	public String getCaption() {
		return caption;
	}

	public boolean getIsNissan() {
		return isNissan;
	}
}

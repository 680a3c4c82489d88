package com.evtenex.entity;

import com.framework.base.IEntity;

/**
 * An uploaded photo: type 1..8 (ID card, coach licence, driving licence, head icon 7, car 8).
 */
public class PhotoEntity implements IEntity {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * 0 when unset, which is outside 1..8.
	 */
	private int type;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

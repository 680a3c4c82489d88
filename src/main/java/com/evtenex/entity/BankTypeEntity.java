/*
 * Carries a bank type's id, display name, type string and text colour, each with a plain getter
 * and setter.
 */
package com.evtenex.entity;

import com.framework.base.IEntity;

/**
 * A bank type 1..4 with its label and text colour ("#RRGGBB").
 */
public class BankTypeEntity implements IEntity {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String type;
	/**
	 * Kept as text, so a caller must parse it before using it as a colour value.
	 */
	private String textColor;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
}

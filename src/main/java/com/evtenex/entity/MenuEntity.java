package com.evtenex.entity;

import com.framework.base.IEntity;

/**
 * A side menu entry: icon resource and name.
 */
public class MenuEntity implements IEntity {

	private static final long serialVersionUID = 1L;

	private int icon;
	private String name;

	/**
	 * No setters, so both fields are fixed at construction.
	 */
	public MenuEntity(int icon, String name) {
		this.icon = icon;
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}

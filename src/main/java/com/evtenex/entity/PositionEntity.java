/*
 * Pairs a numeric id with a name, both set once by the only constructor.
 */
package com.evtenex.entity;

import com.framework.base.IEntity;

/**
 * A city or district.
 */
public class PositionEntity implements IEntity {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public PositionEntity(int id, String name) {
		this.id = id;
		this.name = name;
	}
}

/*
 * Holds one training ground's id, name, address and map position, all filled in through setters.
 * City and num have setters only, so this class stores them but never reads them back.
 */
package com.evtenex.entity;

import com.framework.base.IEntity;

/**
 * A training ground.
 */
public class AreaEntity implements IEntity {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String addr;
	/**
	 * The position is kept as two separate doubles, latitude and longitude; nothing here checks
	 * their range.
	 */
	private double latitude;
	private double longitude;
	private int city;
	private int num;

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

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public void setNum(int num) {
		this.num = num;
	}
}

/*
 * One cell of a timetable, holding the slot's id, type, price, icon, lesson, date and course id.
 * The id is a String while cid is an int. iconUrl has a setter only.
 */
package com.evtenex.entity;

import com.framework.base.IEntity;

/**
 * One timetable slot: type 1 open, 2 booked, 3 taught, 4 expired, -1 closed; date in epoch seconds.
 */
public class CourseGridEntity implements IEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	private int type;
	private double price;
	private String iconUrl;
	private int lesson;
	/**
	 * Stored in seconds, so multiply by 1000 before passing it to millisecond-based Java time
	 * APIs; for example, 3600 becomes 3600000.
	 */
	private long date;
	private int cid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getLesson() {
		return lesson;
	}

	public void setLesson(int lesson) {
		this.lesson = lesson;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}
}

/*
 * One booked lesson row, keyed by cid and the student's uid and carrying an order id and an area
 * id. It also holds the place (address, latitude, longitude), the student's name, head icon and
 * mobile, and the course, with the date and time slot kept as strings. Every field except orderId,
 * which has a setter only, has a plain getter and setter.
 */
package com.evtenex.entity;

import com.framework.base.IEntity;

/**
 * A booked lesson as seen from the student: date "yyyy.MM.dd", time the slot number, status 1 paid, 2 taught, -1 dropped.
 */
public class Student implements IEntity {

	private static final long serialVersionUID = 1L;

	private int cid;
	/**
	 * An int here, whereas CourseProgess keeps its uid as a String.
	 */
	private int uid;
	private int orderId;
	private int areaId;
	private String addr;
	private String course;
	private String headIcon;
	private String mobile;
	private double latitude;
	private double longitude;
	private String name;
	/**
	 * Text in the pattern "yyyy.MM.dd", so a SimpleDateFormat with that same pattern parses it.
	 */
	private String date;
	/**
	 * The slot number as text. When it is one of CommonConstants' slot ids 1..7, its start time is
	 * times[n - 1]; for example, "3" gives times[2], "11:00".
	 */
	private String time;
	/**
	 * Only the values 1, 2 and -1 are named in the class comment; the setter accepts any int.
	 */
	private int status;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

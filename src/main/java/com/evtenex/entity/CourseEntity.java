/*
 * A plain holder for one lesson row in the course list. It keeps the student, the place (address
 * and area id), the course number, the icon, the date and time as text, the name, and two int
 * states, lesson and status. Each field has a matching getter and setter, and none of them
 * validates or converts its value.
 */
package com.evtenex.entity;

import com.framework.base.IEntity;

/**
 * A lesson in the course list: lesson 1 in progress, 2 done.
 */
public class CourseEntity implements IEntity {

	private static final long serialVersionUID = 1L;

	private int id;
	private String studentId;
	private String addr;
	private String courseNum;
	private String iconUrl;
	/**
	 * The date and time are plain strings; no parsing or formatting happens in this class.
	 */
	private String time;
	private String name;
	private int areaId;
	private int lesson;
	/**
	 * Status is a separate int from lesson, and this class gives it no fixed set of values.
	 */
	private int status;
	private String date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getLesson() {
		return lesson;
	}

	public void setLesson(int lesson) {
		this.lesson = lesson;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}

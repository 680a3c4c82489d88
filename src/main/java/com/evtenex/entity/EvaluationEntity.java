/*
 * One review tag. It holds the tag's id and name, its count kept as text in grade, the group it
 * belongs to (titleId with titleMsg as the group's text), and yellowId. Every field has a plain
 * getter and setter.
 */
package com.evtenex.entity;

import com.framework.base.IEntity;

/**
 * A review tag: name, grade (count as text), its group (titleId, titleMsg) and the highlighted tag id.
 */
public class EvaluationEntity implements IEntity {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * A string, so arithmetic needs a parse first; for example, "12" parses to 12.
	 */
	private String grade;
	private int titleId;
	private String titleMsg;
	private int yellowId;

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

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public int getTitleId() {
		return titleId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public String getTitleMsg() {
		return titleMsg;
	}

	public void setTitleMsg(String titleMsg) {
		this.titleMsg = titleMsg;
	}

	public int getYellowId() {
		return yellowId;
	}

	public void setYellowId(int yellowId) {
		this.yellowId = yellowId;
	}
}

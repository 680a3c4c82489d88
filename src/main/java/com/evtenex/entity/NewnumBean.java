package com.evtenex.entity;

/**
 * Count of new messages for a uid (DbUtils table, id the primary key).
 */
public class NewnumBean {

	/**
	 * No setter, so it stays 0 unless set from outside this class.
	 */
	private int id;
	private String uid;
	private int num;

	public int getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}

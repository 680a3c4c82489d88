/*
 * Records one lesson in progress: who holds it (uid, studentId), which course (cid, course) and
 * its start and end times. id has a getter but no setter, and uid has a setter but no getter.
 */
package com.evtenex.entity;

/**
 * A lesson in progress (DbUtils table, id the primary key).
 */
public class CourseProgess {

	private int id;
	private String uid;
	private int cid;
	/**
	 * Both times are longs, and this class fixes no unit for them; endTime minus startTime gives
	 * the span in that same unit.
	 */
	private long startTime;
	private long endTime;
	private String studentId;
	private int course;

	public int getId() {
		return id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public int getCourse() {
		return course;
	}

	public void setCourse(int course) {
		this.course = course;
	}
}

/*
 * Plain holder for one job entry in the local table. As with the education entry, id can be set
 * but not read back here. The start and end times are strings, with no parsing and no check that
 * one comes before the other.
 */
package com.melvaren.onescholar.editinfo.bean;

/**
 * 备注：工作经历，存于本地 editjob 表
 */
public class EditJobBean {
	private int id;
	private String startTime;
	private String endTime;
	private String name;
	private String major;
	private String post;
	private String position;
	private int mid;

	public EditJobBean() {
	}

	/**
	 * Six String arguments sit in a row between id and mid, so swapping major, post and position,
	 * or the two times, still compiles; follow the field order.
	 */
	public EditJobBean(int id, String startTime, String endTime, String name,
			String major, String post, String position, int mid) {
		this.id = id;
		this.startTime = startTime;
		this.endTime = endTime;
		this.name = name;
		this.major = major;
		this.post = post;
		this.position = position;
		this.mid = mid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}
}

/*
 * Immutable education record with one id and five text fields, matching a row of the local edu
 * table.
 */
package com.melvaren.onescholar.main.bean;

/**
 * 备注：教育经历，存于本地 edu 表
 */
public class MainCompleteEduBean {
	private int id;
	private String startTime;
	private String endTime;
	private String school;
	private String major;
	private String degree;

	/**
	 * All fields are set only here, and the class has no setters.
	 */
	public MainCompleteEduBean(int id, String startTime, String endTime,
			String school, String major, String degree) {
		this.id = id;
		this.startTime = startTime;
		this.endTime = endTime;
		this.school = school;
		this.major = major;
		this.degree = degree;
	}

	public int getId() {
		return id;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getSchool() {
		return school;
	}

	public String getMajor() {
		return major;
	}

	public String getDegree() {
		return degree;
	}

	/** 列表中显示的文字 */
	@Override
	public String toString() {
		// Fields joined with "-" and spaces; for example startTime "A" and endTime "B" give "A-B
		// school major degree", and any null field prints as "null".
		return startTime + "-" + endTime + " " + school + " " + major + " "
				+ degree;
	}
}

/*
 * Immutable job record with one id and six text fields, matching a row of the local job table.
 */
package com.melvaren.onescholar.main.bean;

/**
 * 备注：工作经历，存于本地 job 表
 */
public class MainCompleteJobBean {
	private int id;
	private String startTime;
	private String endTime;
	private String company;
	private String section;
	private String post;
	private String level;

	/**
	 * All fields are set only here, and the class has no setters.
	 */
	public MainCompleteJobBean(int id, String startTime, String endTime,
			String company, String section, String post, String level) {
		this.id = id;
		this.startTime = startTime;
		this.endTime = endTime;
		this.company = company;
		this.section = section;
		this.post = post;
		this.level = level;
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

	public String getCompany() {
		return company;
	}

	public String getSection() {
		return section;
	}

	public String getPost() {
		return post;
	}

	public String getLevel() {
		return level;
	}

	/** 列表中显示的文字 */
	@Override
	public String toString() {
		// Fields joined with "-" and spaces; for example startTime "A" and endTime "B" give "A-B
		// company section post level", and any null field prints as "null".
		return startTime + "-" + endTime + " " + company + " " + section + " "
				+ post + " " + level;
	}
}

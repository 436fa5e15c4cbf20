/*
 * Plain holder for one education entry in the local table. id has a setter but no getter, so the
 * row id can be assigned but not read back through this class. The start and end times are kept as
 * strings, with no parsing and no check of their order.
 */
package com.melvaren.onescholar.editinfo.bean;

/**
 * 备注：教育经历，存于本地 editedu 表
 */
public class EditEducationBean {
	private int id;
	private String startTime;
	private String endTime;
	private String name;
	private String major;
	private String academic;
	private int mid;

	public EditEducationBean() {
	}

	/**
	 * Five String arguments sit in a row, so a swapped pair, such as the start and end times,
	 * still compiles; keep to the field order.
	 */
	public EditEducationBean(int id, String startTime, String endTime,
			String name, String major, String academic, int mid) {
		this.id = id;
		this.startTime = startTime;
		this.endTime = endTime;
		this.name = name;
		this.major = major;
		this.academic = academic;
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

	public String getAcademic() {
		return academic;
	}

	public void setAcademic(String academic) {
		this.academic = academic;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}
}

/*
 * Plain holder for a local scholar row: the row id, the scholar's mid, and the follow flag stored
 * as an int.
 */
package com.melvaren.onescholar.community.bean;

/**
 * 备注：本地 scholar 表的一行，isChecked 为该学者是否已关注
 */
public class CommunityScholarDbBean {
	private int id;
	private int mid;
	private int isChecked;

	/**
	 * Empty constructor for filling the fields one at a time through the setters.
	 */
	public CommunityScholarDbBean() {
	}

	public CommunityScholarDbBean(int id, int mid, int isChecked) {
		this.id = id;
		this.mid = mid;
		this.isChecked = isChecked;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}
}

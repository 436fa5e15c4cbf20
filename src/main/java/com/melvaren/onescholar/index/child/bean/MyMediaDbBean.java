/*
 * Plain holder for one row of the local mymedia table, with a constructor and getters and setters
 * for each column.
 */
package com.melvaren.onescholar.index.child.bean;

/**
 * 备注：本地 mymedia 表的一行，isChecked 为该作者的关注状态
 */
public class MyMediaDbBean {
	private int id;
	private int mid;
	private int isChecked;

	/**
	 * Empty constructor for code that fills the fields one by one with the setters.
	 */
	public MyMediaDbBean() {
	}

	public MyMediaDbBean(int id, int mid, int isChecked) {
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

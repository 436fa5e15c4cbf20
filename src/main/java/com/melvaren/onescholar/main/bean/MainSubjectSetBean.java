package com.melvaren.onescholar.main.bean;

/**
 * 备注：/user/SetClass 返回，1 成功，2 失败
 */
public class MainSubjectSetBean {
	private int result;

	public int getResult() {
		return result;
	}
}

/*
 * Gson target; a missing error key reads as 0, the success value.
 */
package com.melvaren.onescholar.editinfo.bean;

/**
 * 备注：/user/varifyNameInfo 返回，error 0 提交成功
 */
public class EditCheckIdBean {
	private int error;

	public int getError() {
		return error;
	}
}

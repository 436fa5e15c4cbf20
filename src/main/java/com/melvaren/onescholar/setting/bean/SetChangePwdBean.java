/*
 * Holds the error code of the change password reply.
 */
package com.melvaren.onescholar.setting.bean;

/**
 * 修改密码的返回：error 0 = 成功
 */
public class SetChangePwdBean {

	private int error;

	public int getError() {
		return error;
	}
}

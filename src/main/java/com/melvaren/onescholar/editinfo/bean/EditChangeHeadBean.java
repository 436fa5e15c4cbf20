/*
 * Gson target; a missing errno also reads as 0, the success value.
 */
package com.melvaren.onescholar.editinfo.bean;

/**
 * 上传头像的返回：errno 0 = 成功，data = 头像地址
 */
public class EditChangeHeadBean {

	private int errno;
	private String data;

	public int getErrno() {
		return errno;
	}

	public String getData() {
		return data;
	}
}

/*
 * Holds the error code and message of the SMS code request reply.
 */
package com.melvaren.onescholar.main.bean;

/**
 * 备注：/auth/sentsms 返回，msg 为发出的验证码
 */
public class MainCheckNumBean {
	private int error;
	private String msg;

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}

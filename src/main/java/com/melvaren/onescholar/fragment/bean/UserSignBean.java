/*
 * Holds the sign-in reply code that Gson parses from JSON.
 */
package com.melvaren.onescholar.fragment.bean;

/**
 * 签到的返回：error 0 = 成功
 */
public class UserSignBean {

	private int error;

	public int getError() {
		return error;
	}
}

/*
 * Gson target for a WeChat user profile; each field is filled from the JSON key of the same name
 * and stays null when that key is missing.
 */
package com.melvaren.onescholar.bean;

/**
 * 备注：微信 /sns/userinfo 返回的用户信息
 */
public class WXUserInfoBean {
	private String nickname;
	private String country;
	private String province;
	private String city;
	private String headimgurl;

	public String getNickname() {
		return nickname;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}

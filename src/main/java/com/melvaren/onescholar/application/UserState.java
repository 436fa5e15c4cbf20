/*
 * Static, process-wide store for values from a WeChat login: tokens, ids, scope, expiry and
 * profile fields. Every field starts null, or 0 for expires_in, and keeps its value only while the
 * process lives, because nothing here writes it to storage. refresh_token, scope and expires_in
 * have setters but no getters, so they can be written but not read through this class.
 */
package com.melvaren.onescholar.application;

/**
 * 备注：微信登录得到的用户信息，进程内保存，未设置时为 null
 */
public class UserState {
	private static String access_token;
	private static String refresh_token;
	private static String openid;
	private static String unionid;
	private static String scope;
	/**
	 * Kept as the int the caller passes; no time unit or starting point is recorded here.
	 */
	private static int expires_in;
	private static String nickname;
	private static String country;
	private static String province;
	private static String city;

	public static String getAccess_token() {
		return access_token;
	}

	public static void setAccess_token(String access_token) {
		UserState.access_token = access_token;
	}

	public static void setRefresh_token(String refresh_token) {
		UserState.refresh_token = refresh_token;
	}

	public static String getOpenid() {
		return openid;
	}

	public static void setOpenid(String openid) {
		UserState.openid = openid;
	}

	public static String getUnionid() {
		return unionid;
	}

	public static void setUnionid(String unionid) {
		UserState.unionid = unionid;
	}

	public static void setScope(String scope) {
		UserState.scope = scope;
	}

	public static void setExpires_in(int expires_in) {
		UserState.expires_in = expires_in;
	}

	public static String getNickname() {
		return nickname;
	}

	public static void setNickname(String nickname) {
		UserState.nickname = nickname;
	}

	public static String getCountry() {
		return country;
	}

	public static void setCountry(String country) {
		UserState.country = country;
	}

	public static String getProvince() {
		return province;
	}

	public static void setProvince(String province) {
		UserState.province = province;
	}

	public static String getCity() {
		return city;
	}

	public static void setCity(String city) {
		UserState.city = city;
	}
}

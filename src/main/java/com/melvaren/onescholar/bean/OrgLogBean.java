package com.melvaren.onescholar.bean;

/**
 * 备注：/user/applylib 返回，1 成功，4 签名错误，9999 太频繁，50000 出错
 */
public class OrgLogBean {
	public int result;
}

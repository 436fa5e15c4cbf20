/*
 * Collects everything entered on the profile completion form, including the job and edu lists. The
 * constructor is the only way to set its fields, and nothing in the class reads them back.
 */
package com.melvaren.onescholar.main.bean;

import java.util.List;

/**
 * 备注：完善信息页填写的全部内容
 */
public class MainCompleteInfoBean {
	private String name;
	private String oldName;
	private String nickName;
	private List<MainCompleteJobBean> job;
	private List<MainCompleteEduBean> edu;
	private String phone;
	private String email;
	private String wechat;
	private String qq;
	private String address;
	/**
	 * Privacy flag taken from the form as is.
	 */
	private boolean isPrivate;

	/**
	 * The lists are stored by reference, so later changes to the caller's lists show up here.
	 */
	public MainCompleteInfoBean(String name, String oldName, String nickName,
			List<MainCompleteJobBean> job, List<MainCompleteEduBean> edu,
			String phone, String email, String wechat, String qq,
			String address, boolean isPrivate) {
		this.name = name;
		this.oldName = oldName;
		this.nickName = nickName;
		this.job = job;
		this.edu = edu;
		this.phone = phone;
		this.email = email;
		this.wechat = wechat;
		this.qq = qq;
		this.address = address;
		this.isPrivate = isPrivate;
	}
}

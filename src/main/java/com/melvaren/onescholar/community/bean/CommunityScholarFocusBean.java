/*
 * A missing result key leaves 0, which is not the success value 1.
 */
package com.melvaren.onescholar.community.bean;

/**
 * 关注学者结果实体类（/scholar/follow），result 为 1 表示成功
 */
public class CommunityScholarFocusBean {
	private int result;

	public int getResult() {
		return result;
	}
}

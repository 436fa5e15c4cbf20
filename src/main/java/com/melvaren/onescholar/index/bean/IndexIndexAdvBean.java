/*
 * Gson target for the banner response: a list of items, each with an image and a link.
 */
package com.melvaren.onescholar.index.bean;

import java.util.List;

/**
 * 备注：/app/CommonAppmessage 返回的头图列表
 */
public class IndexIndexAdvBean {
	private List<IndexIndexAdvData> data;

	public List<IndexIndexAdvData> getData() {
		return data;
	}

	/**
	 * One banner entry; pic and url stay null when the JSON lacks them.
	 */
	public static class IndexIndexAdvData {
		private String pic;
		private String url;

		public String getPic() {
			return pic;
		}

		public String getUrl() {
			return url;
		}
	}
}

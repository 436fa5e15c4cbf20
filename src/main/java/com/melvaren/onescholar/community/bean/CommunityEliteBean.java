/*
 * Gson wrapper for the featured community list. Each entry is filled by matching JSON keys to
 * field names exactly, so spellings such as isvarify and zancount must stay as they are. String
 * fields stay null, and int fields stay 0, when a key is missing.
 */
package com.melvaren.onescholar.community.bean;

import java.util.List;

/**
 * 社区精选列表实体类（/sns/SnsRecomend）
 */
public class CommunityEliteBean {
	private List<CommunityEliteData> data;

	public List<CommunityEliteData> getData() {
		return data;
	}

	public static class CommunityEliteData {
		private String url;
		private String picture;
		private String firsttitle;
		private String sectitle;
		private String thirdtitle;
		private String fourtitle;
		/**
		 * Kept as the raw string; no date parsing happens here.
		 */
		private String addtime;
		private int type;
		private int isvarify;
		private int zancount;
		private int followindex;
		private int commentcount;

		public String getUrl() {
			return url;
		}

		public String getPicture() {
			return picture;
		}

		public String getFirsttitle() {
			return firsttitle;
		}

		public String getSectitle() {
			return sectitle;
		}

		public String getThirdtitle() {
			return thirdtitle;
		}

		public String getFourtitle() {
			return fourtitle;
		}

		public String getAddtime() {
			return addtime;
		}

		public int getType() {
			return type;
		}

		public int getIsvarify() {
			return isvarify;
		}

		public int getZancount() {
			return zancount;
		}

		public int getFollowindex() {
			return followindex;
		}

		public int getCommentcount() {
			return commentcount;
		}
	}
}

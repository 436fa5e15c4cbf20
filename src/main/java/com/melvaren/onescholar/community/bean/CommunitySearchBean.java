/*
 * Gson wrapper whose list sits under the key researchlist rather than data. Each entry's keys must
 * match the field names exactly, including the camel-case numberOfParticipants.
 */
package com.melvaren.onescholar.community.bean;

import java.util.List;

/**
 * 社区调研列表实体类（/sns/researchlist）
 */
public class CommunitySearchBean {
	private List<CommunitySearchData> researchlist;

	public List<CommunitySearchData> getResearchlist() {
		return researchlist;
	}

	public static class CommunitySearchData {
		/**
		 * Public with no getter, so callers read the field directly; it is false when the key is
		 * absent.
		 */
		public boolean isexcellent;
		private String url;
		private String title;
		private String description;
		private String addtime;
		private String author;
		private int numberOfParticipants;

		public String getUrl() {
			return url;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getAuthor() {
			return author;
		}

		public int getNumberOfParticipants() {
			return numberOfParticipants;
		}
	}
}

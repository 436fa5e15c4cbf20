/*
 * Collects the community and scholar endpoint strings, each asking for alt=json, plus one builder
 * for the focus-topic endpoint. List queries share the page, rtn, type and excellent parameters.
 * Constants named FAVOR carry type=2 and those named TOPIC carry type=1. The YES variants differ
 * from the plain lists only by excellent=1.
 */
package com.melvaren.onescholar.net.url;

public class NetWorkUrl {

	public static final String COMMUNITY_FAVOR_URL = "http://192.168.1.72/sns/topiclist?page=1&rtn=50&type=2&excellent=0&alt=json";

	public static final String COMMUNITY_INFO_URL = "http://192.168.1.72/sns/helplist?page=1&rtn=5&excellent=0&alt=json";

	public static final String COMMUNITY_ELITE_URL = "http://192.168.1.72/sns/topiclist?page=1&rtn=5&excellent=0&alt=json";

	public static final String COMMUNITY_SEARCH_URL = "http://192.168.1.72/scholar/list?mid=1&treecode=05&sort=0&page=1&rtn=5&alt=json";

	public static final String COMMUNITY_TOPIC_URL = "http://192.168.1.72/sns/topiclist?page=1&rtn=50&type=1&excellent=0&alt=json";

	public static final String COMMUNITY_TEAM_URL = "asd";

	public static final String COMMUNITY_FAVOR_FOCUS_URL = "http://192.168.1.72/sns/focustopic?id=99&type=2&mid=1&alt=json";

	// 关注话题的地址,由id、mid和type拼接
	public static String getFavorAndTopicFocusUrl(int id, int mid, int type) {
		// Parameters arrive as id, mid, type but are written in the order id, type, mid.
		// getFavorAndTopicFocusUrl(99, 1, 2) rebuilds COMMUNITY_FAVOR_FOCUS_URL exactly, and (99,
		// 1, 1) rebuilds COMMUNITY_TOPIC_FOCUS_URL.
		String focusUrl = "http://192.168.1.72/sns/focustopic?id=" + id
				+ "&type=" + type + "&mid=" + mid + "&alt=json";
		return focusUrl;
	}

	public static final String COMMUNITY_TOPIC_FOCUS_URL = "http://192.168.1.72/sns/focustopic?id=99&type=1&mid=1&alt=json";

	/**
	 * Favor and topic publishing use identical addresses, so the URL alone does not tell the two
	 * kinds apart.
	 */
	public static final String COMMUNITY_FAVOR_PUBLISH_URL = "http://192.168.1.72/sns/createtopic?alt=json";

	public static final String COMMUNITY_TOPIC_PUBLISH_URL = "http://192.168.1.72/sns/createtopic?alt=json";

	public static final String COMMUNITY_FAVOR_YES_URL = "http://192.168.1.72/sns/topiclist?page=1&rtn=50&type=2&excellent=1&alt=json";

	public static final String COMMUNITY_TOPIC_YES_URL = "http://192.168.1.72/sns/topiclist?page=1&rtn=50&type=1&excellent=1&alt=json";
}

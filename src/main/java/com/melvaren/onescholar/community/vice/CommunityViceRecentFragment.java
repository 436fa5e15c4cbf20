package com.melvaren.onescholar.community.vice;

/**
 * 最新话题
 */
public class CommunityViceRecentFragment extends CommunityViceWebFragment {
	public CommunityViceRecentFragment() {
		super("/Community/TopicIndex?sort=new&r=1");
	}
}

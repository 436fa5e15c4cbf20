package com.melvaren.onescholar.community.vice;

/**
 * 我回应的话题
 */
public class CommunityViceResponseFragment extends CommunityViceWebFragment {
	public CommunityViceResponseFragment() {
		super("/Community/MyTopic?type=response&r=1");
	}
}

package com.melvaren.onescholar.community.vice;

/**
 * 我创建的话题
 */
public class CommunityViceCreateFragment extends CommunityViceWebFragment {
	public CommunityViceCreateFragment() {
		super("/Community/MyTopic?type=create&r=1");
	}
}

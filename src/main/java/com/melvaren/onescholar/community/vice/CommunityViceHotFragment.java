package com.melvaren.onescholar.community.vice;

/**
 * 最热话题
 */
public class CommunityViceHotFragment extends CommunityViceWebFragment {
	public CommunityViceHotFragment() {
		super("/Community/TopicIndex?sort=hot&r=1");
	}
}

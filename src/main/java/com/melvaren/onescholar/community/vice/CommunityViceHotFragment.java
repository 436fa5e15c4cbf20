/*
 * Web page fragment that hands IndexViceWebFragment the path for topics sorted by hotness.
 */
package com.melvaren.onescholar.community.vice;

import com.melvaren.onescholar.index.vice.fragment.IndexViceWebFragment;

/**
 * 最热话题
 */
public class CommunityViceHotFragment extends IndexViceWebFragment {
	public CommunityViceHotFragment() {
		super("/Community/TopicIndex?sort=hot&r=1");
	}
}

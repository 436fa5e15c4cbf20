/*
 * Web page fragment that hands IndexViceWebFragment the path for topics sorted newest first.
 */
package com.melvaren.onescholar.community.vice;

import com.melvaren.onescholar.index.vice.fragment.IndexViceWebFragment;

/**
 * 最新话题
 */
public class CommunityViceRecentFragment extends IndexViceWebFragment {
	public CommunityViceRecentFragment() {
		super("/Community/TopicIndex?sort=new&r=1");
	}
}

/*
 * Web page fragment that hands IndexViceWebFragment the path listing the topics the user responded
 * to.
 */
package com.melvaren.onescholar.community.vice;

import com.melvaren.onescholar.index.vice.fragment.IndexViceWebFragment;

/**
 * 我回应的话题
 */
public class CommunityViceResponseFragment extends IndexViceWebFragment {
	public CommunityViceResponseFragment() {
		super("/Community/MyTopic?type=response&r=1");
	}
}

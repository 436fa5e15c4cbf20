/*
 * Web page fragment that hands IndexViceWebFragment the path listing the topics the user created.
 */
package com.melvaren.onescholar.community.vice;

import com.melvaren.onescholar.index.vice.fragment.IndexViceWebFragment;

/**
 * 我创建的话题
 */
public class CommunityViceCreateFragment extends IndexViceWebFragment {
	public CommunityViceCreateFragment() {
		super("/Community/MyTopic?type=create&r=1");
	}
}

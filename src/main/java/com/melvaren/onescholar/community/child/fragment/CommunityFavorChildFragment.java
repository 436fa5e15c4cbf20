/*
 * Fragment with no view of its own, so the page stays blank; testposition is not stored.
 */
package com.melvaren.onescholar.community.child.fragment;

import android.support.v4.app.Fragment;

/**
 * 备注：CommunityChildActivity 的这个页码没有调用方发送，页面为空
 */
public class CommunityFavorChildFragment extends Fragment {
	public CommunityFavorChildFragment(int testposition) {
	}
}

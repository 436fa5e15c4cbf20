package com.melvaren.onescholar.community.child.fragment;

import android.support.v4.app.Fragment;

/**
 * 备注：CommunityChildActivity 只声明了这个字段，没有创建它，页面为空
 */
public class CommunityFavorChildFragment extends Fragment {
}

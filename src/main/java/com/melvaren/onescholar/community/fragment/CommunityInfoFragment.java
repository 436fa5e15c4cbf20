package com.melvaren.onescholar.community.fragment;

import android.support.v4.app.Fragment;

/**
 * 备注：只有 IndexScienceFragment 用到，而那个页面（IndexChildActivity 62）没有调用方打开，页面为空
 */
public class CommunityInfoFragment extends Fragment {
}

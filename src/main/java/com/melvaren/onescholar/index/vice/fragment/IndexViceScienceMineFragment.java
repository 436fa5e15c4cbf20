package com.melvaren.onescholar.index.vice.fragment;

import android.support.v4.app.Fragment;

/**
 * 备注：科技简报（IndexChildActivity 62，无人发送）的“我的”页，空页面
 */
public class IndexViceScienceMineFragment extends Fragment {
}

package com.melvaren.onescholar.index.fragment;

import android.support.v4.app.Fragment;

/**
 * 备注：IndexChildActivity 中无人发送的位置，空页面
 */
public class IndexSearchFargment extends Fragment {
}

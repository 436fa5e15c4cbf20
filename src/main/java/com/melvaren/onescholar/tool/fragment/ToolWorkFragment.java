package com.melvaren.onescholar.tool.fragment;

import android.support.v4.app.Fragment;

/**
 * 备注：ToolActivity 的空位，没有调用方发送这个 TOOLPOSITION。
 */
public class ToolWorkFragment extends Fragment {
}

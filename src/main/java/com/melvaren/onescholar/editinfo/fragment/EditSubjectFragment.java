package com.melvaren.onescholar.editinfo.fragment;

import android.support.v4.app.Fragment;

/**
 * 备注：EditInfoChildActivity 的空位，没有调用方发送这个 EDITCHILDPOSITION。
 */
public class EditSubjectFragment extends Fragment {
}

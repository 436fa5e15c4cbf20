package com.melvaren.onescholar;

import android.app.Activity;

/**
 * 备注：WebActivity 与 EditInfoActivity 的基类，就是普通的 Activity
 */
public class SwipeBackActivity extends Activity {
}

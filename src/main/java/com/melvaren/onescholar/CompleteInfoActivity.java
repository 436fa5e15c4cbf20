/*
 * Full-screen page that hosts MainCompleteInfoFragment, built with the arguments false, null,
 * false, in the fl_main_child_root container. Pressing back opens MainActivity and closes this
 * page, rather than simply returning to whatever page was below it.
 */
package com.melvaren.onescholar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.melvaren.onescholar.main.fragment.MainCompleteInfoFragment;

/**
 * 完善信息：显示 MainCompleteInfoFragment
 */
public class CompleteInfoActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_child_root);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_main_child_root,
						new MainCompleteInfoFragment(false, null, false))
				.commit();
	}

	/**
	 * 备注：不保存碎片状态（碎片只有带参构造方法，无法重建），与 MainChildRootActivity 相同
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

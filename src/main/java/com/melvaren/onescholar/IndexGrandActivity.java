/*
 * Shows one fragment inside the fl_index_grand frame, chosen by an int extra on the launching
 * intent. onCreate passes the first intent to onNewIntent, so a first launch and any later intent
 * take the same path. When the extra equals ALLMEDIA, any existing all-media fragment is replaced
 * by a new one built from the AUTHORTYPE extra. Any other value commits an empty transaction.
 * onResume and onPause report to StatService.
 */
package com.melvaren.onescholar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.index.grand.fragment.IndexGrandAllMediaFragment;

public class IndexGrandActivity extends FragmentActivity {

	private static final String INDEXGRANDPOSITION = "INDEXGRANDPOSITION";
	private FrameLayout fl_index_grand;
	private static final int ALLMEDIA = 90;
	private IndexGrandAllMediaFragment iGrandAllMediaFragment;

	private void initLayout() {
		fl_index_grand = (FrameLayout) findViewById(R.id.fl_index_grand);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_index_grand);
		initLayout();
		// Passes the launch intent through the same handler used for re-delivered intents, so both
		// build the fragment the same way.
		onNewIntent(getIntent());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// If the extra is missing this is -1, which reaches the default branch and adds nothing.
		int sign = intent.getIntExtra(INDEXGRANDPOSITION, -1);
		switch (sign) {
		case ALLMEDIA:// 查看所有媒体主页
			// A missing AUTHORTYPE reaches the fragment constructor as -1.
			int AUTHORTYPE = intent.getIntExtra("AUTHORTYPE", -1);
			if (iGrandAllMediaFragment == null) {
				iGrandAllMediaFragment = new IndexGrandAllMediaFragment(
						AUTHORTYPE);
				transaction.add(R.id.fl_index_grand, iGrandAllMediaFragment);
			} else {
				// Removing the old instance before adding the new one keeps a single all-media
				// fragment in the frame; without it, each intent would stack another one on top.
				transaction.remove(iGrandAllMediaFragment);
				iGrandAllMediaFragment = new IndexGrandAllMediaFragment(
						AUTHORTYPE);
				transaction.add(R.id.fl_index_grand, iGrandAllMediaFragment);
			}
			break;

		default:
			break;
		}
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}

/*
 * Shows either the add-job or the change-job fragment in fl_editinfo_grand, chosen by the
 * EDITGRANDPOSITION extra of the intent. onCreate passes its launch intent to onNewIntent, which
 * builds the fragment and commits it in one transaction.
 */
package com.melvaren.onescholar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.FrameLayout;

import com.melvaren.onescholar.editinfo.child.fragment.EditChildAddJobFragment;
import com.melvaren.onescholar.editinfo.child.fragment.EditChildChangeJobFragment;

/**
 * 
 * 三级活动
 *
 */
public class EditInfoGrandActivity extends FragmentActivity {

	private static final String EDITGRANDPOSITION = "EDITGRANDPOSITION";
	private static final int ADDJOB = 500;
	private static final int CHANGEJOB = 501;
	
	private FrameLayout fl_editinfo_grand;
	private EditChildAddJobFragment eChildAddJobFragment;
	private EditChildChangeJobFragment eChildChangeJobFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_info_grand);
		// 功能控件初始化
		fl_editinfo_grand = (FrameLayout) findViewById(R.id.fl_editinfo_grand);

		onNewIntent(getIntent());
	}

	/**
	 * Without the super call no fragment state goes into outState, so a recreated activity builds
	 * its fragment from the intent again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态，避免Fragment被系统恢复
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		int position = intent.getIntExtra(EDITGRANDPOSITION, -1);
		// Read for every intent but passed on only to the change-job fragment; a missing extra
		// gives -1.
		int jobId = intent.getIntExtra("JOBID", -1);
		switch (position) {
		case ADDJOB:
			if (eChildAddJobFragment == null) {
				eChildAddJobFragment = new EditChildAddJobFragment();
				// replace removes any fragment already in the container, so an add-job screen
				// never sits on top of a change-job one here, unlike the add calls in
				// EditInfoChildActivity.
				transaction.replace(R.id.fl_editinfo_grand, eChildAddJobFragment);
			}else{
				transaction.remove(eChildAddJobFragment);
				eChildAddJobFragment = new EditChildAddJobFragment();
				transaction.replace(R.id.fl_editinfo_grand, eChildAddJobFragment);
			}
			break;
		case CHANGEJOB:
			if (eChildChangeJobFragment == null) {
				eChildChangeJobFragment = new EditChildChangeJobFragment(jobId);
				transaction.replace(R.id.fl_editinfo_grand, eChildChangeJobFragment);
			}else{
				transaction.remove(eChildChangeJobFragment);
				eChildChangeJobFragment = new EditChildChangeJobFragment(jobId);
				transaction.replace(R.id.fl_editinfo_grand, eChildChangeJobFragment);
			}
			break;
		}
		// Codes other than 500 and 501, including the -1 default, reach this commit with an empty
		// transaction.
		transaction.commit();
	}
	
}

/*
 * Shows one profile-editing screen, chosen by an integer code in the launching intent. onCreate
 * sets up the window and layout, then hands the intent to onNewIntent. onNewIntent maps the
 * EDITCHILDPOSITION extra to a fragment type and adds a fresh instance of it to the
 * fl_edit_info_child container in one committed transaction. Each fragment type has its own field
 * holding its last instance, so a repeat request for the same code can remove that instance before
 * adding the new one. onResume and onPause report the screen's visible periods to the statistics
 * SDK.
 */
package com.melvaren.onescholar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.editinfo.fragment.EditAddressFragment;
import com.melvaren.onescholar.editinfo.fragment.EditEducationFragment;
import com.melvaren.onescholar.editinfo.fragment.EditJobFragment;
import com.melvaren.onescholar.editinfo.fragment.EditRealNameFragment;
import com.melvaren.onescholar.editinfo.fragment.EditSearchFragment;
import com.melvaren.onescholar.editinfo.fragment.EditSubjectFragment;
import com.melvaren.onescholar.editinfo.fragment.EditWorkFragment;
import com.melvaren.onescholar.index.fragment.IndexSubjectSelectFragment;

public class EditInfoChildActivity extends FragmentActivity {
	
	/**
	 * Intent extra key whose int value picks the screen; the codes below run from 400 to 407, and
	 * each one matches one case in onNewIntent.
	 */
	private static final String EDITCHILDPOSITION = "EDITCHILDPOSITION";
	private static final int REALNAME = 400;
	private static final int SUBJECT = 401;
	private static final int JOB = 402;
	private static final int EDUCATION = 403;
	private static final int SEARCH = 404;
	private static final int WORK = 405;
	private static final int ADDRESS = 406;
	private static final int SUBJECTS = 407;

	private FrameLayout fl_edit_info_child;
	private EditRealNameFragment eRealNameFragment;
	private EditSubjectFragment eSubjectFragment;
	private EditJobFragment eJobFragment;
	private EditEducationFragment eEducationFragment;
	private EditSearchFragment eSearchFragment;
	private EditWorkFragment eWorkFragment;
	private EditAddressFragment eAddressFragment;
	private IndexSubjectSelectFragment iSubjectSelectFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay
		// between super.onCreate and the layout inflation.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_info_child);

		// 功能控件初始化
		fl_edit_info_child = (FrameLayout) findViewById(R.id.fl_edit_info_child);

		// Sends the launch intent through the same path used for later intents, so the first
		// screen is built the same way as a re-delivered one.
		onNewIntent(getIntent());
	}

	/**
	 * super is not called, so the fragment manager's state is not written into outState; after a
	 * recreation, onCreate builds a new fragment from the intent instead of finding restored ones
	 * in the container.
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
		// A missing extra yields -1, which matches no case, so the transaction below commits with
		// no change.
		int position = intent.getIntExtra(EDITCHILDPOSITION, -1);
		switch (position) {
		// Example: the first code 400 adds a new EditRealNameFragment; a second 400 removes that
		// instance and adds another in the same transaction, so only one real-name fragment from
		// this field stays in the container. Fragments added earlier under other codes are not
		// removed and stay stacked beneath it.
		case REALNAME:
			if (eRealNameFragment == null) {
				eRealNameFragment = new EditRealNameFragment();
				transaction.add(R.id.fl_edit_info_child, eRealNameFragment);
			} else {
				transaction.remove(eRealNameFragment);
				eRealNameFragment = new EditRealNameFragment();
				transaction.add(R.id.fl_edit_info_child, eRealNameFragment);
			}
			break;
		case SUBJECT:
			if (eSubjectFragment == null) {
				eSubjectFragment = new EditSubjectFragment();
				transaction.add(R.id.fl_edit_info_child, eSubjectFragment);
			} else {
				transaction.remove(eSubjectFragment);
				eSubjectFragment = new EditSubjectFragment();
				transaction.add(R.id.fl_edit_info_child, eSubjectFragment);
			}
			break;
		case JOB:
			if (eJobFragment == null) {
				eJobFragment = new EditJobFragment();
				transaction.add(R.id.fl_edit_info_child, eJobFragment);
			} else {
				transaction.remove(eJobFragment);
				eJobFragment = new EditJobFragment();
				transaction.add(R.id.fl_edit_info_child, eJobFragment);
			}
			break;
		case EDUCATION:
			if (eEducationFragment == null) {
				eEducationFragment = new EditEducationFragment();
				transaction.add(R.id.fl_edit_info_child, eEducationFragment);
			} else {
				transaction.remove(eEducationFragment);
				eEducationFragment = new EditEducationFragment();
				transaction.add(R.id.fl_edit_info_child, eEducationFragment);
			}
			break;
		case SEARCH:
			if (eSearchFragment == null) {
				eSearchFragment = new EditSearchFragment();
				transaction.add(R.id.fl_edit_info_child, eSearchFragment);
			} else {
				transaction.remove(eSearchFragment);
				eSearchFragment = new EditSearchFragment();
				transaction.add(R.id.fl_edit_info_child, eSearchFragment);
			}
			break;
		case WORK:
			if (eWorkFragment == null) {
				eWorkFragment = new EditWorkFragment();
				transaction.add(R.id.fl_edit_info_child, eWorkFragment);
			} else {
				transaction.remove(eWorkFragment);
				eWorkFragment = new EditWorkFragment();
				transaction.add(R.id.fl_edit_info_child, eWorkFragment);
			}
			break;
		case ADDRESS:
			if(eAddressFragment == null){
				eAddressFragment = new EditAddressFragment();
				transaction.add(R.id.fl_edit_info_child, eAddressFragment);
			}else{
				transaction.remove(eAddressFragment);
				eAddressFragment = new EditAddressFragment();
				transaction.add(R.id.fl_edit_info_child, eAddressFragment);
			}
			break;
		// Code 407 uses the subject selection fragment from the index package rather than an
		// editinfo fragment.
		case SUBJECTS:
			if(iSubjectSelectFragment == null) {
				iSubjectSelectFragment = new IndexSubjectSelectFragment();
				transaction.add(R.id.fl_edit_info_child, iSubjectSelectFragment);
			} else {
				transaction.remove(iSubjectSelectFragment);
				iSubjectSelectFragment = new IndexSubjectSelectFragment();
				transaction.add(R.id.fl_edit_info_child, iSubjectSelectFragment);
			}
			break;
		default:
			break;
		}
		// Commit is asynchronous: the fragment change runs on a later pass of the main thread, not
		// before this method returns.
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause below, so each visible period of this activity is
		// reported to the statistics SDK.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

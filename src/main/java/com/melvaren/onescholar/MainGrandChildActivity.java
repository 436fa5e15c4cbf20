/*
 * Shows one step of a second level of the registration flow in a single frame, selected by the
 * MAINGRANDPOSITION extra. onCreate sends its launch intent through onNewIntent. For the chosen
 * position, onNewIntent removes the previous instance of that kind and adds a fresh fragment. Back
 * returns to MainActivity, and resume and pause go to Baidu statistics.
 */
package com.melvaren.onescholar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.main.child.fragment.MainGrandAddMaster;
import com.melvaren.onescholar.main.child.fragment.MainGrandEducation;
import com.melvaren.onescholar.main.child.fragment.MainGrandJob;
import com.melvaren.onescholar.main.child.fragment.MainGrandMaster;
import com.melvaren.onescholar.main.child.fragment.MainGrandOrgLogin;

/**
 * 账号注册流程
 */
public class MainGrandChildActivity extends FragmentActivity {

	private FrameLayout fl_main_grandchild_content;

	/**
	 * 导向的碎片
	 */
	private static final String MAINGRANDPOSITION = "MAINGRANDPOSITION";

	/**
	 * 机构登陆
	 */
	private static final int ORGLOGIN = 140;

	/**
	 * 博后提示
	 */
	private static final int MASTER = 141;

	/**
	 * 在职
	 */
	private static final int JOB = 142;

	/**
	 * 在读
	 */
	private static final int EDUCATION = 143;

	/**
	 * 添加博且提示
	 */
	private static final int ADDMASTER = 144;

	/**
	 * Latest instance per fragment kind, kept so a repeat request for that position can remove it
	 * before the new one is added.
	 */
	private MainGrandOrgLogin mainGrandOrgLogin;

	private MainGrandMaster mainGrandMaster;

	private MainGrandJob mainGrandJob;

	private MainGrandEducation mainGrandEducation;

	private MainGrandAddMaster mainGrandAddMaster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_grand_child);
		initLayout();
		// Runs the launch intent through the same dispatch used for re-delivered intents, after
		// the container layout is set.
		onNewIntent(getIntent());
	}

	private void initLayout() {
		fl_main_grandchild_content = (FrameLayout) findViewById(R.id.fl_main_grandchild_content);
	}

	/**
	 * Skips super and stores nothing, so fragment state is not saved with the activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Defaults to -1 when absent, which matches no case. ORGNAME and scholarname may be null;
		// they are passed only to the org-login and master fragments.
		int position = intent.getIntExtra(MAINGRANDPOSITION, -1);
		String OrgName = intent.getStringExtra("ORGNAME");
		String scholarname = intent.getStringExtra("scholarname");
		switch (position) {
		case ORGLOGIN:
			// A repeat request replaces the old instance in one transaction, so the new fragment
			// carries the latest name. Fragments of other positions remain in the container.
			if (mainGrandOrgLogin == null) {
				mainGrandOrgLogin = new MainGrandOrgLogin(OrgName);
				ft.add(R.id.fl_main_grandchild_content, mainGrandOrgLogin);
			} else {
				ft.remove(mainGrandOrgLogin);
				mainGrandOrgLogin = new MainGrandOrgLogin(OrgName);
				ft.add(R.id.fl_main_grandchild_content, mainGrandOrgLogin);
			}
			break;
		case MASTER:
			if (mainGrandMaster == null) {
				mainGrandMaster = new MainGrandMaster(scholarname);
				ft.add(R.id.fl_main_grandchild_content, mainGrandMaster);
			} else {
				ft.remove(mainGrandMaster);
				mainGrandMaster = new MainGrandMaster(scholarname);
				ft.add(R.id.fl_main_grandchild_content, mainGrandMaster);
			}
			break;
		case JOB:
			if (mainGrandJob == null) {
				mainGrandJob = new MainGrandJob();
				ft.add(R.id.fl_main_grandchild_content, mainGrandJob);
			} else {
				ft.remove(mainGrandJob);
				mainGrandJob = new MainGrandJob();
				ft.add(R.id.fl_main_grandchild_content, mainGrandJob);
			}
			break;
		case EDUCATION:
			if (mainGrandEducation == null) {
				mainGrandEducation = new MainGrandEducation();
				ft.add(R.id.fl_main_grandchild_content, mainGrandEducation);
			} else {
				ft.remove(mainGrandEducation);
				mainGrandEducation = new MainGrandEducation();
				ft.add(R.id.fl_main_grandchild_content, mainGrandEducation);
			}
			break;
		case ADDMASTER:
			if (mainGrandAddMaster == null) {
				mainGrandAddMaster = new MainGrandAddMaster();
				ft.add(R.id.fl_main_grandchild_content, mainGrandAddMaster);
			} else {
				ft.remove(mainGrandAddMaster);
				mainGrandAddMaster = new MainGrandAddMaster();
				ft.add(R.id.fl_main_grandchild_content, mainGrandAddMaster);
			}

			break;
		default:
			break;
		}

		ft.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: it starts MainActivity and finishes this activity rather than stepping
		// back through fragments.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(MainGrandChildActivity.this,
					MainActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page resume to the Baidu statistics SDK; onPause reports the matching pause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

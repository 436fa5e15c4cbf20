/*
 * Hosts one screen of the account flow at a time inside a single frame, chosen by an integer
 * position extra on the launching or re-delivered intent. onCreate inflates the layout, then
 * passes its own launch intent through onNewIntent, so the first launch and later intents share
 * one path. Each position maps to one fragment field. Showing a position replaces that field's
 * fragment with a new one built from the current extras. Back leaves the flow by starting
 * MainActivity, and resume and pause are reported to Baidu statistics.
 */
package com.melvaren.onescholar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.main.fragment.MainCompleteInfoFragment;
import com.melvaren.onescholar.main.fragment.MainDoRegisterFragment;
import com.melvaren.onescholar.main.fragment.MainForgetPwdFragment;
import com.melvaren.onescholar.main.fragment.MainLogInFragment;
import com.melvaren.onescholar.main.fragment.MainOrganizationFragment;
import com.melvaren.onescholar.main.fragment.MainRealNameFragment;
import com.melvaren.onescholar.main.fragment.MainRegisterFragment;
import com.melvaren.onescholar.main.fragment.MainScholarFragment;
import com.melvaren.onescholar.main.fragment.MainSubjectSeletc;

/**
 * 账号注册流程
 */
public class MainChildRootActivity extends FragmentActivity {

	/**
	 * Container found in initLayout; fragments are added by its resource id, not through this
	 * reference.
	 */
	private FrameLayout fl_main_child_root;

	/**
	 * 导向的碎片
	 */
	private static final String MAINPOSITION = "MAINPOSITION";

	/**
	 * 账号注册选择学科
	 */
	private static final int SUBJECT = 100;

	/**
	 * 账号注册
	 */
	private static final int REGISTER = 101;

	/**
	 * 完善信息
	 */
	private static final int COMPLETE = 102;

	/**
	 * 选择实名认证
	 */
	private static final int REALNAME = 103;

	/**
	 * 机构认证
	 */
	private static final int ORGANIZATION = 104;

	/**
	 * 忘记密码
	 */
	private static final int FORGETPWD = 105;

	/**
	 * 实名注册
	 */
	private static final int DOREGISTER = 106;

	/**
	 * 实名登陆
	 */
	private static final int LOGIN = 107;

	/**
	 * Position value for the scholar fragment; like the other codes, it is matched against the
	 * MAINPOSITION extra in onNewIntent.
	 */
	private static final int SCHOLAR = 108;


	/**
	 * 通知完善信息
	 */
	protected static final int GOTINFO = 999;

	/**
	 * One field per fragment kind. Each holds the latest instance added for that kind, so a later
	 * intent for the same position can remove it before adding a replacement.
	 */
	private MainSubjectSeletc mainSubjectFragment;

	private MainRegisterFragment mainRegisterFragment;

	private MainCompleteInfoFragment mainCompleteInfoFragment;

	private MainRealNameFragment mainRealNameFragment;

	private MainOrganizationFragment mainOrganizationFragment;

	private MainForgetPwdFragment mainForgetPwdFragment;

	private MainDoRegisterFragment mainDoRegisterFragment;

	private MainLogInFragment mainLogInFragment;

	private MainScholarFragment mainScholarFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_child_root);
		initLayout();
		// Sends the launch intent through the same dispatch as later intents. It must come after
		// setContentView so the container id exists when the transaction commits.
		onNewIntent(getIntent());
	}

	

	private void initLayout() {
		fl_main_child_root = (FrameLayout) findViewById(R.id.fl_main_child_root);
	}

	/**
	 * Writes nothing to the bundle and does not call super, so the framework's own saved state,
	 * fragment manager included, is not stored.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Log.e("TAG", "调用了 onNewIntent()");
		// A missing extra yields -1, which matches no case, so the transaction below commits with
		// no change.
		int position = intent.getIntExtra(MAINPOSITION, -1);
		// All extras are read up front. Only SUBJECT uses iscomplete, and only COMPLETE uses
		// orglogin, cinfodetail and cinfokind. Missing booleans default to false, and a missing
		// cinfodetail is null.
		boolean isOrg = intent.getBooleanExtra("orglogin", false);
		boolean isCom = intent.getBooleanExtra("iscomplete", false);
		String infoJson = intent.getStringExtra("cinfodetail");
		boolean jobOrEdu = intent.getBooleanExtra("cinfokind", false);
		switch (position) {
		case SUBJECT:
			// A first visit adds a fragment. A repeat visit removes the old instance and adds a
			// new one in the same transaction, so the new one is built with the current extras.
			// Fragments of other positions stay in the container, since only the chosen kind's
			// field is removed.
			if (mainSubjectFragment == null) {
				mainSubjectFragment = new MainSubjectSeletc(isCom);
				ft.add(R.id.fl_main_child_root, mainSubjectFragment);
			} else {
				ft.remove(mainSubjectFragment);
				mainSubjectFragment = new MainSubjectSeletc(isCom);
				ft.add(R.id.fl_main_child_root, mainSubjectFragment);
			}

			break;
		case REGISTER:
			if (mainRegisterFragment == null) {
				mainRegisterFragment = new MainRegisterFragment();
				ft.add(R.id.fl_main_child_root, mainRegisterFragment);
			} else {
				ft.remove(mainRegisterFragment);
				mainRegisterFragment = new MainRegisterFragment();
				ft.add(R.id.fl_main_child_root, mainRegisterFragment);
			}
			break;
		case COMPLETE:
			if (mainCompleteInfoFragment == null) {
				mainCompleteInfoFragment = new MainCompleteInfoFragment(isOrg,
						infoJson, jobOrEdu);
				ft.add(R.id.fl_main_child_root, mainCompleteInfoFragment);
			} else {
				ft.remove(mainCompleteInfoFragment);
				mainCompleteInfoFragment = new MainCompleteInfoFragment(isOrg,
						infoJson, jobOrEdu);
				ft.add(R.id.fl_main_child_root, mainCompleteInfoFragment);
			}
			break;
		case REALNAME:
			if (mainRealNameFragment == null) {
				mainRealNameFragment = new MainRealNameFragment();
				ft.add(R.id.fl_main_child_root, mainRealNameFragment);
			} else {
				ft.remove(mainRealNameFragment);
				mainRealNameFragment = new MainRealNameFragment();
				ft.add(R.id.fl_main_child_root, mainRealNameFragment);
			}
			break;
		case ORGANIZATION:
			if (mainOrganizationFragment == null) {
				mainOrganizationFragment = new MainOrganizationFragment();
				ft.add(R.id.fl_main_child_root, mainOrganizationFragment);
			} else {
				ft.remove(mainOrganizationFragment);
				mainOrganizationFragment = new MainOrganizationFragment();
				ft.add(R.id.fl_main_child_root, mainOrganizationFragment);
			}
			break;
		case FORGETPWD:
			if (mainForgetPwdFragment == null) {
				mainForgetPwdFragment = new MainForgetPwdFragment();
				ft.add(R.id.fl_main_child_root, mainForgetPwdFragment);
			} else {
				ft.remove(mainForgetPwdFragment);
				mainForgetPwdFragment = new MainForgetPwdFragment();
				ft.add(R.id.fl_main_child_root, mainForgetPwdFragment);
			}
			break;
		case DOREGISTER:
			if (mainDoRegisterFragment == null) {
				mainDoRegisterFragment = new MainDoRegisterFragment();
				ft.add(R.id.fl_main_child_root, mainDoRegisterFragment);
			} else {
				ft.remove(mainDoRegisterFragment);
				mainDoRegisterFragment = new MainDoRegisterFragment();
				ft.add(R.id.fl_main_child_root, mainDoRegisterFragment);
			}
			break;
		case LOGIN:
			if (mainLogInFragment == null) {
				mainLogInFragment = new MainLogInFragment();
				ft.add(R.id.fl_main_child_root, mainLogInFragment);
			} else {
				ft.remove(mainLogInFragment);
				mainLogInFragment = new MainLogInFragment();
				ft.add(R.id.fl_main_child_root, mainLogInFragment);
			}
			break;
		case SCHOLAR:
			if (mainScholarFragment == null) {
				mainScholarFragment = new MainScholarFragment();
				ft.add(R.id.fl_main_child_root, mainScholarFragment);
			} else {
				ft.remove(mainScholarFragment);
				mainScholarFragment = new MainScholarFragment();
				ft.add(R.id.fl_main_child_root, mainScholarFragment);
			}
			break;
		
		default:
			break;
		}
		ft.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: it opens MainActivity and finishes this activity instead of popping
		// fragments. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(MainChildRootActivity.this,
					MainActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause so the Baidu statistics SDK can time this page.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

/*
 * Hosts secondary screens selected by an integer code, one new fragment per request, in the
 * fl_index_child container. onCreate inflates the layout and sends the launch intent to
 * onNewIntent. onNewIntent reads the INDEXPOSITION code, pulls any extra that code needs (user
 * URL, scanner URL, meeting sign, paper return URL) and adds a new fragment instance in one
 * transaction. Each fragment type keeps its last instance in a field, so a repeated code removes
 * the old one before adding the new. The back key leaves by starting IndexActivity and finishing
 * this one, and onResume and onPause report visible periods to the statistics SDK.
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
import com.melvaren.onescholar.fragment.BookFragment;
import com.melvaren.onescholar.paper.fragment.PaperCopyFragment;
import com.melvaren.onescholar.index.fragment.IndexAgenceyFragment;
import com.melvaren.onescholar.index.fragment.IndexBookPublishFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceMyFocusFragment;
import com.melvaren.onescholar.index.fragment.IndexCooprationFragment;
import com.melvaren.onescholar.index.fragment.IndexDiscussFragment;
import com.melvaren.onescholar.index.fragment.IndexLibraryFragment;
import com.melvaren.onescholar.index.fragment.IndexMeetingFragment;
import com.melvaren.onescholar.index.fragment.IndexMyMediaFragment;
import com.melvaren.onescholar.index.fragment.IndexNoteFragment;
import com.melvaren.onescholar.index.fragment.IndexPaperChildFragment;
import com.melvaren.onescholar.index.fragment.IndexProjectEstablishFragment;
import com.melvaren.onescholar.index.fragment.IndexRecommendAndDiscussFragment;
import com.melvaren.onescholar.index.fragment.IndexScannerFragment;
import com.melvaren.onescholar.index.fragment.IndexScienceFragment;
import com.melvaren.onescholar.index.fragment.IndexSearchAssistantFragment;
import com.melvaren.onescholar.index.fragment.IndexSearchFargment;
import com.melvaren.onescholar.index.fragment.IndexSettingFragment;
import com.melvaren.onescholar.index.fragment.IndexUserCenterFragment;
import com.melvaren.onescholar.index.fragment.IndexUserInfoFragment;

public class IndexChildActivity extends FragmentActivity {

	// 正式Fragment标志
	private static final String INDEXPOSITION = "INDEXPOSITION";
	/**
	 * Codes 50 to 60 and 71 to 79 select screens in onNewIntent; 61 and 62 are matched there as
	 * bare literals. ADVICE (59) is matched by no case, so an intent carrying 59 commits an empty
	 * transaction.
	 */
	private static final int USERCENTER = 50;
	private static final int SEARCH = 51;
	private static final int MYMEDIA = 52;
	private static final int LIBRARY = 53;
	private static final int AGENCY = 54;
	private static final int USERINFO = 55;
	private static final int CONTENT = 56;
	private static final int VIPRIGHTS = 57;
	private static final int SETTING = 58;
	private static final int ADVICE = 59;//建议
	private static final int DISCUSS = 60;
	private static final int BOOK = 71;
	private static final int PAPER = 72;
	private static final int COOPRATION = 73;
	private static final int MEETING = 74;
	private static final int NOTE = 75;
	private static final int SEARCHASSISTANT = 76;
	private static final int PROJECTESTABLISH = 77;
	private static final int BOOKPUBLISH = 78;
	private static final int PAPERCHILD = 79;
	
	/**
	 * 个人中心/检索/我的媒体/我的图书馆/我的机构界面
	 */
	private IndexUserCenterFragment iUserCenterFragment = null;
	private IndexSearchFargment iSearchFargment = null;
	private IndexMyMediaFragment iMyMediaFragment = null;
	private IndexLibraryFragment iLibraryFragment = null;
	private IndexAgenceyFragment iAgenceyFragment = null;
	/**
	 * 个人信息/订阅内容/VIP权益/设置界面
	 */
	private IndexUserInfoFragment iUserInfoFragment = null;
	/**
	 * Code CONTENT (56) fills this field with an IndexViceMyFocusFragment.
	 */
	private IndexViceMyFocusFragment iContentFragment = null;
	/**
	 * Code VIPRIGHTS (57) fills this field with an IndexScannerFragment built from the SCANNERURL
	 * extra.
	 */
	private IndexScannerFragment iVipRightsFragment = null;
	private IndexSettingFragment iSettingFragment = null;

	/**
	 * 讨论
	 */
	private IndexDiscussFragment iDiscussFragment = null;
	
	/**
	 * 首页推荐与讨论
	 */
	private IndexRecommendAndDiscussFragment iRecommendAndDiscussFragment = null;
	
	/**
	 * 科技简报
	 */
	private IndexScienceFragment iScienceFragment = null;
	/**
	 * 书籍
	 */
	private BookFragment readFragment = null;
	/**
	 * 个人论文
	 */
	private PaperCopyFragment paperFragment = null;

	/**
	 * 合作
	 */
	private IndexCooprationFragment iCooprationFragment = null;
	/**
	 * 会议
	 */
	private IndexMeetingFragment iMeetingFragment = null;
	/**
	 * 笔记
	 */
	private IndexNoteFragment iNoteFragment = null;
	/**
	 * 检索助手
	 */
	private IndexSearchAssistantFragment iSearchAssistantFragment = null;
	/**
	 * 项目设立
	 */
	private IndexProjectEstablishFragment iProjectEstablishFragment = null;
	/**
	 * 书籍出版
	 */
	private IndexBookPublishFragment iBookPublishFragment = null;
	
	/**
	 * 个人论文三级活动
	 */
	private IndexPaperChildFragment iPaperChildFragment = null;
	// 界面控件
	private FrameLayout fl_index_child;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_index_child);

		initLayout();
		// Uses the same path as a re-delivered intent, so the first screen and any later one are
		// built identically.
		onNewIntent(getIntent());
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		fl_index_child = (FrameLayout) findViewById(R.id.fl_index_child);
	}

	/**
	 * With no super call, no fragment state is saved into outState; after a recreation the
	 * fragment comes only from the intent in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态，避免Fragment被系统恢复
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is not called, so getIntent() keeps returning the launch intent even after a
		// new one is delivered here.
		super.onNewIntent(intent);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The value is -1 when the extra is absent; that value and any unmatched code fall through
		// the switch and commit an empty transaction.
		int position = intent.getIntExtra(INDEXPOSITION, -1);
		// Read for every request but used only by the USERCENTER case; it is null when the intent
		// has no USER extra.
		String url = intent.getStringExtra("USER");
		switch (position) {
		// Pattern shared by every case: the first request for a code adds a new fragment; a repeat
		// removes the stored instance and adds a new one in this same transaction, so the screen
		// starts from a fresh fragment each time. Example: two intents with code 50 leave one
		// IndexUserCenterFragment from this field, built with the second intent's USER value.
		// Fragments added under other codes stay in the container beneath it.
		case USERCENTER:
			if (iUserCenterFragment == null) {
				iUserCenterFragment = new IndexUserCenterFragment(url);
				transaction.add(R.id.fl_index_child, iUserCenterFragment);
			} else {
				transaction.remove(iUserCenterFragment);
				iUserCenterFragment = new IndexUserCenterFragment(url);
				transaction.add(R.id.fl_index_child, iUserCenterFragment);
			}
			break;
		case SEARCH:
			if (iSearchFargment == null) {
				iSearchFargment = new IndexSearchFargment();
				transaction.add(R.id.fl_index_child, iSearchFargment);
			} else {
				transaction.remove(iSearchFargment);
				iSearchFargment = new IndexSearchFargment();
				transaction.add(R.id.fl_index_child, iSearchFargment);
			}
			break;
		case MYMEDIA:
			if (iMyMediaFragment == null) {
				iMyMediaFragment = new IndexMyMediaFragment();
				transaction.add(R.id.fl_index_child, iMyMediaFragment);
			} else {
				transaction.remove(iMyMediaFragment);
				iMyMediaFragment = new IndexMyMediaFragment();
				transaction.add(R.id.fl_index_child, iMyMediaFragment);
			}
			break;
		case LIBRARY:
			if (iLibraryFragment == null) {
				iLibraryFragment = new IndexLibraryFragment();
				transaction.add(R.id.fl_index_child, iLibraryFragment);
			} else {
				transaction.remove(iLibraryFragment);
				iLibraryFragment = new IndexLibraryFragment();
				transaction.add(R.id.fl_index_child, iLibraryFragment);
			}
			break;
		case AGENCY:
			if (iAgenceyFragment == null) {
				iAgenceyFragment = new IndexAgenceyFragment();
				transaction.add(R.id.fl_index_child, iAgenceyFragment);
			} else {
				transaction.remove(iAgenceyFragment);
				iAgenceyFragment = new IndexAgenceyFragment();
				transaction.add(R.id.fl_index_child, iAgenceyFragment);
			}
			break;
		case USERINFO:
			if (iUserInfoFragment == null) {
				iUserInfoFragment = new IndexUserInfoFragment();
				transaction.add(R.id.fl_index_child, iUserInfoFragment);
			} else {
				transaction.remove(iUserInfoFragment);
				iUserInfoFragment = new IndexUserInfoFragment();
				transaction.add(R.id.fl_index_child, iUserInfoFragment);
			}
			break;
		case CONTENT:
			if (iContentFragment == null) {
				iContentFragment = new IndexViceMyFocusFragment();
				transaction.add(R.id.fl_index_child, iContentFragment);
			} else {
				transaction.remove(iContentFragment);
				iContentFragment = new IndexViceMyFocusFragment();
				transaction.add(R.id.fl_index_child, iContentFragment);
			}
			break;
		case VIPRIGHTS:
			// Read only for this code; it is null if absent and is passed as-is into the new
			// scanner fragment.
			String scannerUrl = intent.getStringExtra("SCANNERURL");
			if (iVipRightsFragment == null) {
				iVipRightsFragment = new IndexScannerFragment(scannerUrl);
				transaction.add(R.id.fl_index_child, iVipRightsFragment);
			} else {
				transaction.remove(iVipRightsFragment);
				iVipRightsFragment = new IndexScannerFragment(scannerUrl);
				transaction.add(R.id.fl_index_child, iVipRightsFragment);
			}
			break;
		case SETTING:
			if (iSettingFragment == null) {
				iSettingFragment = new IndexSettingFragment();
				transaction.add(R.id.fl_index_child, iSettingFragment);
			} else {
				transaction.remove(iSettingFragment);
				iSettingFragment = new IndexSettingFragment();
				transaction.add(R.id.fl_index_child, iSettingFragment);
			}
			break;
		case DISCUSS:
			if (iDiscussFragment == null) {
				iDiscussFragment = new IndexDiscussFragment();
				transaction.add(R.id.fl_index_child, iDiscussFragment);
			} else {
				transaction.remove(iDiscussFragment);
				iDiscussFragment = new IndexDiscussFragment();
				transaction.add(R.id.fl_index_child, iDiscussFragment);
			}
			break;
		// Code 61 has no named constant; it opens the recommend-and-discuss fragment.
		case 61:
			if (iRecommendAndDiscussFragment == null) {
				iRecommendAndDiscussFragment = new IndexRecommendAndDiscussFragment();
				transaction.add(R.id.fl_index_child, iRecommendAndDiscussFragment);
			} else {
				transaction.remove(iRecommendAndDiscussFragment);
				iRecommendAndDiscussFragment = new IndexRecommendAndDiscussFragment();
				transaction.add(R.id.fl_index_child, iRecommendAndDiscussFragment);
			}
			break;
		// Code 62 has no named constant; it opens the science fragment.
		case 62:
			if (iScienceFragment == null) {
				iScienceFragment = new IndexScienceFragment();
				transaction.add(R.id.fl_index_child, iScienceFragment);
			} else {
				transaction.remove(iScienceFragment);
				iScienceFragment = new IndexScienceFragment();
				transaction.add(R.id.fl_index_child, iScienceFragment);
			}
			break;
		case BOOK:
			if (readFragment == null) {
				readFragment = new BookFragment();
				transaction.add(R.id.fl_index_child, readFragment);
			} else {
				transaction.remove(readFragment);
				readFragment = new BookFragment();
				transaction.add(R.id.fl_index_child, readFragment);
			}
			break;
		// Code 72 shows PaperCopyFragment, while code 79 below shows IndexPaperChildFragment with
		// a return URL.
		case PAPER:
			if (paperFragment == null) {
				paperFragment = new PaperCopyFragment();
				transaction.add(R.id.fl_index_child, paperFragment);
			} else {
				transaction.remove(paperFragment);
				paperFragment = new PaperCopyFragment();
				transaction.add(R.id.fl_index_child, paperFragment);
			}
			break;
		case COOPRATION:
			if (iCooprationFragment == null) {
				iCooprationFragment = new IndexCooprationFragment();
				transaction.add(R.id.fl_index_child, iCooprationFragment);
			} else {
				transaction.remove(iCooprationFragment);
				iCooprationFragment = new IndexCooprationFragment();
				transaction.add(R.id.fl_index_child, iCooprationFragment);
			}
			break;
		case MEETING:
			// Defaults to 1 when the intent has no MEETINGSIGN extra; the value goes into the
			// meeting fragment's constructor on both branches.
			int meetSign = intent.getIntExtra("MEETINGSIGN", 1);
			if (iMeetingFragment == null) {
				iMeetingFragment = new IndexMeetingFragment(meetSign);
				transaction.add(R.id.fl_index_child, iMeetingFragment);
			} else {
				transaction.remove(iMeetingFragment);
				iMeetingFragment = new IndexMeetingFragment(meetSign);
				transaction.add(R.id.fl_index_child, iMeetingFragment);
			}
			break;
		case NOTE:
			if (iNoteFragment == null) {
				iNoteFragment = new IndexNoteFragment();
				transaction.add(R.id.fl_index_child, iNoteFragment);
			} else {
				transaction.remove(iNoteFragment);
				iNoteFragment = new IndexNoteFragment();
				transaction.add(R.id.fl_index_child, iNoteFragment);
			}
			break;
		case SEARCHASSISTANT:
			if (iSearchAssistantFragment == null) {
				iSearchAssistantFragment = new IndexSearchAssistantFragment();
				transaction.add(R.id.fl_index_child, iSearchAssistantFragment);
			} else {
				transaction.remove(iSearchAssistantFragment);
				iSearchAssistantFragment = new IndexSearchAssistantFragment();
				transaction.add(R.id.fl_index_child, iSearchAssistantFragment);
			}
			break;
		case PROJECTESTABLISH:
			if (iProjectEstablishFragment == null) {
				iProjectEstablishFragment = new IndexProjectEstablishFragment();
				transaction.add(R.id.fl_index_child, iProjectEstablishFragment);
			} else {
				transaction.remove(iProjectEstablishFragment);
				iProjectEstablishFragment = new IndexProjectEstablishFragment();
				transaction.add(R.id.fl_index_child, iProjectEstablishFragment);
			}
			break;
		case BOOKPUBLISH:
			if(iBookPublishFragment == null) {
				iBookPublishFragment = new IndexBookPublishFragment();
				transaction.add(R.id.fl_index_child, iBookPublishFragment);
			} else {
				transaction.remove(iBookPublishFragment);
				iBookPublishFragment = new IndexBookPublishFragment();
				transaction.add(R.id.fl_index_child, iBookPublishFragment);
			}
			break;
		case PAPERCHILD:
			// Null when absent; a repeat request rebuilds the fragment with the new intent's URL
			// rather than keeping the old one.
			String rtnUrl = intent.getStringExtra("PAPERCHILDRTNURL");
			if (iPaperChildFragment == null) {
				iPaperChildFragment = new IndexPaperChildFragment(rtnUrl);
				transaction.add(R.id.fl_index_child, iPaperChildFragment);
			} else {
				transaction.remove(iPaperChildFragment);
				iPaperChildFragment = new IndexPaperChildFragment(rtnUrl);
				transaction.add(R.id.fl_index_child, iPaperChildFragment);
			}
			break;
		}
		// Commit is asynchronous, so the fragment appears on a later main-thread pass rather than
		// before this method returns.
		transaction.commit();
	}

	/**
	 * 回退键：返回首页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not return to an earlier fragment here: it starts IndexActivity and finishes
		// this activity, and the fragments added above go away with it. Returning true marks the
		// event as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, IndexActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		// Back is consumed above; every other key goes to the default handling.
		return super.onKeyDown(keyCode, event);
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

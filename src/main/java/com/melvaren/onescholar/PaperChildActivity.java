/*
 * Hosts one paper sub-page in a single frame, chosen by the PAPERPOSITION extra of the launching
 * or re-delivered intent. The copy, special and digital pages receive the TESTPOSITION value, and
 * the PAPERCHILD page receives a return URL. Each page kind keeps its latest fragment in a field,
 * which is replaced on repeat requests. Resume and pause are reported to Baidu statistics.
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
import com.melvaren.onescholar.index.fragment.IndexPaperChildFragment;
import com.melvaren.onescholar.paper.child.fragment.PaperCopyChildFragment;
import com.melvaren.onescholar.paper.child.fragment.PaperDegitalChildFragment;
import com.melvaren.onescholar.paper.child.fragment.PaperSpecialChildFragment;

/**
 * 论文模块子页面
 */
public class PaperChildActivity extends FragmentActivity {

	private FrameLayout fl_paper_child;

	/**
	 * 跟换碎片的标识
	 */
	private static final String PAPERPOSITION = "PAPERPOSITION";


	/**
	 * 复印
	 */
	private static final int COPY = 20;

	/**
	 * 装订
	 */
	private static final int SPECIAL = 21;

	/**
	 * 数据库
	 */
	private static final int DEGITAL = 22;



	/**
	 * 机构的reutl变化时，通知papaer部分！
	 */
	private static final int PAPERCHILD = 79;

	private PaperCopyChildFragment paperCopyChildFragment = null;

	private PaperSpecialChildFragment paperSpecialChildFragment = null;

	private PaperDegitalChildFragment paperDegitalChildFragment = null;

	private IndexPaperChildFragment iPaperChildFragment = null;

	/**
	 * Extra key whose int value is passed to the copy, special and digital fragments; -2 is used
	 * when it is absent.
	 */
	private static final String TESTPOSITION = "TESTPOSITION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_paper_child);
		initLayout();
		// Uses the same dispatch for the launch intent as for later ones, once the container
		// layout is in place.
		onNewIntent(getIntent());
	}



	private void initLayout() {
		fl_paper_child = (FrameLayout) findViewById(R.id.fl_paper_child);
	}

	/**
	 * Saves nothing and skips super, so fragment state is not kept with the activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Is -1 when PAPERPOSITION is absent, which falls to default and commits an empty
		// transaction.
		int position = intent.getIntExtra(PAPERPOSITION, -1);
		int sign = intent.getIntExtra(TESTPOSITION, -2);
		switch (position) {
		case COPY:
			// On a repeat request, the old fragment of this kind is removed and a new one built
			// with the current sign is added, in the same transaction.
			if (paperCopyChildFragment == null) {
				paperCopyChildFragment = new PaperCopyChildFragment(sign);
				ft.add(R.id.fl_paper_child, paperCopyChildFragment);
			} else {
				ft.remove(paperCopyChildFragment);
				paperCopyChildFragment = new PaperCopyChildFragment(sign);
				ft.add(R.id.fl_paper_child, paperCopyChildFragment);
			}
			break;
		case SPECIAL:
			if (paperSpecialChildFragment == null) {
				paperSpecialChildFragment = new PaperSpecialChildFragment(sign);
				ft.add(R.id.fl_paper_child, paperSpecialChildFragment);
			} else {
				ft.remove(paperSpecialChildFragment);
				paperSpecialChildFragment = new PaperSpecialChildFragment(sign);
				ft.add(R.id.fl_paper_child, paperSpecialChildFragment);
			}
			break;
		case DEGITAL:
			if (paperDegitalChildFragment == null) {
				paperDegitalChildFragment = new PaperDegitalChildFragment(sign);
				ft.add(R.id.fl_paper_child, paperDegitalChildFragment);
			} else {
				ft.remove(paperDegitalChildFragment);
				paperDegitalChildFragment = new PaperDegitalChildFragment(sign);
				ft.add(R.id.fl_paper_child, paperDegitalChildFragment);
			}
			break;
		case PAPERCHILD:// 机构认证成功后,启动此碎片
			// Read only for this case; null when the extra is absent.
			String rtnUrl = intent.getStringExtra("PAPERCHILDRTNURL");
			if (iPaperChildFragment == null) {
				iPaperChildFragment = new IndexPaperChildFragment(rtnUrl);
				ft.add(R.id.fl_paper_child, iPaperChildFragment);
			} else {
				ft.remove(iPaperChildFragment);
				iPaperChildFragment = new IndexPaperChildFragment(rtnUrl);
				ft.add(R.id.fl_paper_child, iPaperChildFragment);
			}
			break;
		default:
			break;
		}
		ft.commit();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause for Baidu page statistics.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

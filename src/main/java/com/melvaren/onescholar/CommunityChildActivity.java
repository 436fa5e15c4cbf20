/*
 * Hosts one of six community fragments in a single frame, chosen by the COMMUNITYPOSITION extra of
 * each intent. onCreate looks up the frame and passes the launching intent to onNewIntent, which
 * also handles later intents. The TESTPOSITION, NID and CODE extras are passed to the chosen
 * fragment's constructor. onResume and onPause report the page to StatService, and
 * onSaveInstanceState is overridden to store nothing.
 */
package com.melvaren.onescholar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.community.child.fragment.CommunityEliteChildFragment;
import com.melvaren.onescholar.community.child.fragment.CommunityFavorChildFragment;
import com.melvaren.onescholar.community.child.fragment.CommunityInfoChildFragment;
import com.melvaren.onescholar.community.child.fragment.CommunitySearchChildFragment;
import com.melvaren.onescholar.community.child.fragment.CommunityTeamChildFragment;
import com.melvaren.onescholar.community.child.fragment.CommunityTopicChildFragment;

/**
 * 社区
 */
public class CommunityChildActivity extends FragmentActivity {
	private static final String COMMUNITYPOSITION = "COMMUNITYPOSITION";
	private static final String TESTPOSITION = "TESTPOSITION";
	/**
	 * The values 0x1e to 0x23 name the fragment to show; any other COMMUNITYPOSITION, including
	 * the -1 default, leaves the frame unchanged.
	 */
	private static final int ELITE = 0x1e;
	private static final int INFO = 0x1f;
	private static final int TOPIC = 0x20;
	private static final int FAVOR = 0x21;
	private static final int SEARCH = 0x22;
	private static final int TEAM = 0x23;
	private FrameLayout fl_community_child;
	/**
	 * Each field holds the fragment last added for its position, so a repeated request can remove
	 * it before adding a replacement.
	 */
	private CommunityEliteChildFragment cEliteChildFragment = null;
	private CommunityInfoChildFragment cInfoChildFragment = null;
	private CommunityTopicChildFragment cTopicChildFragment = null;
	private CommunityFavorChildFragment cFavorChildFragment = null;
	private CommunitySearchChildFragment cSearchChildFragment = null;
	private CommunityTeamChildFragment cTeamChildFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_community_child);
		initLayout();
		onNewIntent(getIntent());
	}

	private void initLayout() {
		fl_community_child = (FrameLayout) findViewById(R.id.fl_community_child);
	}

	@SuppressLint("CommitTransaction")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// TESTPOSITION defaults to -2 when absent and goes to every fragment except the info one,
		// which gets NID and CODE instead; those two are null when their extras are missing.
		int position = intent.getIntExtra(COMMUNITYPOSITION, -1);
		int testposition = intent.getIntExtra(TESTPOSITION, -2);
		String nid = intent.getStringExtra("NID");
		String code = intent.getStringExtra("CODE");
		switch (position) {
		// Example: two intents with position ELITE leave one elite fragment in the frame, and the
		// second one is built with the newer testposition. A later intent for TOPIC adds the topic
		// fragment without removing the elite one.
		case ELITE:
			if (cEliteChildFragment == null) {
				cEliteChildFragment = new CommunityEliteChildFragment(
						testposition);
				ft.add(R.id.fl_community_child, cEliteChildFragment);
			} else {
				ft.remove(cEliteChildFragment);
				cEliteChildFragment = new CommunityEliteChildFragment(
						testposition);
				ft.add(R.id.fl_community_child, cEliteChildFragment);
			}
			break;
		case TOPIC:
			if (cTopicChildFragment == null) {
				cTopicChildFragment = new CommunityTopicChildFragment(
						testposition);
				ft.add(R.id.fl_community_child, cTopicChildFragment);
			} else {
				ft.remove(cTopicChildFragment);
				cTopicChildFragment = new CommunityTopicChildFragment(
						testposition);
				ft.add(R.id.fl_community_child, cTopicChildFragment);
			}
			break;
		case FAVOR:
			if (cFavorChildFragment == null) {
				cFavorChildFragment = new CommunityFavorChildFragment(
						testposition);
				ft.add(R.id.fl_community_child, cFavorChildFragment);
			} else {
				ft.remove(cFavorChildFragment);
				cFavorChildFragment = new CommunityFavorChildFragment(
						testposition);
				ft.add(R.id.fl_community_child, cFavorChildFragment);
			}
			break;
		case INFO:
			if (cInfoChildFragment == null) {
				cInfoChildFragment = new CommunityInfoChildFragment(nid, code);
				ft.add(R.id.fl_community_child, cInfoChildFragment);
			} else {
				ft.remove(cInfoChildFragment);
				cInfoChildFragment = new CommunityInfoChildFragment(nid, code);
				ft.add(R.id.fl_community_child, cInfoChildFragment);
			}
			break;
		case SEARCH:
			if (cSearchChildFragment == null) {
				cSearchChildFragment = new CommunitySearchChildFragment(
						testposition);
				ft.add(R.id.fl_community_child, cSearchChildFragment);
			} else {
				ft.remove(cSearchChildFragment);
				cSearchChildFragment = new CommunitySearchChildFragment(
						testposition);
				ft.add(R.id.fl_community_child, cSearchChildFragment);
			}
			break;
		case TEAM:
			if (cTeamChildFragment == null) {
				cTeamChildFragment = new CommunityTeamChildFragment(testposition);
				ft.add(R.id.fl_community_child, cTeamChildFragment);
			} else {
				ft.remove(cTeamChildFragment);
				cTeamChildFragment = new CommunityTeamChildFragment(testposition);
				ft.add(R.id.fl_community_child, cTeamChildFragment);
			}
			break;
		default:
			break;
		}
		// Commits on every path, as an empty transaction when no case matched.
		ft.commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不要保存fragment
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each report here is paired with the StatService.onPause call below, marking the span
		// during which the page is in the foreground.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

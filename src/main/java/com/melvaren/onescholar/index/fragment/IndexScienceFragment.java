/*
 * Shows a two-tab pager: page 0 holds IndexViceScienceMineFragment and page 1 holds
 * CommunityInfoFragment. A radio group is kept in step with the pager both ways. The search button
 * builds a web app-login URL from the stored MID and LOGID that returns to the academic search
 * page, and opens it in WebActivity. The back button only finishes the host activity.
 */
package com.melvaren.onescholar.index.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.community.fragment.CommunityInfoFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceScienceMineFragment;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IndexScienceFragment extends Fragment implements View.OnClickListener {

	private View view;
	private Context context;
	private ImageView iv_index_science_back, iv_index_science_search;
	private RadioGroup rg_fm_index_science;
	private ViewPager vp_fm_index_science_content;
	private MyPagerAdapter myPagerAdapter;
	/**
	 * Stored login values, with defaults "" and -1; they are used only to build the search URL in
	 * onClick.
	 */
	private String logId = SpUtils.getInstance(context).getValue("LOGID", "");
	private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: initLayout finds the views, initEventThing attaches clicks to them, and
		// initData creates the adapter before setAdapter.
		view = View.inflate(context, R.layout.childview_index_index_science,
				null);
		initLayout();
		initEventThing();
		initData();
		vp_fm_index_science_content.setAdapter(myPagerAdapter);
		rg_fm_index_science.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		// The default check below selects rb_fm_index_science_copy, which maps to page 1, so the
		// screen opens on CommunityInfoFragment and not on page 0.
		vp_fm_index_science_content.setOnPageChangeListener(new MyOnPageChangeListener());
		// 设置默认选中的标题
		rg_fm_index_science.check(R.id.rb_fm_index_science_copy);
		return view;
	}

	private void initData() {
		myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
	}

	private void initEventThing() {
		iv_index_science_back.setOnClickListener(this);
		iv_index_science_search.setOnClickListener(this);
	}

	private void initLayout() {
		iv_index_science_back = (ImageView) view
				.findViewById(R.id.iv_index_science_back);
		iv_index_science_search = (ImageView) view
				.findViewById(R.id.iv_index_science_search);
		rg_fm_index_science = (RadioGroup) view
				.findViewById(R.id.rg_fm_index_science);
		vp_fm_index_science_content = (ViewPager) view
				.findViewById(R.id.vp_fm_index_science_content);
	}

	class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The mine button maps to page 0 and the copy button to page 1; any other id leaves
			// the pager where it is.
			switch (checkedId) {
			case R.id.rb_fm_index_science_mine:
				vp_fm_index_science_content.setCurrentItem(0);
				break;
			case R.id.rb_fm_index_science_copy:
				vp_fm_index_science_content.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Positions pass through unchanged, because setChildView here is 0-based. Checking the
			// button that is already checked does not fire onCheckedChanged again, so the sync
			// stops.
			switch (position) {
			case 0:
				setChildView(0);
				break;
			case 1:
				setChildView(1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Takes 0-based pager positions 0 and 1; any other value changes nothing.
	 */
	public void setChildView(int position) {
		switch (position) {
		case 0:
			rg_fm_index_science.check(R.id.rb_fm_index_science_mine);
			break;
		case 1:
			rg_fm_index_science.check(R.id.rb_fm_index_science_copy);
			break;
		default:
			break;
		}
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Must match the two pages built in getItem and the two radio buttons handled above.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {

			// getItem runs only when the adapter has no fragment yet for that position. With a
			// count of 2, the default branch is not reached.
			Fragment fragment;
			switch (position) {
			case 0:
				fragment = new IndexViceScienceMineFragment();
				break;
			case 1:
				fragment = new CommunityInfoFragment();
				break;
			default:
				fragment = new CommunityInfoFragment();
				break;
			}
			return fragment;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back only finishes the host activity; unlike the scanner page, it does not start
		// IndexActivity.
		case R.id.iv_index_science_back:// 左边返回
			getActivity().finish();
			break;
		case R.id.iv_index_science_search:// 右边搜索
			// The URL is rebuilt on each tap. The return path "/Academic/AcademicSearchV4?r=1" is
			// encoded to "%2FAcademic%2FAcademicSearchV4%3Fr%3D1" so that it stays one query
			// value. If encoding throws, the text "null" is appended instead.
			Intent wIn = new Intent(context, WebActivity.class);
			String EncodeUrl = null;
			try {
				EncodeUrl = URLEncoder.encode(
						"/Academic/AcademicSearchV4?r=1", "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid="
					+ mid + "&loginwxid=" + logId + "&rtnurl=" + EncodeUrl;
			// WebActivity receives the address under the "URL" extra, the same key the recommend
			// fragment uses.
			wIn.putExtra("URL", path);
			context.startActivity(wIn);

			break;
		default:
			break;
		}
	}
    /**
     * StatService resume and pause calls are paired so the statistics service can time this page.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}

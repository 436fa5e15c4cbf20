/*
 * Shows two child pages in a ViewPager kept in step with a two-button RadioGroup, and adds back
 * and search buttons. onCreateView binds the views and click listeners and builds the pager
 * adapter. It then attaches both sync listeners and checks the "copy" button, so page 1 is shown
 * first. Checking a button moves the pager, and swiping the pager checks the matching button. The
 * loop stops because RadioGroup does not fire its listener again for an id that is already
 * checked. The search button opens WebActivity at an app-login URL that returns to the meeting
 * search page.
 */
package com.melvaren.onescholar.index.fragment;

import android.annotation.SuppressLint;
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
import com.melvaren.onescholar.index.vice.fragment.IndexViceProjectEstablishFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceProjectEstablishMineFragment;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 项目建立
 */
@SuppressLint("ValidFragment")
public class IndexProjectEstablishFragment extends Fragment implements View.OnClickListener {

	private Context context;
	private View view;

	private ImageView iv_index_project_establish_back;
	private ImageView iv_index_project_establish_search;
	private RadioGroup rg_fm_index_project_establish;
	private ViewPager vp_fm_index_project_establish_content;
	
	private MyPagerAdapter myPagerAdapter;
	/**
	 * The log id and member id, with defaults "" and -1, are used only to build the search
	 * button's login URL.
	 */
	private String logId=SpUtils.getInstance(context).getValue("LOGID", "");
	private int mid=SpUtils.getInstance(getActivity()).getValue("MID", -1);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached so that onCreateView can inflate the layout and onClick can build the intent.
		context=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//加载子页面布局
		view = View.inflate(context, R.layout.childview_index_index_project_establish, null);
		//初始化控件
		initLayout();
		//初始化事件
		initEventThing();
		//初始化数据
		initData();
		
		//为viewpage设置适配器
		vp_fm_index_project_establish_content.setAdapter(myPagerAdapter);
		rg_fm_index_project_establish.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		vp_fm_index_project_establish_content.setOnPageChangeListener(new MyOnPageChangeListener());
		//加载默认数据
		rg_fm_index_project_establish.check(R.id.rb_fm_index_project_establish_copy);
		return view;
	}


	private void initData() {
		// The child fragment manager makes the two pages belong to this fragment and not to the
		// host activity.
		myPagerAdapter=new MyPagerAdapter(getChildFragmentManager());
		
	}

	private void initEventThing() {
		iv_index_project_establish_back.setOnClickListener(this);
		iv_index_project_establish_search.setOnClickListener(this);
	}

	//初始化控件
	private void initLayout() {
		iv_index_project_establish_back = (ImageView) view.findViewById(R.id.iv_index_project_establish_back);
		iv_index_project_establish_search = (ImageView) view.findViewById(R.id.iv_index_project_establish_search);
		rg_fm_index_project_establish = (RadioGroup) view.findViewById(R.id.rg_fm_index_project_establish);
		vp_fm_index_project_establish_content = (ViewPager) view.findViewById(R.id.vp_fm_index_project_establish_content);
	}
	
	/**
	 * Maps a page index to its button: 0 to "mine" and 1 to "copy"; any other index is ignored.
	 */
	public void setChildView(int index) {
		switch (index) {
		case 0:
			rg_fm_index_project_establish.check(R.id.rb_fm_index_project_establish_mine);
			break;
		case 1:
			rg_fm_index_project_establish.check(R.id.rb_fm_index_project_establish_copy);
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_index_project_establish_back:
			getActivity().finish();
			break;
		case R.id.iv_index_project_establish_search:
			Intent wIn=new Intent(context,WebActivity.class);
			String EncodeUrl = null;
			try {
				// Encodes the return path so its "?" and "=" stay inside the rtnurl parameter:
				// "/meeting/SearchMeeting?r=1" becomes "%2Fmeeting%2FSearchMeeting%3Fr%3D1".
				EncodeUrl = URLEncoder.encode("/meeting/SearchMeeting?r=1", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String path=OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+EncodeUrl;
			wIn.putExtra("URL", path);
			context.startActivity(wIn);
			break;
		}
	}
	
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
	
	//适配器
	class MyPagerAdapter extends FragmentPagerAdapter{
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Two pages, one for each radio button.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			
			Fragment fragment = null;
			switch (position) {
			case 0://加载我的小页面
				fragment = new IndexViceProjectEstablishMineFragment();
				break;
			case 1:
				fragment = new IndexViceProjectEstablishFragment();
				break;
			// With getCount fixed at 2, positions above 1 are not requested.
			default:
				fragment = new IndexViceProjectEstablishFragment();
				break;
			}
			return fragment;
		}
		
	}
	
	//联动的时候，改变RadioButton的点击
	//滑动的方法,点击的时候重新关联
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Selecting a page checks its button, and that check calls setCurrentItem with the
			// same page, so no further page change follows.
			switch (arg0) {//当当前新的页面被选中时，更改radioButton
			case 0:
				setChildView(0);
				break;
			case 1:
				setChildView(1);
				break;
			}
		}
		
	}
	//点击的时候重新关联
	class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {

			// Button ids map to pager positions in the same order setChildView uses: "mine" is 0
			// and "copy" is 1.
			case R.id.rb_fm_index_project_establish_mine://当点击我的时，加载我的页面
				vp_fm_index_project_establish_content.setCurrentItem(0);
				break;
			case R.id.rb_fm_index_project_establish_copy://当点击第二项时，加载第二个页面
				vp_fm_index_project_establish_content.setCurrentItem(1);
				break;
			}
		}
		
	}
}

/*
 * Hosts the community section: a ViewPager of three child pages (elite, topic, comment/search)
 * kept in step with a three-button RadioGroup, and a search icon that opens the site's group and
 * topic search in WebActivity through the login endpoint. onCreateView inflates the layout, finds
 * the views, wires the click and builds the adapter. It then attaches both listeners and checks
 * the topic button, so the section opens on page 1. Each control updates the other, and the stored
 * logId and mid go into the search link. Page visits are reported to the stats service on resume
 * and pause.
 */
package com.melvaren.onescholar.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.community.fragment.CommunityEliteFragment;
import com.melvaren.onescholar.community.fragment.CommunitySearchFragment;
import com.melvaren.onescholar.community.fragment.CommunityTopicFragment;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommunityFragment extends Fragment implements View.OnClickListener{
    private View view;//主view
    private MyPagerAdapter myPagerAdapter;
    private ImageView iv_fm_index_community_search;
    private RadioGroup rg_fm_index_community;
    private ViewPager vp_fm_index_community_content;
    private Context context;
    /**
     * Read once when the instance is constructed, with an empty string as the default, so this
     * fragment keeps the value it saw then.
     */
    private String logId = SpUtils.getInstance(context).getValue("LOGID", "");
    /**
     * Read alongside logId, with -1 as the default when no MID is stored.
     */
    private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);

    private static final String COMMUNITYPOSITION = "COMMUNITYPOSITION";
    private static final String TESTPOSITION = "TESTPOSITION";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with the activity context from onCreate and no parent; the fragment manager
        // attaches the returned view.
        view = View.inflate(context, R.layout.fragment_index_community,null);
        // initLayout must precede initOnClick and setAdapter, which read the view fields it fills
        // in.
        initLayout();
        initOnClick();
        initData();
        vp_fm_index_community_content.setAdapter(myPagerAdapter);
        Log.e("TAG","vp内容已经装在");
        // Attached after setAdapter and before check, so the initial check reaches a pager that
        // already has its pages.
        rg_fm_index_community.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        vp_fm_index_community_content.setOnPageChangeListener(new MyOnPageChangeListener());
        // Because the listener is already in place, this check fires onCheckedChanged and moves
        // the pager from index 0 to index 1.
        rg_fm_index_community.check(R.id.rb_fm_index_community_topic);
        return view;
    }

    private void initData() {
        // Child fragment manager, so the three pages live and die with this fragment.
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
    }

    private void initOnClick() {
        iv_fm_index_community_search.setOnClickListener(this);
    }

    private void initLayout() {
        rg_fm_index_community = (RadioGroup) view.findViewById(R.id.rg_fm_index_community);
        vp_fm_index_community_content = (ViewPager) view.findViewById(R.id.vp_fm_index_community_content);
        iv_fm_index_community_search = (ImageView) view.findViewById(R.id.iv_fm_index_community_search);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_fm_index_community_search:
                Intent wIn = new Intent(context, WebActivity.class);
                String EncodeUrl = null;
                try {
                    // Encoding makes the return path one query value:
                    // /Community/GroupAndTopicSearchV4?r=1 becomes
                    // %2FCommunity%2FGroupAndTopicSearchV4%3Fr%3D1.
                    EncodeUrl = URLEncoder.encode("/Community/GroupAndTopicSearchV4?r=1", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always available in Java, so this is not expected to run; if it
                    // did, rtnurl would be the text null.
                    e.printStackTrace();
                }
                // With mid 5 and logId abc this yields WEBOFFICIAL followed by
                // /Home/applogin?loginmid=5&loginwxid=abc&rtnurl= and the encoded path; the web
                // side logs in with the two ids and then opens the path.
                String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + EncodeUrl;
                wIn.putExtra("URL",path);
                context.startActivity(wIn);
                break;
        }

    }

    /**
     * Maps the buttons to pager indexes: elite 0, topic 1, comment 2; any other id leaves the
     * pager alone.
     */
    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            switch (checkedId){
                case R.id.rb_fm_index_community_elite:
                    vp_fm_index_community_content.setCurrentItem(0);
                    break;
                case R.id.rb_fm_index_community_topic:
                    vp_fm_index_community_content.setCurrentItem(1);
                    break;
                case R.id.rb_fm_index_community_comment:
                    vp_fm_index_community_content.setCurrentItem(2);
                    break;
            }
        }
    }

    /**
     * getItem is called only for a position with no fragment in the child fragment manager yet;
     * after that the same instance is reused.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position){
                case 0:
                    fragment = new CommunityEliteFragment();
                    break;
                case 1:
                    fragment = new CommunityTopicFragment();
                    break;
                case 2:
                    fragment = new CommunitySearchFragment();
                    break;
                // Positions outside 0..2 return the elite page rather than null; getCount of 3
                // keeps the pager from asking for them.
                default:
                    fragment = new CommunityEliteFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Shifts the zero-based page index to the one-based tab setChildView expects; for
            // example, page 2 becomes tab 3, which checks the comment button.
            switch (position){
                case 0:
                    setChildView(1);
                    break;
                case 1:
                    setChildView(2);
                    break;
                case 2:
                    setChildView(3);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * The check here re-enters onCheckedChanged, which targets the page already showing, and
         * RadioGroup skips a check of the id already checked, so swipes and taps do not loop.
         */
        private void setChildView(int tab){
            switch (tab){
                case 1:
                    vp_fm_index_community_content.setCurrentItem(0);
                    rg_fm_index_community.check(R.id.rb_fm_index_community_elite);
                    break;
                case 2:
                    vp_fm_index_community_content.setCurrentItem(1);
                    rg_fm_index_community.check(R.id.rb_fm_index_community_topic);
                    break;
                case 3:
                    vp_fm_index_community_content.setCurrentItem(2);
                    rg_fm_index_community.check(R.id.rb_fm_index_community_comment);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a page visit in the stats service that onPause ends; the two calls must stay
        // paired.
        StatService.onResume(this); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}

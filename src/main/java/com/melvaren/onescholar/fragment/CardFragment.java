/*
 * Hosts the card section: a ViewPager of two child pages kept in step with a two-button
 * RadioGroup, and a search icon that opens the site in WebActivity through its login endpoint.
 * onCreateView inflates the layout, finds the views, wires the click and builds the adapter. It
 * then attaches the listeners and checks the elite button, so page 0 shows first. The stored
 * values logId and mid are read through SpUtils and sent with the search link so the web page can
 * log the user in. Page visits go to the stats service in onResume and onPause.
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
import com.melvaren.onescholar.card.fragment.CardEditCardFragment;
import com.melvaren.onescholar.card.fragment.CardScholarCardFragment;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CardFragment extends Fragment implements View.OnClickListener{
    private View view;//主view
    private Context context;
    private MyPagerAdapter myPagerAdapter;
    private RadioGroup rg_fm_index_card;
    private ViewPager vp_fm_index_card_content;
    private ImageView iv_fm_index_card_search;
    /**
     * Read once when the instance is constructed, with an empty string as the default; later
     * changes to the stored value are not seen by this instance.
     */
    private String logId = SpUtils.getInstance(context).getValue("LOGID", "");
    /**
     * Read at the same time as logId, with -1 as the default.
     */
    private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(context, R.layout.fragment_index_card,null);
        // View lookup must come before initOnClick and setAdapter, which use the fields it sets.
        initLayout();
        initOnClick();
        initData();
        vp_fm_index_card_content.setAdapter(myPagerAdapter);
        Log.e("TAG","vp内容已经装在");
        // The listener is attached after the adapter and before the check, so the initial check
        // can drive the pager.
        rg_fm_index_card.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        vp_fm_index_card_content.setOnPageChangeListener(new MyOnPageChangeListener());
        // Checking elite fires onCheckedChanged, which moves the pager to index 0, the page it
        // already starts on.
        rg_fm_index_card.check(R.id.rb_fm_index_card_elite);
        return view;
    }

    private void initData() {
        // Child fragment manager, so the pages are owned by this fragment rather than by the
        // activity.
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
    }

    private void initOnClick() {
        iv_fm_index_card_search.setOnClickListener(this);
    }

    private void initLayout() {
        rg_fm_index_card = (RadioGroup) view.findViewById(R.id.rg_fm_index_card);
        vp_fm_index_card_content = (ViewPager) view.findViewById(R.id.vp_fm_index_card_content);
        iv_fm_index_card_search = (ImageView) view.findViewById(R.id.iv_fm_index_card_search);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_fm_index_card_search:
                Intent wIn = new Intent(context, WebActivity.class);
                String EncodeUrl = null;
                try {
                    // Encodes the return path so it travels as a single rtnurl value; for example,
                    // /membercard/searchcard?r=1 becomes %2Fmembercard%2Fsearchcard%3Fr%3D1, and
                    // its ? and = no longer split the outer query.
                    EncodeUrl = URLEncoder.encode("/membercard/searchcard?r=1", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this branch is not expected to
                    // run; if it did, EncodeUrl would stay null and the link would carry the text
                    // null as rtnurl.
                    e.printStackTrace();
                }
                // With mid 5 and logId abc this gives WEBOFFICIAL followed by
                // /Home/applogin?loginmid=5&loginwxid=abc&rtnurl=%2Fmembercard%2Fsearchcard%3Fr%3D1;
                // with nothing stored it sends loginmid=-1 and an empty loginwxid.
                String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + EncodeUrl;
                wIn.putExtra("URL",path);
                context.startActivity(wIn);
                break;
        }

    }

    /**
     * Maps the elite button to page 0 and the topic button to page 1; any other id is ignored.
     */
    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            switch (checkedId){
                case R.id.rb_fm_index_card_elite:
                    vp_fm_index_card_content.setCurrentItem(0);
                    break;
                case R.id.rb_fm_index_card_topic:
                    vp_fm_index_card_content.setCurrentItem(1);
                    break;
            }
        }
    }

    /**
     * getItem runs only when the child fragment manager has no fragment for that position yet, so
     * each page is built once.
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
                    fragment = new CardScholarCardFragment();
                    break;
                case 1:
                    fragment = new CardEditCardFragment();
                    break;
                // Unreachable while getCount is 2; it returns the elite page instead of null.
                default:
                    fragment = new CardScholarCardFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Turns the zero-based page index into the one-based tab number setChildView takes, so
            // page 1 becomes tab 2, the topic button.
            switch (position){
                case 0:
                    setChildView(1);
                    break;
                case 1:
                    setChildView(2);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Re-checking the already checked button does nothing in RadioGroup, and the page is
         * already current, so the check and page listeners settle instead of looping.
         */
        private void setChildView(int tab){
            switch (tab){
                case 1:
                    vp_fm_index_card_content.setCurrentItem(0);
                    rg_fm_index_card.check(R.id.rb_fm_index_card_elite);
                    break;
                case 2:
                    vp_fm_index_card_content.setCurrentItem(1);
                    rg_fm_index_card.check(R.id.rb_fm_index_card_topic);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens a page visit in the stats service that the onPause call closes.
        StatService.onResume(this); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}

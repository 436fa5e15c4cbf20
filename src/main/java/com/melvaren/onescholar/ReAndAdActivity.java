/*
 * Shows three fragment pages in a ViewPager kept in step with a three-button RadioGroup, plus a
 * back button and a search button that opens a web page. onCreate sets the layout and passes the
 * launching intent to onNewIntent, which finds the views, wires the clicks, builds the adapter,
 * attaches both listeners and checks the middle button so page 1 shows first. Checking a button
 * moves the pager, and selecting a page checks the matching button through setChildView, so either
 * control drives the other. StatService is told of each resume and pause.
 */
package com.melvaren.onescholar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.index.fragment.IndexRecommendAndDiscussFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceRAMineFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceRAPrimaryFragment;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReAndAdActivity extends FragmentActivity implements View.OnClickListener {

    private MyPagerAdapter myPagerAdapter;
    private RadioGroup rg_fm_index_rad;
    private ViewPager vp_fm_index_rad_content;
    private ImageView iv_index_rad_back;
    private ImageView iv_index_rad_search;
    /**
     * Both values are read from SpUtils when the activity object is built, with -1 and an empty
     * string when unset. They are used only in the search login URL.
     */
    private final int mid = SpUtils.getInstance(this).getValue("MID", -1);
    private String logId = SpUtils.getInstance(this).getValue("LOGID", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 去掉程序“application.name()”的变量名（标题栏）；
         */
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_re_and_ad);
        // Setup lives in onNewIntent, so each call there finds the views again and builds a new
        // adapter.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initLayout();
        initOnClick();
        initData();
        // The adapter is attached before the button check, so setCurrentItem has pages to move to.
        vp_fm_index_rad_content.setAdapter(myPagerAdapter);
        rg_fm_index_rad.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        vp_fm_index_rad_content.setOnPageChangeListener(new MyOnPageChangeListener());
        // This fires the checked listener, which selects page 1. onPageSelected then checks the
        // same button again, and RadioGroup.check does nothing for an id that is already checked,
        // so the round trip stops.
        rg_fm_index_rad.check(R.id.rb_fm_index_rad_special);
    }

    private void initData() {
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        FragmentManager fm;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public int getCount() {
            // The count matches cases 0 to 2 of getItem, so the pager never asks for the default
            // case.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment
            // for that position, so building a new instance here does not replace a page already
            // added.
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new IndexViceRAMineFragment();
                    break;
                case 1:
                    fragment = new IndexRecommendAndDiscussFragment();
                    break;
                case 2:
                    fragment = new IndexViceRAPrimaryFragment();
                    break;
                default:
                    fragment = new IndexRecommendAndDiscussFragment();
                    break;
            }
            return fragment;
        }
    }

    private void initLayout() {
        rg_fm_index_rad = (RadioGroup) findViewById(R.id.rg_fm_index_rad);
        vp_fm_index_rad_content = (ViewPager) findViewById(R.id.vp_fm_index_rad_content);
        iv_index_rad_back = (ImageView) findViewById(R.id.iv_index_rad_back);
        iv_index_rad_search = (ImageView) findViewById(R.id.iv_index_rad_search);
    }

    private void initOnClick() {
        iv_index_rad_back.setOnClickListener(this);
        iv_index_rad_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_index_rad_back:
                finish();
                break;
            case R.id.iv_index_rad_search:
                Intent intent = new Intent(this, WebActivity.class);
                String r = null;
                try {
                    // The return path is percent-encoded so its own ? and = are not read as part
                    // of the outer query. For example, "/review/search?r=1" becomes
                    // "%2Freview%2Fsearch%3Fr%3D1".
                    r = URLEncoder.encode("/review/search?r=1", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String loginUrl = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + r;
                // WebActivity receives the address under the "URL" extra.
                intent.putExtra("URL", loginUrl);
                startActivity(intent);
                break;
        }
    }

    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The buttons map to pages as copy 0, special 1 and paper_announce 2. Ids outside
            // these three leave the pager unchanged.
            switch (checkedId) {
                case R.id.rb_fm_index_rad_copy:
                    vp_fm_index_rad_content.setCurrentItem(0);
                    break;
                case R.id.rb_fm_index_rad_special:
                    vp_fm_index_rad_content.setCurrentItem(1);
                    break;
                case R.id.rb_fm_index_paper_announce:
                    vp_fm_index_rad_content.setCurrentItem(2);
                    break;
            }
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each page passes position plus one, so page 2 calls setChildView(3).
            switch (position) {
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
    }

    /**
     * Only 1 to 3 are handled, matching pages 0 to 2. Any other value leaves the buttons
     * unchanged.
     */
    public void setChildView(int i) {
        switch (i) {
            case 1:
                rg_fm_index_rad.check(R.id.rb_fm_index_rad_copy);
                break;
            case 2:
                rg_fm_index_rad.check(R.id.rb_fm_index_rad_special);
                break;
            case 3:
                rg_fm_index_rad.check(R.id.rb_fm_index_paper_announce);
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
}

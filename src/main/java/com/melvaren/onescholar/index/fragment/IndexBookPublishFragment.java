/*
 * Hosts a two-page swipe view kept in step with a two-button radio group, plus back and search
 * buttons in the header. onCreateView inflates the layout, finds the views, wires the listeners
 * and builds the pager adapter. It then checks the "copy" button, and the checked-change listener
 * opens page 1. Checking a button moves the pager, and swiping the pager checks the matching
 * button, so either control drives the other. The search button opens WebActivity on a login URL
 * built from the stored MID and LOGID values, with an encoded return path.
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
import com.melvaren.onescholar.index.vice.fragment.IndexViceBookPublishFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceBookPublishMineFragment;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("ValidFragment")
public class IndexBookPublishFragment extends Fragment implements
        View.OnClickListener {
    private Context context;
    private View view;//当前界面的父容器
    private ImageView iv_index_book_publish_back;
    private ImageView iv_index_book_publish_search;
    private RadioGroup rg_fm_index_book_publish;
    private ViewPager vp_fm_index_book_publish_content;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Read once in a field initializer, when the instance is constructed and before onCreate sets
     * context. Later changes to the stored value are not seen by this instance. The value is ""
     * when nothing is stored.
     */
    private String logId = SpUtils.getInstance(context).getValue("LOGID", "");//微信登录的id;
    /**
     * Also captured at construction. It is -1 when no MID is stored, and that -1 then goes into
     * the search URL.
     */
    private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = View.inflate(context, R.layout.childview_index_index_book_publish,
                null);
        // initLayout must run first because initEventThing uses the views it finds. initData must
        // run before setAdapter so the adapter exists.
        initLayout();
        initEventThing();
        initData();
        vp_fm_index_book_publish_content.setAdapter(myPagerAdapter);
        // The listeners are registered before the check below, so checking the "copy" button fires
        // onCheckedChanged and opens page 1 as the starting page.
        rg_fm_index_book_publish.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        vp_fm_index_book_publish_content.setOnPageChangeListener(new MyOnPageChangeListener());
        rg_fm_index_book_publish.check(R.id.rb_fm_index_book_publish_copy);
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
    }

    /**
     * 处理各个控件所要进行的过程
     */
    private void initEventThing() {
        iv_index_book_publish_back.setOnClickListener(this);
        iv_index_book_publish_search.setOnClickListener(this);

    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        iv_index_book_publish_back = (ImageView) view.findViewById(R.id.iv_index_book_publish_back);
        iv_index_book_publish_search = (ImageView) view.findViewById(R.id.iv_index_book_publish_search);
        rg_fm_index_book_publish = (RadioGroup) view.findViewById(R.id.rg_fm_index_book_publish);
        vp_fm_index_book_publish_content = (ViewPager) view.findViewById(R.id.vp_fm_index_book_publish_content);
    }

    /**
     * 自定义PagerAdapter
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;  //创建fragment的子类对象
            switch (position) {
                case 0:
                    fragment = new IndexViceBookPublishMineFragment();
                    break;
                case 1:
                    fragment = new IndexViceBookPublishFragment();
                    break;
                default:
                    fragment = new IndexViceBookPublishFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_index_book_publish_back:
                // Finishes the whole host activity, not only this fragment.
                getActivity().finish();
                break;
            case R.id.iv_index_book_publish_search:
                Intent wIn = new Intent(context, WebActivity.class);
                String EncodeUrl = null;
                try {
                    // Encoding keeps the return path's ? and = from being read as parts of the
                    // outer query string; the path becomes %2Fmeeting%2FSearchMeeting%3Fr%3D1.
                    // Java always supports UTF-8, so the catch is not expected to run.
                    EncodeUrl = URLEncoder.encode("/meeting/SearchMeeting?r=1", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + EncodeUrl;
                wIn.putExtra("URL", path);
                context.startActivity(wIn);
                break;

        }
    }

    //给RadioGroup组件注册事件
    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        //当RadioGroup组件中的某个RadioButton被选中的时候进行回调
        public void onCheckedChanged(RadioGroup arg0, int checkid) {

            // Maps the "mine" button to page 0 and the "copy" button to page 1, matching getItem.
            switch (checkid) {
                case R.id.rb_fm_index_book_publish_mine:
                    vp_fm_index_book_publish_content.setCurrentItem(0);
                    break;
                case R.id.rb_fm_index_book_publish_copy:
                    vp_fm_index_book_publish_content.setCurrentItem(1);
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

            // Runs after a swipe or a setCurrentItem call changes the page. The button-to-page
            // round trip ends here, because RadioGroup.check on the id that is already checked
            // returns without firing the listener again.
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

    public void setChildView(int position) {
        switch (position) {
            case 0:
                rg_fm_index_book_publish.check(R.id.rb_fm_index_book_publish_mine);
                break;
            case 1:
                rg_fm_index_book_publish.check(R.id.rb_fm_index_book_publish_copy);
                break;
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Ties the statistics service's page tracking to the fragment's visible lifecycle, and
        // onPause ends it.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}

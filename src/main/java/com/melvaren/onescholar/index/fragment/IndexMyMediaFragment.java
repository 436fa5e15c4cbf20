/*
 * Presents a four-page media screen in which a radio group serves as the tab bar over a ViewPager
 * whose pages come from an adapter on the child fragment manager. onCreateView inflates and binds
 * the views, wires the title bar clicks, attaches the adapter, then the two listeners, and finally
 * checks the second button so the screen opens on page 1. A radio check moves the pager, and a
 * page change checks the matching radio through setChildView. The back icon finishes the host
 * activity, and the search icon opens a fixed web search address in WebActivity.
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
import com.melvaren.onescholar.index.vice.fragment.IndexViceAllMediaFragment;
import com.melvaren.onescholar.paper.vice.fragment.PaperViceMineFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceMyFocusFragment;
import com.melvaren.onescholar.paper.fragment.PaperSpecialFragment;
import com.melvaren.onescholar.utils.SpUtils;

public class IndexMyMediaFragment extends Fragment implements View.OnClickListener{
    private View view;
    /**
     * Held by this instance and set in onCreate. The inflate and the search click rely on it
     * holding the host activity.
     */
    private Context context;
    private RadioGroup rg_fm_index_mymedia;
    private ViewPager vp_fm_index_mymedia_content;
    private MyPagerAdapter myPagerAdapter;       //我自己的页面适配器

    //标题栏
    private ImageView iv_index_mymedia_search; //搜索按钮
    private ImageView iv_index_mymedia_back; //返回按钮
    /**
     * getActivity is evaluated in this field initializer while the instance is still being
     * constructed, so mid is fixed at that point.
     */
    private final int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The inflater and container passed in are not used, and the layout is inflated with a
        // null parent.
        view = View.inflate(context, R.layout.childview_index_index_mymedia, null);

        // initLayout must come first because the click wiring, adapter attach and listener calls
        // below read the fields it fills.
        initLayout();
        initOnClick();
        initData();
        // The adapter is attached before the check at the end, since that check reaches
        // setCurrentItem through the listener.
        vp_fm_index_mymedia_content.setAdapter(myPagerAdapter);
        rg_fm_index_mymedia.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        vp_fm_index_mymedia_content.setOnPageChangeListener(new MyOnPageChangeListener());
        // Example: checking rb_fm_index_mymedia_copy fires the listener, which calls
        // setCurrentItem(1), so the screen opens on IndexViceMyFocusFragment.
        rg_fm_index_mymedia.check(R.id.rb_fm_index_mymedia_copy);
        return view;
    }

    private void initData() {
        // The adapter is built on the child fragment manager so the four page fragments belong to
        // this fragment and not to the activity.
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
    }

    private void initLayout() {
        rg_fm_index_mymedia = (RadioGroup) view.findViewById(R.id.rg_fm_index_mymedia);
        vp_fm_index_mymedia_content = (ViewPager) view.findViewById(R.id.vp_fm_index_mymedia_content);
        iv_index_mymedia_search = (ImageView) view.findViewById(R.id.iv_index_mymedia_search);
        iv_index_mymedia_back = (ImageView) view.findViewById(R.id.iv_index_mymedia_back);
    }

    //点击事件
    private void initOnClick() {
        iv_index_mymedia_search.setOnClickListener(this);
        iv_index_mymedia_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent localIntent = new Intent(context, WebActivity.class);
        switch (v.getId()) {
            case R.id.iv_index_mymedia_back:
                // finish closes the whole host activity, not only this fragment.
                getActivity().finish();
                break;
            case R.id.iv_index_mymedia_search:
                // The search address is a fixed path that carries no user values, so nothing is
                // encoded before it is passed.
                localIntent.putExtra("URL",OnescholarApi.WEBOFFICIAL+"/WeMedia/ArticleSearchV4?r=1");
                context.startActivity(localIntent);
                break;

        }
    }
    /**
     * 与子容器交互的方法
     *
     * @param position
     */
    public void setChildView(int position) {
        // Maps a page index from 0 to 3 to its radio button, in the same order as getItem and
        // onCheckedChanged, and other values change nothing. Re-checking the button that is
        // already checked makes RadioGroup skip its listener, which ends the radio-pager echo.
        switch (position) {
            case 0:
                rg_fm_index_mymedia.check(R.id.rb_fm_index_mymedia_mine);
                break;
            case 1:
                rg_fm_index_mymedia.check(R.id.rb_fm_index_mymedia_copy);
                break;
            case 2:
                rg_fm_index_mymedia.check(R.id.rb_fm_index_mymedia_special);
                break;
            case 3:
                rg_fm_index_mymedia.check(R.id.rb_fm_index_mymedia_point);
                break;

            default:
                break;
        }
    }

    /**
     * ViewPager改变事件监听
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Runs after a swipe or a setCurrentItem call and passes the index on so the tab bar stays
         * in step with the pager.
         */
        @Override
        public void onPageSelected(int position) {
            //ViewPager改变事件监听
            switch (position) {
                case 0:
                    setChildView(0);
                    break;
                case 1:
                    setChildView(1);
                    break;
                case 2:
                    setChildView(2);
                    break;
                case 3:
                    setChildView(3);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int state, float Offset, int param) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Viewpager适配器
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // This count must match the four radio buttons and the four cases in getItem,
            // setChildView and onCheckedChanged.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem runs only for positions whose fragment the fragment manager does not hold
            // yet. Example: position 2, reached from rb_fm_index_mymedia_special, builds
            // IndexViceAllMediaFragment.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new PaperViceMineFragment();
                    break;
                case 1:
                    fragment = new IndexViceMyFocusFragment();
                    break;
                case 2:
                    fragment = new IndexViceAllMediaFragment();
                    break;
                case 3:
                    fragment = new PaperSpecialFragment();
                    break;
                default:
                    fragment = new IndexViceMyFocusFragment();
                    break;
            }
            return fragment;
        }
    }

    /**
     * RadioGroup改变事件监听
     */
    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // This button-to-page mapping is the reverse of setChildView. Any other id, such as -1
            // after a cleared check, leaves the pager where it is.
            switch (checkedId) {
                case R.id.rb_fm_index_mymedia_mine:
                    vp_fm_index_mymedia_content.setCurrentItem(0);
                    break;
                case R.id.rb_fm_index_mymedia_copy:
                    vp_fm_index_mymedia_content.setCurrentItem(1);
                    break;
                case R.id.rb_fm_index_mymedia_special:
                    vp_fm_index_mymedia_content.setCurrentItem(2);
                    break;
                case R.id.rb_fm_index_mymedia_point:
                    vp_fm_index_mymedia_content.setCurrentItem(3);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reported to StatService here is matched by the pause reported in onPause.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}

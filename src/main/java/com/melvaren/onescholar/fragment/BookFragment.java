/*
 * Hosts the book section of the index screen: a ViewPager of three child pages (shelf, city, VIP)
 * kept in step with a RadioGroup of three buttons, plus a back icon and a search icon.
 * onCreateView inflates the layout, finds the views, wires the clicks and builds the pager
 * adapter. It then attaches the two listeners and checks the city button, so the section opens on
 * page 1. A checked button moves the pager and a selected page checks the matching button, so
 * either control drives the other. Page visits are reported to the stats service in onResume and
 * onPause.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.book.fragment.BookCityFragment;
import com.melvaren.onescholar.book.fragment.BookShelfFragment;
import com.melvaren.onescholar.book.fragment.BookVipFragment;

public class BookFragment extends Fragment implements View.OnClickListener{
    private View view;//主view
    private MyPagerAdapter myPagerAdapter;
    private RadioGroup rg_fm_index_book;
    private ViewPager vp_fm_index_book_content;
    private ImageView iv_index_book_search;
    private ImageView iv_book_back;
    /**
     * Assigned in onCreate from the hosting activity. It holds the activity this instance
     * attached to.
     */
    private Context context;

    private static final int SHELF = 10;
    private static final int CITY = 11;
    private static final int VIP = 12;
    private static final String BOOKPOSITION = "BOOKPOSITION";
    private static final String TESTPOSITION = "TESTPOSITION";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the activity context stored in onCreate rather than the supplied inflater;
        // the null parent leaves the root unattached, and the fragment manager adds the returned
        // view to the container itself.
        view = View.inflate(context, R.layout.fragment_index_book,null);
        // initLayout must run first, because initOnClick and the setAdapter call below use the
        // views it finds and would hit null fields otherwise.
        initLayout();
        initOnClick();
        initData();
        // The adapter is set before the listeners and the initial check, so the setCurrentItem
        // call that the check triggers has pages to move to.
        vp_fm_index_book_content.setAdapter(myPagerAdapter);
        // Listeners go on before check so the initial check fires onCheckedChanged and moves the
        // pager to page 1; checking first would leave the pager on page 0 while the city button
        // shows as checked.
        rg_fm_index_book.setOnCheckedChangeListener(new MyCheckedChangeListener());
        vp_fm_index_book_content.setOnPageChangeListener(new MyOnPageChangeListener());
        rg_fm_index_book.check(R.id.rb_fm_index_book_city);
        return view;
    }

    private void initData() {
        // The child fragment manager makes the three pages belong to this fragment, so they are
        // kept and destroyed along with it.
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
    }

    private void initOnClick() {
        iv_index_book_search.setOnClickListener(this);
        iv_book_back.setOnClickListener(this);
    }

    private void initLayout() {
        vp_fm_index_book_content = (ViewPager) view.findViewById(R.id.vp_fm_index_book_content);
        rg_fm_index_book = (RadioGroup) view.findViewById(R.id.rg_fm_index_book);
        iv_index_book_search = (ImageView) view.findViewById(R.id.iv_index_book_search);
        iv_book_back = (ImageView) view.findViewById(R.id.iv_book_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_book_back:
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.iv_index_book_search:
                Intent intent = new Intent(context, WebActivity.class);
                // WebActivity reads the address from the URL extra; here it is the site's search
                // page, opened directly without the applogin hop that the card and community
                // sections use.
                intent.putExtra("URL",OnescholarApi.WEBOFFICIAL + "/search/index?r=1");
                startActivity(intent);
                break;
        }
    }

    /**
     * Maps each radio button to its pager index: shelf 0, city 1, VIP 2; any other id is ignored.
     */
    class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            switch (checkedId){
                case R.id.rb_fm_index_book_shelf:
                    vp_fm_index_book_content.setCurrentItem(0);
                    break;
                case R.id.rb_fm_index_book_city:
                    vp_fm_index_book_content.setCurrentItem(1);
                    break;
                case R.id.rb_fm_index_book_vip:
                    vp_fm_index_book_content.setCurrentItem(2);
                    break;
            }
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position whose fragment the child fragment
     * manager does not already hold, so each page is created once and then reused.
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
                    fragment = new BookShelfFragment();
                    break;
                case 1:
                    fragment = new BookCityFragment();
                    break;
                case 2:
                    fragment = new BookVipFragment();
                    break;
                // Positions outside 0..2 fall back to the shelf page instead of returning null;
                // with getCount at 3 the pager does not ask for them.
                default:
                    fragment = new BookShelfFragment();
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
            // Converts the zero-based page index to the one-based tab number setChildView takes;
            // for example, page 2 becomes tab 3, which checks the VIP button.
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
                case 3:
                    setChildView(4);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Moves the pager and checks the button for a one-based tab. The check fires
         * onCheckedChanged, which asks for the page already showing, and RadioGroup ignores a
         * check of the id already checked, so the two listeners do not keep calling each other.
         */
        private void setChildView(int tab){
            switch (tab){
                case 1:
                    vp_fm_index_book_content.setCurrentItem(0);
                    rg_fm_index_book.check(R.id.rb_fm_index_book_shelf);
                    break;
                case 2:
                    vp_fm_index_book_content.setCurrentItem(1);
                    rg_fm_index_book.check(R.id.rb_fm_index_book_city);
                    break;
                case 3:
                    vp_fm_index_book_content.setCurrentItem(2);
                    rg_fm_index_book.check(R.id.rb_fm_index_book_vip);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a page visit in the stats service; the onPause call ends it, so the two calls
        // must stay paired.
        StatService.onResume(this); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}

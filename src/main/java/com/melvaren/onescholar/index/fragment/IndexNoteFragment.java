/*
 * Presents a two-page notes screen in which a radio group serves as the tab bar over a ViewPager
 * whose pages come from an adapter on the child fragment manager. onCreateView inflates and binds
 * the views, wires the title bar clicks, and attaches the adapter before the two listeners, then
 * checks the second button so the screen opens on page 1. A radio check moves the pager, and a
 * page change checks the matching radio through setChildView. The search icon opens an applogin
 * address carrying mid and logId with the notes search path as rtnurl.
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
import com.melvaren.onescholar.index.vice.fragment.IndexViceNoteBookFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceNoteFragment;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The class declares a constructor-free body but keeps this suppression of Lint's ValidFragment
 * check on the class.
 */
@SuppressLint("ValidFragment")
public class IndexNoteFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreate for this instance. The inflate and the search click rely on it
     * holding the host activity.
     */
    private Context context;
    private View view;
    private RadioGroup rg_fm_index_note;
    private ViewPager vp_fm_index_note_content;
    private MyPagerAdapter myPagerAdapter;
    //标题栏
    private ImageView iv_index_note_back;
    private ImageView iv_index_note_search;
    /**
     * Both values are read in field initializers, while the instance is still being constructed
     * and before onCreate assigns context, and they are not refreshed afterwards.
     */
    private String logId = SpUtils.getInstance(context).getValue("LOGID", "");
    private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflater and container passed in are not used, and the layout is inflated with a
        // null parent.
        view= View.inflate(context, R.layout.childview_index_index_note,null);
        initLayout();
        initEventThing();
        initData();
        // The adapter must be set before the check below, which reaches setCurrentItem through the
        // listener.
        vp_fm_index_note_content.setAdapter(myPagerAdapter);
        rg_fm_index_note.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        vp_fm_index_note_content.setOnPageChangeListener(new MyOnPageChangeListener());
        // Example: checking rb_fm_index_note_copy makes the listener call setCurrentItem(1), so
        // the screen opens on IndexViceNoteFragment rather than the notebook page.
        rg_fm_index_note.check(R.id.rb_fm_index_note_copy);
        return view;
    }

    private void initData() {
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // host activity.
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
    }

    private void initEventThing() {
        iv_index_note_back.setOnClickListener(this);
        iv_index_note_search.setOnClickListener(this);
    }

    private void initLayout() {
        iv_index_note_back = (ImageView) view.findViewById(R.id.iv_index_note_back);
        iv_index_note_search = (ImageView) view.findViewById(R.id.iv_index_note_search);
        rg_fm_index_note = (RadioGroup) view.findViewById(R.id.rg_fm_index_note);
        vp_fm_index_note_content = (ViewPager) view.findViewById(R.id.vp_fm_index_note_content);
    }

    /**
     * 与子容器交互的方法
     * @param childIndex
     */
    public void setChildView(int childIndex) {
        // Maps a page index to its radio button, and any index other than 0 or 1 changes nothing.
        // Checking the button already checked makes RadioGroup skip its listener, which ends the
        // pager-to-radio echo.
        switch (childIndex){
            case 0:
                rg_fm_index_note.check(R.id.rb_fm_index_note_mine);
                break;
            case 1:
                rg_fm_index_note.check(R.id.rb_fm_index_note_copy);
                break;
            default:
                break;
        }
    }

    /**
     * ViewPager改变事件监听
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int one, float two, int three) {

        }

        /**
         * Runs after a swipe or a setCurrentItem call and hands the index to setChildView so the
         * tab bar follows the pager.
         */
        @Override
        public void onPageSelected(int childIndex) {
            switch (childIndex){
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
            // This count must match the two radio buttons and the cases in getItem and in both
            // listeners.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem runs only when the fragment manager holds no fragment for that position yet,
            // so each call builds a new instance.
            Fragment fragment=null;
            switch (position){
                case 0:
                    fragment=new IndexViceNoteBookFragment();
                    break;
                case 1:
                    fragment=new IndexViceNoteFragment();
                    break;
                default:
                    fragment=new IndexViceNoteFragment();
                    break;
            }
            return fragment;
        }
    }

    /**
     * RadioGroup改变事件监听
     */
    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked button to a page, and setCurrentItem then fires onPageSelected,
            // which checks the same button again. Other ids are ignored.
            switch (checkedId){
                case R.id.rb_fm_index_note_mine:
                    vp_fm_index_note_content.setCurrentItem(0);
                    break;
                case R.id.rb_fm_index_note_copy:
                    vp_fm_index_note_content.setCurrentItem(1);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_index_note_back:   //点击返回按钮
                getActivity().finish();
                break;
            case R.id.iv_index_note_search:  //点击搜索按钮
                Intent wIn = new Intent(context,WebActivity.class);
                String EncodeUrl =null;
                try {
                     // rtnurl is percent-encoded so that its slashes, ? and = are not read as
                     // parts of the applogin address, giving %2Fnotes%2FSearchNotes%3Fr%3D1. UTF-8
                     // is always supported, so the catch exists only for the checked exception.
                     EncodeUrl = URLEncoder.encode("/notes/SearchNotes?r=1", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String path = OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+EncodeUrl;
                wIn.putExtra("URL",path);
                context.startActivity(wIn);
                break;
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

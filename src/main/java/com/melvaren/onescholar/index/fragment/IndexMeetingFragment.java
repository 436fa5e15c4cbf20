/*
 * Presents a two-page meeting screen in which a radio group serves as the tab bar over a ViewPager
 * whose pages come from an adapter on the child fragment manager. onCreateView inflates and binds
 * the views, wires the title bar clicks, and attaches the adapter before the two listeners, so its
 * closing radio check already moves the pager. After that, a radio check moves the pager, and a
 * page change checks the matching radio through setChildView. The constructor's sign picks the
 * opening tab, and the search icon opens an applogin address carrying mid and logId.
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
import com.melvaren.onescholar.index.vice.fragment.IndexViceMeetingAssistantFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceMeetingMineFragment;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The only constructor takes an argument, so the class has no no-argument constructor and Lint's
 * ValidFragment check is silenced here.
 */
@SuppressLint("ValidFragment")
public class IndexMeetingFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreate. onCreateView and the search click rely on it
     * already holding the host activity.
     */
    private Context context;
    private View view;
    private RadioGroup rg_fm_index_meeting;
    private ViewPager vp_fm_index_meeting_content;
    private MyPagerAdapter myPagerAdapter;
    private ImageView iv_index_meeting_back;
    private ImageView iv_index_meeting_search;
    /**
     * Field initializers run while the instance is being constructed, before onCreate assigns
     * context, so logId and mid are read once at that point and never refreshed.
     */
    private String logId = SpUtils.getInstance(context).getValue("LOGID", "");
    private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
    /**
     * Selects the opening tab: 0 opens page 0 and any other value opens page 1. The constructor
     * always overwrites this -1.
     */
    private int sign = -1;
    public IndexMeetingFragment(int sign){
        this.sign = sign;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view=View.inflate(context, R.layout.childview_index_index_meeting,null);
        // initLayout must run first because it fills the view fields that the click wiring,
        // adapter and listener calls below all read.
        initLayout();
        initEventThing();
        initData();
        // The adapter must be attached before the check below, because that check reaches
        // setCurrentItem through the listener.
        vp_fm_index_meeting_content.setAdapter(myPagerAdapter);
        rg_fm_index_meeting.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        vp_fm_index_meeting_content.setOnPageChangeListener(new MyOnPageChangeListener());
        // Example: sign 0 checks the mine button, the listener calls setCurrentItem(0) and
        // IndexViceMeetingMineFragment shows; sign 5 opens page 1, the assistant fragment.
        if (sign == 0){
            rg_fm_index_meeting.check(R.id.rb_fm_index_meeting_mine);
        }else {
            rg_fm_index_meeting.check(R.id.rb_fm_index_meeting_copy);
        }

        return view;
    }

    private void initData() {
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // host activity.
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
    }

    private void initEventThing() {
        iv_index_meeting_back.setOnClickListener(this);
        iv_index_meeting_search.setOnClickListener(this);
    }

    private void initLayout() {
        iv_index_meeting_back = (ImageView) view.findViewById(R.id.iv_index_meeting_back);
        iv_index_meeting_search = (ImageView) view.findViewById(R.id.iv_index_meeting_search);
        rg_fm_index_meeting = (RadioGroup) view.findViewById(R.id.rg_fm_index_meeting);
        vp_fm_index_meeting_content = (ViewPager) view.findViewById(R.id.vp_fm_index_meeting_content);
    }

    /**
     * 与子容器交互的方法
     * @param position
     */
    public void setChildView(int position) {
        // Maps a page index to its radio button, and any index other than 0 or 1 leaves the check
        // as it is. Checking the button that is already checked makes RadioGroup return without
        // calling its listener, which ends the pager-to-radio echo.
        switch (position){
            case 0:
                rg_fm_index_meeting.check(R.id.rb_fm_index_meeting_mine);
                break;
            case 1:
                rg_fm_index_meeting.check(R.id.rb_fm_index_meeting_copy);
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
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            //ViewPager改变事件监听
            switch (position){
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
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
            // for that position yet, so each call builds a new instance.
            Fragment fragment=null;
            switch (position){
                case 0:
                    fragment=new IndexViceMeetingMineFragment();
                    break;
                case 1:
                    fragment=new IndexViceMeetingAssistantFragment();
                    break;
                default:
                    fragment=new IndexViceMeetingAssistantFragment();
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
            // which checks this same button again. Any other id is ignored.
            switch (checkedId){
                case R.id.rb_fm_index_meeting_mine:
                    vp_fm_index_meeting_content.setCurrentItem(0);
                    break;
                case R.id.rb_fm_index_meeting_copy:
                    vp_fm_index_meeting_content.setCurrentItem(1);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_index_meeting_back:   //点击返回按钮
                getActivity().finish();
                break;
            case R.id.iv_index_meeting_search:  //点击搜索按钮
                Intent wIn = new Intent(context,WebActivity.class);
                String EncodeUrl =null;
                try {
                     // rtnurl is percent-encoded so that its slashes, ? and = are not read as
                     // parts of the applogin address, giving %2Fmeeting%2FSearchMeeting%3Fr%3D1.
                     // UTF-8 is always supported, so the catch exists only for the checked
                     // exception.
                     EncodeUrl = URLEncoder.encode("/meeting/SearchMeeting?r=1", "UTF-8");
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

/*
 * Shows a set of research-tool text views and, when one is tapped, builds a login address on the
 * web site and opens it in WebActivity through the "URL" extra. onCreate stores the hosting
 * activity as context before onCreateView inflates the layout, looks up the seven views and
 * registers this fragment as the click listener for all of them. onClick reads the stored member
 * id and log id, URL-encodes a return path chosen by the tapped view, and appends it as rtnurl to
 * the applogin address. Only the meeting tool also asks getPosition for longitude and latitude and
 * adds them to its return path. onResume and onPause forward to the statistics service.
 */
package com.melvaren.onescholar.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 科研分析工具界面，拼接URL，交给WebActivity加载。
 */

public class ToolFragment extends Fragment implements View.OnClickListener {

    private static final int CHECK = 40;
    private static final int MEETING = 41;
    private static final int NOTE = 45;
    private static final int PAPER = 42;
    private static final int PROJECT = 43;
    private static final String TOOLPOSITION = "TOOLPOSITION";
    private static final int WORK = 44;
    /**
     * Set in onCreate from getActivity(). onCreateView and onClick both use it, and the Fragment
     * lifecycle runs onCreate before onCreateView.
     */
    private Context context;
    /**
     * Root of the inflated layout. initLayout searches it, so it must be assigned before
     * initLayout runs.
     */
    private View view;
    private TextView tv_fm_index_tool_publishpaper;
    private TextView tv_fm_index_tool_check;
    private TextView tv_fm_index_tool_meeting;
    private TextView tv_fm_index_tool_project;
    private TextView tv_fm_index_tool_work;
    private TextView tv_fm_index_tool_note;
    private TextView tv_fm_index_tool_recommend;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with no parent, so its root's layout_ attributes have nothing to
        // resolve against. The fragment machinery attaches the returned view to container.
        view = View.inflate(context, R.layout.fragment_index_tool, null);
        // initLayout must come first because initOnClick dereferences the fields it fills. Any
        // field still null would throw NullPointerException there.
        initLayout();

        initOnClick();

        initData();

        return view;
    }

    /**
     * The body is empty, so onCreateView loads no data when the view is created.
     */
    private void initData() {

    }

    /**
     * Every tool view routes to onClick below, which tells the views apart by their view id.
     */
    private void initOnClick() {
        tv_fm_index_tool_check.setOnClickListener(this);

        tv_fm_index_tool_meeting.setOnClickListener(this);

        tv_fm_index_tool_project.setOnClickListener(this);

        tv_fm_index_tool_work.setOnClickListener(this);

        tv_fm_index_tool_note.setOnClickListener(this);

        tv_fm_index_tool_recommend.setOnClickListener(this);

        tv_fm_index_tool_publishpaper.setOnClickListener(this);
    }

    /**
     * Each id must exist in fragment_index_tool. If one is missing, findViewById returns null and
     * the matching setOnClickListener call in initOnClick throws.
     */
    private void initLayout() {
        tv_fm_index_tool_publishpaper = (TextView) view.findViewById(R.id.tv_fm_index_tool_publishpaper);
        tv_fm_index_tool_check = (TextView) view.findViewById(R.id.tv_fm_index_tool_check);
        tv_fm_index_tool_meeting = (TextView) view.findViewById(R.id.tv_fm_index_tool_meeting);
        tv_fm_index_tool_project = (TextView) view.findViewById(R.id.tv_fm_index_tool_project);
        tv_fm_index_tool_work = (TextView) view.findViewById(R.id.tv_fm_index_tool_work);
        tv_fm_index_tool_note = (TextView) view.findViewById(R.id.tv_fm_index_tool_note);
        tv_fm_index_tool_recommend = (TextView) view.findViewById(R.id.tv_fm_index_tool_recommend);
    }

    @Override
    public void onClick(View v) {
        // One intent is built per tap. The cases differ only in the return path passed to
        // applogin.
        Intent intent = new Intent(context, WebActivity.class);
        String path = "";
        // When nothing is stored, mid defaults to -1 and the log id to an empty string. Both are
        // concatenated unchanged, for example loginmid=-1&loginwxid=&rtnurl=...
        int mid = SpUtils.getInstance(context).getValue("MID", -1);
        String logId = SpUtils.getInstance(context).getValue("LOGID", "");
        switch (v.getId()) {
            //论文查阅
            case R.id.tv_fm_index_tool_check:
                String enCodeUrl1 = null;
                try {
                    // The whole return path, query included, is encoded so the server receives it
                    // as a single rtnurl value. For example, "/Search/Index?r=1" becomes
                    // "%2FSearch%2FIndex%3Fr%3D1", and its '?' and '=' no longer split the outer
                    // query.
                    enCodeUrl1 = URLEncoder.encode("/Search/Index?r=1", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this catch is not
                    // expected to run.
                    e.printStackTrace();
                }
                path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" +
                        logId + "&rtnurl=" + enCodeUrl1;
                intent.putExtra("URL", path);
                context.startActivity(intent);
                break;
            case R.id.tv_fm_index_tool_meeting:
                String enCodeUrl2 = null;
                try {
                    // getPosition returns longitude first and latitude second. It gives "0","0"
                    // when no location can be read.
                    List<String> positionList = getPosition();
                    String lng = positionList.get(0);
                    String lat = positionList.get(1);
                    // Example: lng "12.5" and lat "45.0" give
                    // "/Meeting/index?r=1&lat=45.0&lng=12.5" before encoding. The inner '&'
                    // characters are encoded too, so they stay inside rtnurl.
                    enCodeUrl2 = URLEncoder.encode("/Meeting/index?r=1" + "&lat=" + lat + "&lng=" + lng, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" +
                        logId + "&rtnurl=" + enCodeUrl2;
                intent.putExtra("URL", path);
                context.startActivity(intent);
                break;
            //发表论文
            case R.id.tv_fm_index_tool_publishpaper:
                String enCodeUrl7 = null;
                try {
                    enCodeUrl7 = URLEncoder.encode("/Community/porblem?r=1", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + enCodeUrl7;
                intent.putExtra("URL", path);
                context.startActivity(intent);
                break;
            //科研项目
            case R.id.tv_fm_index_tool_project:
                String enCodeUrl3 = null;
                try {
                    enCodeUrl3 = URLEncoder.encode("/Topic/index?r=1", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" +
                        logId + "&rtnurl=" + enCodeUrl3;
                intent.putExtra("URL", path);
                context.startActivity(intent);
                break;
            //论文投稿
            case R.id.tv_fm_index_tool_work:
                String enCodeUrl4 = null;
                try {
                    enCodeUrl4 = URLEncoder.encode("/Publish/index?r=1", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" +
                        logId + "&rtnurl=" + enCodeUrl4;
                intent.putExtra("URL", path);
                context.startActivity(intent);
                break;
            //科研笔记
            case R.id.tv_fm_index_tool_note:
                String enCodeUrl5 = null;
                try {
                    enCodeUrl5 = URLEncoder.encode("/Member/NewNotes?r=1", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" +
                        logId + "&rtnurl=" + enCodeUrl5;
                intent.putExtra("URL", path);
                context.startActivity(intent);
                break;
            //论文推荐
            case R.id.tv_fm_index_tool_recommend:
                String enCodeUrl6 = null;
                try {
                    enCodeUrl6 = URLEncoder.encode("/Activity/ArticleRecommend?r=1", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + enCodeUrl6;
                intent.putExtra("URL", path);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Picks GPS if it is enabled, otherwise network, and reads that provider's last known fix
     * without requesting a new one. The list it returns holds exactly two strings, longitude then
     * latitude, on every path including the catch.
     */
    protected List<String> getPosition() {

        List<String> list=new ArrayList<>();

        try {

            String lp=null;

            // Any failure in this block lands in the catch and yields the "0","0" pair. One
            // example is getActivity() returning null once the fragment is detached.
            LocationManager locationManager=(LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            //判断GPS、网络
            List<String> providers = locationManager.getProviders(true);

            // GPS is preferred over network whenever both providers are enabled.
            if(providers.contains(LocationManager.GPS_PROVIDER)){

                lp=new String(LocationManager.GPS_PROVIDER);

            }else if(providers.contains(LocationManager.NETWORK_PROVIDER)){

                lp=new String(LocationManager.NETWORK_PROVIDER);

            }else{

                // The toast only informs the user. lp stays null, so the zero pair is returned
                // below.
                Toast.makeText(context, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
            }

            if(lp==null){

                list.add("0");
                list.add("0");

            }else{

                // getLastKnownLocation returns null when the provider has no cached fix, and it
                // can throw SecurityException without location permission. Either way the catch
                // supplies "0","0".
                Location location=locationManager.getLastKnownLocation(lp);

                list.add(location.getLongitude()+"");

                list.add(location.getLatitude()+"");
            }

        } catch (Exception e) {

            list.add("0");
            list.add("0");

            e.printStackTrace();
        }

        return list;
    }

    @Override
    public void onResume() {

        // super runs before the statistics call. Each onResume here is matched by the onPause
        // below, so the service sees paired start and end events for this page.
        super.onResume();
        //百度统计
        StatService.onResume(this);
    }

    @Override
    public void onPause() {

        super.onPause();
        //百度统计
        StatService.onPause(this);
    }
}

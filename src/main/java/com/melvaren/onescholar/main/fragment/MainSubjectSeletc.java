/*
 * Lets the user pick study subjects: a radio group of nine top-level categories swaps in a
 * checkbox list of that category's subjects, and the choice is submitted to the server. The
 * selection state for each category lives in a map on ZLAndroidApplication keyed by subject name,
 * so it survives switching between categories; the adapter reads a copy of the current category's
 * map and hands it back on each toggle. currentPosition ties these together: the radio listener
 * sets it, and the adapter uses it to pick which application map to read and write. The next
 * button turns the stored maps into a category code and subject codes, sends them with a GET
 * request and moves on to CompleteInfoActivity, while the back button returns to
 * MainChildRootActivity.
 */
package com.melvaren.onescholar.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.CompleteInfoActivity;
import com.melvaren.onescholar.MainChildRootActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.main.bean.MainSubjectSetBean;
import com.melvaren.onescholar.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;

/**
 * 学科选择fragment
 * 处理点击事件，请求网络，设置存储信息，放入List
 * 布局文件childview_main_subject.xml
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class MainSubjectSeletc extends Fragment implements View.OnClickListener {

    // Host activity, stored in onCreate; onCreateView inflates with it, and every toast and
    // startActivity call uses it.
    private Context context;
    // Root inflated from childview_main_subject; initLayout looks up all four widgets inside it.
    private View view;

    private TextView tv_main_child_subject_back;
    private TextView tv_main_child_subject_next;
    private RadioGroup rg_main_child_subject_parentmenu;
    private ListView lv_main_child_subject_childmenu;

    // 专业数据分类列表
    private List<String> listLaw = new ArrayList<String>();
    // In each name list, a subject's position plus one, zero-padded to two digits, is the subject
    // code that sendSubjectMsg sends.
    private List<String> listEconomy = new ArrayList<String>();
    private List<String> listEducation = new ArrayList<String>();
    private List<String> listHistory = new ArrayList<String>();
    private List<String> listLiterature = new ArrayList<String>();
    private List<String> listBroadcast = new ArrayList<String>();
    private List<String> listPhilosophy = new ArrayList<String>();
    private List<String> listPolitic = new ArrayList<String>();
    // The nine lists are in the order law, economy, education, history, literature, broadcast,
    // philosophy, politic, other, which matches currentPosition 0 to 8 and the category codes 01
    // to 09.
    private List<String> listOther = new ArrayList<String>();

    private List<String> listResult = new ArrayList<String>();
    // Working copy of the shown category's application map. getView replaces it with a fresh copy
    // for each row it binds, and a checkbox toggle writes into whichever copy is current before
    // passing it to the application setter.
    private HashMap<String, Boolean> map = new HashMap<String, Boolean>();

    // Index 0 to 8 of the shown category; MyOnCheckedChangeListener sets it, and both switches in
    // the adapter read it.
    private int currentPosition = 0;

    // Extra key for MainChildRootActivity; onClick puts COMPLETE (102) when isCom is true and
    // REGISTER (101) otherwise.
    private static final String MAINPOSITION = "MAINPOSITION";
    private static final int REGISTER = 101;
    private static final int COMPLETE = 102;
    // Set only by the constructor; it chooses which of the two values the back button sends.
    private boolean isCom = false;

    // Holds the nine selection maps, which outlive each adapter; sendSubjectMsg reads them, and
    // the adapter reads them and passes updated copies back.
    private ZLAndroidApplication application;

    // Rebuilt on every submit: one list of selected zero-based positions per category, added to
    // subjectList in category order.
    List<List<Integer>> subjectList;
    List<Integer> lawList;
    List<Integer> economyList;
    List<Integer> educationList;
    List<Integer> historyList;
    List<Integer> literatureyList;
    List<Integer> broadcastList;
    List<Integer> philosophyList;
    List<Integer> politicList;
    List<Integer> otherList;

    // Lint's ValidFragment check flags a non-default constructor like this one; the suppression on
    // the class covers it.
    public MainSubjectSeletc(boolean isCom) {
        this.isCom = isCom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because onCreateView, which runs later in the lifecycle, inflates with it.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = View.inflate(context, R.layout.childview_main_subject, null);
        application = (ZLAndroidApplication) getActivity().getApplication();
        // initLayout must run before initEventThing, which attaches listeners to the widgets it
        // finds and gives listLaw to the first adapter.
        initData();// 设置专业数据源
        initLayout();
        initEventThing();
        return view;
    }

    // Fills the nine name lists. These strings are also the keys looked up in the application
    // maps, so a name here must match its key exactly.
    private void initData() {
        // 法律
        listLaw.add("法理学、法史学");
        listLaw.add("宪法学、行政法学");
        listLaw.add("民商法学");
        listLaw.add("经济法学、劳动法学");
        listLaw.add("刑事法学");
        listLaw.add("诉讼法学、司法制度");
        listLaw.add("国际法学");
        // 经济
        listEconomy.add("高新技术产业化");
        listEconomy.add("国民经济管理");
        listEconomy.add("财务与会计");
        listEconomy.add("人力资源开发与管理");
        listEconomy.add("劳动经济与劳动关系");
        listEconomy.add("统计与精算");
        listEconomy.add("区域与城市经济");
        listEconomy.add("理论经济学");
        listEconomy.add("社会主义经济理论与实践");
        listEconomy.add("物流管理");
        listEconomy.add("农业经济研究");
        listEconomy.add("民营经济与中小企业管理");
        listEconomy.add("产业经济");
        listEconomy.add("企业管理研究");
        listEconomy.add("贸易经济");
        listEconomy.add("市场营销");
        listEconomy.add("国际贸易研究");
        listEconomy.add("金融与保险");
        listEconomy.add("投资与证券");
        listEconomy.add("经济史");
        listEconomy.add("世界经济");
        listEconomy.add("旅游管理");
        listEconomy.add("体制改革");
        listEconomy.add("审计");
        listEconomy.add("种植与养殖");
        // 教育
        listEducation.add("心理学");
        listEducation.add("教育学");
        listEducation.add("思想政治教育");
        listEducation.add("中小学教育");
        listEducation.add("中小学学校管理");
        listEducation.add("中学历史、地理教育学");
        listEducation.add("初中数学教育学");
        listEducation.add("中学物理教育学");
        listEducation.add("中学化学教育学");
        listEducation.add("中学外语教育学");
        listEducation.add("中学政治及其他学科教育学");
        listEducation.add("小学各科教育学");
        listEducation.add("小学语文教育学");
        listEducation.add("小学数学教育学");
        listEducation.add("小学英语教育学");
        listEducation.add("高等教育");
        listEducation.add("成人教育");
        listEducation.add("幼儿教育");
        listEducation.add("职业技术教育");
        listEducation.add("体育");
        listEducation.add("家庭教育");
        listEducation.add("素质教育");
        listEducation.add("高中语文教育学");
        listEducation.add("高中数学教育学");
        listEducation.add("初中语文教育学");
        // 历史
        listHistory.add("历史学");
        listHistory.add("先秦、秦汉史");
        listHistory.add("魏晋南北朝隋唐史");
        listHistory.add("宋辽金元史");
        listHistory.add("明清史");
        listHistory.add("中国近代史");
        listHistory.add("中国现代史");
        listHistory.add("世界史");
        // 文学
        listLiterature.add("语言文字学");
        listLiterature.add("文艺理论");
        listLiterature.add("中国古代、近代文学研究");
        listLiterature.add("中国现代、当代文学研究");
        listLiterature.add("外国文学研究");
        listLiterature.add("舞台艺术（戏曲、戏剧）");
        listLiterature.add("舞台艺术（音乐、舞蹈）");
        listLiterature.add("造型艺术");
        listLiterature.add("影视艺术");
        // 新闻传播
        listBroadcast.add("文化研究");
        listBroadcast.add("文化创意产业");
        listBroadcast.add("新闻与传播");
        listBroadcast.add("档案学");
        listBroadcast.add("图书馆学情报学");
        listBroadcast.add("出版业");
        listBroadcast.add("情报资料工作");
        // 哲学
        listPhilosophy.add("哲学原理");
        listPhilosophy.add("科学技术哲学");
        listPhilosophy.add("逻辑");
        listPhilosophy.add("中国哲学");
        listPhilosophy.add("外国哲学");
        listPhilosophy.add("美学");
        listPhilosophy.add("伦理学");
        listPhilosophy.add("宗教");
        // 政治
        listPolitic.add("马克思列宁主义研究");
        listPolitic.add("毛泽东思想");
        listPolitic.add("中国特色社会主义理论");
        listPolitic.add("管理科学");
        listPolitic.add("创新政策与管理");
        listPolitic.add("社会学");
        listPolitic.add("社会保障制度");
        listPolitic.add("社会工作");
        listPolitic.add("人口学");
        listPolitic.add("政治学");
        listPolitic.add("公共行政");
        listPolitic.add("中国共产党");
        listPolitic.add("世界社会主义运动");
        listPolitic.add("中国政治");
        listPolitic.add("工会工作");
        listPolitic.add("妇女研究");
        listPolitic.add("台、港、澳研究");
        listPolitic.add("民族问题研究");
        listPolitic.add("中国外交");
        listPolitic.add("国际政治");
        listPolitic.add("科技管理");
        listPolitic.add("青少年问题研究");
        listPolitic.add("精神文明研究");
        // 其他
        listOther.add("地理");
        listOther.add("生态环境与保护");
        listOther.add("其他");
    }

    // check() runs before the listener is attached, so it fires nothing; that is why the law
    // adapter is set by hand below while currentPosition is still 0.
    private void initEventThing() {
        tv_main_child_subject_back.setOnClickListener(this);
        tv_main_child_subject_next.setOnClickListener(this);
        rg_main_child_subject_parentmenu
                .check(R.id.rb_main_child_subject_law);// 设置默认显示
        rg_main_child_subject_parentmenu
                .setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        // 默认显示法律的一级列表内容
        lv_main_child_subject_childmenu.setAdapter(new MyListAdapter(listLaw));
    }

    // 设置布局信息
    private void initLayout() {
        tv_main_child_subject_back = (TextView) view
                .findViewById(R.id.tv_main_child_subject_back);
        tv_main_child_subject_next = (TextView) view
                .findViewById(R.id.tv_main_child_subject_next);
        rg_main_child_subject_parentmenu = (RadioGroup) view
                .findViewById(R.id.rg_main_child_subject_parentmenu);
        lv_main_child_subject_childmenu = (ListView) view
                .findViewById(R.id.lv_main_child_subject_childmenu);
    }

    // 子列表CheckBox
    static class mViewHolder {
        CheckBox cbContent;
    }

    @Override
    public void onClick(View v) {
        // Both back branches share this intent and differ only in the MAINPOSITION extra; unlike
        // the submit paths, this does not finish the host activity.
        Intent intent = new Intent(context, MainChildRootActivity.class);
        switch (v.getId()) {
            case R.id.tv_main_child_subject_back:
                if (isCom) {
                    intent.putExtra(MAINPOSITION, COMPLETE);
                    context.startActivity(intent);
                } else {
                    Log.e("TAG", "返回注册页面");
                    intent.putExtra(MAINPOSITION, REGISTER);
                    context.startActivity(intent);
                }
                break;

            case R.id.tv_main_child_subject_next:
                sendSubjectMsg();
                break;
            default:
                break;
        }
    }

    // 提交数据，完成后跳转
    private void sendSubjectMsg() {
        // Disabled to keep a second tap from sending the request again. onFailure and results other
        // than 1 and 2 turn it back on; results 1 and 2 leave this screen instead.
        tv_main_child_subject_next.setEnabled(false);
        Toast.makeText(context, "正在提交学科请稍后", Toast.LENGTH_SHORT).show();
        // Every index list is new on each call, so an earlier submit leaves nothing behind.
        subjectList = new ArrayList<List<Integer>>();
        lawList = new ArrayList<Integer>();
        economyList = new ArrayList<Integer>();
        educationList = new ArrayList<Integer>();
        historyList = new ArrayList<Integer>();
        literatureyList = new ArrayList<Integer>();
        broadcastList = new ArrayList<Integer>();
        philosophyList = new ArrayList<Integer>();
        politicList = new ArrayList<Integer>();
        List<Integer> otherList = new ArrayList<Integer>();
        // 马上进行提交 遍历已勾选的所有值 法律
        for (int i = 0; i < application.getMapLaw().size(); i++) {
            Boolean isSelected = application.getMapLaw().get(listLaw.get(i));
            if (isSelected) {
                lawList.add(i);
            }
        }
        for (int i = 0; i < application.getMapEconomy().size(); i++) {
            Boolean isSelected = application.getMapEconomy().get(
                    listEconomy.get(i));
            if (isSelected) {
                economyList.add(i);
            }
        }
        for (int i = 0; i < application.getMapEducation().size(); i++) {
            Boolean isSelected = application.getMapEducation().get(
                    listEducation.get(i));
            if (isSelected) {
                educationList.add(i);
            }
        }
        for (int i = 0; i < application.getMapHistory().size(); i++) {
            Boolean isSelected = application.getMapHistory()
                    .get(listHistory.get(i));
            if (isSelected) {
                historyList.add(i);
            }
        }
        for (int i = 0; i < application.getMapLiterature().size(); i++) {
            Boolean isSelected = application.getMapLiterature().get(
                    listLiterature.get(i));
            if (isSelected) {
                literatureyList.add(i);
            }
        }
        for (int i = 0; i < application.getMapBroadcast().size(); i++) {
            Boolean isSelected = application.getMapBroadcast().get(
                    listBroadcast.get(i));
            if (isSelected) {
                broadcastList.add(i);
            }
        }
        for (int i = 0; i < application.getMapPhilosophy().size(); i++) {
            Boolean isSelected = application.getMapPhilosophy().get(
                    listPhilosophy.get(i));
            if (isSelected) {
                philosophyList.add(i);
            }
        }
        for (int i = 0; i < application.getMapPolitic().size(); i++) {
            Boolean isSelected = application.getMapPolitic().get(
                    listPolitic.get(i));
            if (isSelected) {
                politicList.add(i);
            }
        }
        for (int i = 0; i < application.getMapOther().size(); i++) {
            Boolean isSelected = application.getMapOther()
                    .get(listOther.get(i));
            if (isSelected) {
                otherList.add(i);
            }
        }
        // This order must match currentPosition and the radio order, because the outer index i
        // below becomes the category code.
        subjectList.add(lawList);
        subjectList.add(economyList);
        subjectList.add(educationList);
        subjectList.add(historyList);
        subjectList.add(literatureyList);
        subjectList.add(broadcastList);
        subjectList.add(philosophyList);
        subjectList.add(politicList);
        subjectList.add(otherList);
        String treeCode = null;
        String subCode = null;
        // MID defaults to -1 when nothing is stored, and that value is sent as is.
        int mid = SpUtils.getInstance(context).getValue("MID", -1);
        // Only the first category in list order that has any selection is sent: treeCode is set
        // inside the inner loop, so the check after it stops the outer loop once a category has
        // produced codes. Categories with nothing selected leave treeCode null and are passed
        // over.
        for (int i = 0; i < subjectList.size(); i++) {
            for (int j = 0; j < subjectList.get(i).size(); j++) {
                // Category i becomes i+1 with a leading zero below 10; with nine categories, i
                // stays under 9, so this yields 01 to 09.
                if (i < 9) {
                    treeCode = new String("0" + (i + 1));
                } else {
                    treeCode = new String("" + (i + 1));
                }
                // Subject codes are position plus one, zero-padded below 10 and joined with
                // commas. Example: with law empty and economy positions 2 and 10 checked, the
                // result is treeCode 02 and subCode 03,11.
                if (subCode != null) {
                    if (subjectList.get(i).get(j) < 9) {
                        subCode = subCode + ",0"
                                + (subjectList.get(i).get(j) + 1);
                    } else {
                        subCode = subCode + ","
                                + (subjectList.get(i).get(j) + 1);
                    }
                } else {
                    if (subjectList.get(i).get(j) < 9) {
                        subCode = new String("0" + (subjectList.get(i).get(j) + 1));
                    } else {
                        subCode = new String("" + (subjectList.get(i).get(j) + 1));
                    }
                }
            }
            if (treeCode != null) {
                break;
            }
        }
        // The URL is built even when nothing was picked, but it is only sent when treeCode is set.
        String path = OnescholarApi.APIOFFICIAL
                + "/user/SetClass?mid=" + mid
                + "&treecode=" + treeCode
                + "&treecodesub=" + subCode;
        // Saves the category code locally before any reply arrives, so it is stored whether or not
        // the request succeeds.
        if (treeCode != null && !treeCode.equals("")) {// 存储第一个Code
            SpUtils.getInstance(context).save("TREECODE", treeCode);
            Log.e("TAG", path);
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET, // 请求方式
                    path,// 请求路径
                    new RequestCallBack<String>() {
                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e("TAG", responseInfo.result);
                            Gson g = new Gson();
                            // Parses the body into MainSubjectSetBean; only its result field is
                            // read.
                            MainSubjectSetBean jsonInfo = g.fromJson(
                                    responseInfo.result,
                                    MainSubjectSetBean.class);
                            // Results 1 and 2 both go on to CompleteInfoActivity and differ only
                            // in the toast; any other value keeps the user here with the button
                            // enabled again.
                            switch (jsonInfo.getResult()) {
                                case 1:
                                    Toast.makeText(context, "提交成功，快去完善资料吧",
                                            Toast.LENGTH_SHORT).show();
                                    context.startActivity(new Intent(context, CompleteInfoActivity.class));
                                    // The reply can arrive after the fragment has left its
                                    // activity, when getActivity() returns null, so finish is
                                    // called only when an activity is present.
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                    break;
                                case 2:
                                    Toast.makeText(context, "提交失败稍后重试",
                                            Toast.LENGTH_SHORT).show();
                                    context.startActivity(new Intent(context, CompleteInfoActivity.class));
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                    break;

                                default:
                                    tv_main_child_subject_next.setEnabled(true);
                                    break;
                            }

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Enables the button again so the user can resubmit after a network
                            // error.
                            tv_main_child_subject_next.setEnabled(true);
                            Toast.makeText(context, "联网失败稍后重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // No subject is checked in any category: skip the request and go straight to
            // CompleteInfoActivity.
            context.startActivity(new Intent(context, CompleteInfoActivity.class));
            getActivity().finish();
        }


    }

    // 标志位
    public boolean checkOrNot(int position) {
        boolean result = false;

        return result;
    }

    // 子列表只有一个CheckBox
    class MyListAdapter extends BaseAdapter {
        /**
         * The constructor stores the list it is given, and the fragment passes its own name lists,
         * so row positions match subject positions.
         */
        List<String> locaList = new ArrayList<String>();

        public MyListAdapter(List<String> listInfo) {
            locaList = listInfo;

        }

        @Override
        public int getCount() {
            return locaList.size();
        }

        @Override
        public Object getItem(int position) {
            return locaList.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);

        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A new holder is made on each call, but it is replaced by the one on the tag when the
            // row is recycled.
            mViewHolder mHolder = new mViewHolder();
            if (convertView == null) {

                convertView = View.inflate(context,
                        R.layout.item_main_child_subject_childmenu, null);
                mHolder.cbContent = (CheckBox) convertView
                        .findViewById(R.id.cb_item_main_child_subject_childmenu);
                convertView.setTag(mHolder);
            } else {

                mHolder = (mViewHolder) convertView.getTag();
            }
            // The row checkbox gets full width and a height of 165 pixels, set again on every
            // bind.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 165);
            mHolder.cbContent.setLayoutParams(params);
            final String subject = locaList.get(position);
            mHolder.cbContent.setText(subject);
            // 设置默认勾选
            switch (currentPosition) {
                case 0:
                    map = new HashMap<String, Boolean>();
                    map.putAll(application.getMapLaw());
                    break;
                case 1:
                    map = new HashMap<String, Boolean>();
                    map.putAll(application.getMapEconomy());
                    break;
                case 2:
                    map = new HashMap<String, Boolean>();
                    map.putAll(application.getMapEducation());
                    break;
                case 3:
                    map = new HashMap<String, Boolean>();
                    map.putAll(application.getMapHistory());
                    break;
                case 4:
                    map = new HashMap<String, Boolean>();
                    map.putAll(application.getMapLiterature());
                    break;
                case 5:
                    map = new HashMap<String, Boolean>();
                    map.putAll(application.getMapBroadcast());
                    break;
                case 6:
                    map = new HashMap<String, Boolean>();
                    map.putAll(application.getMapPhilosophy());
                    break;
                case 7:
                    map = new HashMap<String, Boolean>();
                    map.putAll(application.getMapPolitic());
                    break;
                case 8:
                    map = new HashMap<String, Boolean>();
                    map.putAll(application.getMapOther());
                    break;
                default:
                    break;
            }
            // Unboxes the stored value, so every name in the shown list needs an entry in that
            // map.
            boolean checked = map.get(subject);
            // The listener is replaced before setChecked because a recycled checkbox still carries
            // the previous row's listener, which would otherwise record the new state under the
            // old row's subject. With the new listener in place, any callback from setChecked only
            // stores the value just read.
            mHolder.cbContent
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {

                            // 当前状态保存
                            map.put(subject, isChecked);
                            // Passes the updated working map to the application setter for the
                            // category that currentPosition selects, so later binds and
                            // sendSubjectMsg see the change.
                            switch (currentPosition) {
                                case 0:
                                    application.setMapLaw(map);
                                    break;
                                case 1:
                                    application.setMapEconomy(map);
                                    break;
                                case 2:
                                    application.setMapEducation(map);
                                    break;
                                case 3:
                                    application.setMapHistory(map);
                                    break;
                                case 4:
                                    application.setMapLiterature(map);
                                    break;
                                case 5:
                                    application.setMapBroadcast(map);
                                    break;
                                case 6:
                                    application.setMapPhilosophy(map);
                                    break;
                                case 7:
                                    application.setMapPolitic(map);
                                    break;
                                case 8:
                                    application.setMapOther(map);
                                    break;
                                default:
                                    break;
                            }

                        }
                    });

            mHolder.cbContent.setChecked(checked);

            return convertView;
        }

    }

    // 一级列表监听事件
    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each branch sets currentPosition before creating the adapter, since getView reads it
            // to choose the map; the number matches the category's place in the list that
            // sendSubjectMsg builds.
            switch (checkedId) {
                case R.id.rb_main_child_subject_law:
                    currentPosition = 0;
                    lv_main_child_subject_childmenu
                            .setAdapter(new MyListAdapter(listLaw));

                    break;
                case R.id.rb_main_child_subject_economy:
                    currentPosition = 1;
                    lv_main_child_subject_childmenu
                            .setAdapter(new MyListAdapter(listEconomy));

                    break;
                case R.id.rb_main_child_subject_education:
                    currentPosition = 2;
                    lv_main_child_subject_childmenu
                            .setAdapter(new MyListAdapter(listEducation));

                    break;
                case R.id.rb_main_child_subject_history:
                    currentPosition = 3;
                    lv_main_child_subject_childmenu
                            .setAdapter(new MyListAdapter(listHistory));

                    break;
                case R.id.rb_main_child_subject_literature:
                    currentPosition = 4;
                    lv_main_child_subject_childmenu
                            .setAdapter(new MyListAdapter(listLiterature));

                    break;
                case R.id.rb_main_child_subject_broadcast:
                    currentPosition = 5;
                    lv_main_child_subject_childmenu
                            .setAdapter(new MyListAdapter(listBroadcast));

                    break;
                case R.id.rb_main_child_subject_philosophy:
                    currentPosition = 6;
                    lv_main_child_subject_childmenu
                            .setAdapter(new MyListAdapter(listPhilosophy));

                    break;
                case R.id.rb_main_child_subject_politic:
                    currentPosition = 7;
                    lv_main_child_subject_childmenu
                            .setAdapter(new MyListAdapter(listPolitic));

                    break;
                case R.id.rb_main_child_subject_other:
                    currentPosition = 8;
                    lv_main_child_subject_childmenu
                            .setAdapter(new MyListAdapter(listOther));

                    break;

                default:
                    break;
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause below, so the mobstat service records this fragment as a
        // page while it is visible.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}

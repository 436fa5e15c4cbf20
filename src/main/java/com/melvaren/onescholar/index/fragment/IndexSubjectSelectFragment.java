/*
 * Lets the user tick research subfields under nine top-level categories and submits the picks to
 * the server as one category code plus a comma-separated list of subfield codes. Tick state lives
 * in per-category name-to-Boolean maps on the application object rather than here, so selections
 * survive category switches and this fragment only copies them and writes them back. The radio
 * group sets currentPosition and swaps in a MyListAdapter over the matching name list.
 * currentPosition then decides which application map each row reads and writes. On the next
 * button, sendSubjectMsg turns the maps into index lists, keeps the first category that has any
 * tick, saves its code locally and sends one GET request.
 */
package com.melvaren.onescholar.index.fragment;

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
import android.widget.ImageView;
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
 *      选择学科碎片
 */

public class IndexSubjectSelectFragment extends Fragment implements View.OnClickListener {
    /**
     * Root inflated in onCreateView; initLayout looks up every child view from it.
     */
    private View view;
    private TextView tv_main_child_subject_back;
    private TextView tv_main_child_subject_next;

    /**
     * Display names per category. A name's position in its list, plus one, is the subfield number
     * sent to the server, and the name is also the key looked up in the matching application map,
     * so reordering or renaming entries changes what is submitted.
     */
    private List<String> listLaw = new ArrayList<>();           //法律
    private List<String> listEconomy = new ArrayList<>();        //经济
    private List<String> listEducation = new ArrayList<>();        //教育
    private List<String> listHistory = new ArrayList<>();           //历史
    private List<String> listLiterature = new ArrayList<>();      //文学
    private List<String> listBroadcast = new ArrayList<>();     //传播
    private List<String> listPhilosophy = new ArrayList<>();     //哲学
    private List<String> listPolitic = new ArrayList<>();          //政治
    private List<String> listOther = new ArrayList<>();            //其他

    private List<String> listResult = new ArrayList<>();

    /**
     * Top-level category selector; its checked id drives currentPosition through
     * MyOnCheckedChangeListener.
     */
    private RadioGroup rg_main_child_subject_parentmenu;
    /**
     * Shows the names of the current category; its adapter is replaced on every category switch.
     */
    private ListView lv_main_child_subject_childmenu;

    /**
     * Scratch copy of the current category's application map. getView replaces it with a fresh
     * copy on every row bind, and each checkbox listener reads this field at click time, puts its
     * one change in and hands the whole copy to the application setter.
     */
    private HashMap<String,Boolean> map=new HashMap<>();
    /**
     * Category index, 0 to 8. The same order is used by the radio listener, by both switches in
     * getView and by subjectList, where index i yields treeCode i+1.
     */
    private int currentPosition=0;

    private Context context;
    private ImageView iv_editinfo_child_subject_back;

    /**
     * Holds the nine selection maps that are the store for every tick; set in onCreateView.
     */
    private ZLAndroidApplication application;
    private boolean isCom;

    // 提交学科时使用的变量
    List<List<Integer>> subjectList;
    /**
     * Rebuilt by each sendSubjectMsg with the zero-based positions of ticked names, one list per
     * category.
     */
    List<Integer> lawList;
    List<Integer> economyList;
    List<Integer> educationList;
    List<Integer> historyList;
    List<Integer> literatureyList;
    List<Integer> broadcastList;
    List<Integer> philosophyList;
    List<Integer> politicList;
    List<Integer> otherList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters use this context too.
        context=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=View.inflate(context, R.layout.childview_index_subject,null);
        // The cast requires the host application to be a ZLAndroidApplication, otherwise it throws
        // ClassCastException.
        application=(ZLAndroidApplication)getActivity().getApplication();
        // initData and initLayout must both run before initEventThing, which hands listLaw to the
        // first adapter and registers listeners on the looked-up views.
        initData();
        initLayout();
        initEventThing();
        return view;
    }

    /**
     * Fills the nine name lists in display order. The counts are law 7, economy 25, education 25,
     * history 8, literature 9, broadcast 7, philosophy 8, politic 23 and other 3, so subfield
     * codes run from 01 to at most 25.
     */
    private void initData() {

        //法律
        listLaw.add("法理学、法史学");
        listLaw.add("宪法学、行政法学");
        listLaw.add("民商法学");
        listLaw.add("经济法学、劳动法学");
        listLaw.add("刑事法学");
        listLaw.add("诉讼法学、司法制度");
        listLaw.add("国际法学");

        //科学技术 经济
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

        //教育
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

        //历史
        listHistory.add("历史学");
        listHistory.add("先秦、秦汉史");
        listHistory.add("魏晋南北朝隋唐史");
        listHistory.add("宋辽金元史");
        listHistory.add("明清史");
        listHistory.add("中国近代史");
        listHistory.add("中国现代史");
        listHistory.add("世界史");

        //文学
        listLiterature.add("语言文字学");
        listLiterature.add("文艺理论");
        listLiterature.add("中国古代、近代文学研究");
        listLiterature.add("中国现代、当代文学研究");
        listLiterature.add("外国文学研究");
        listLiterature.add("舞台艺术（戏曲、戏剧）");
        listLiterature.add("舞台艺术（音乐、舞蹈）");
        listLiterature.add("造型艺术");
        listLiterature.add("影视艺术");

        //传播
        listBroadcast.add("文化研究");
        listBroadcast.add("文化创意产业");
        listBroadcast.add("新闻与传播");
        listBroadcast.add("档案学");
        listBroadcast.add("图书馆学情报学");
        listBroadcast.add("出版业");
        listBroadcast.add("情报资料工作");

        //哲学
        listPhilosophy.add("哲学原理");
        listPhilosophy.add("科学技术哲学");
        listPhilosophy.add("逻辑");
        listPhilosophy.add("中国哲学");
        listPhilosophy.add("外国哲学");
        listPhilosophy.add("美学");
        listPhilosophy.add("伦理学");
        listPhilosophy.add("宗教");

        //政治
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

        //其他
        listOther.add("地理");
        listOther.add("生态环境与保护");
        listOther.add("其他");

    }

    private void initEventThing() {
        iv_editinfo_child_subject_back.setOnClickListener(this);
        tv_main_child_subject_back.setOnClickListener(this);
        tv_main_child_subject_next.setOnClickListener(this);

        // Law is checked before the change listener is attached, so this first check does not swap
        // adapters. The adapter below is set by hand instead, matching the default currentPosition
        // of 0.
        rg_main_child_subject_parentmenu.check(R.id.rb_main_child_subject_law);
        rg_main_child_subject_parentmenu.setOnCheckedChangeListener(new MyOnCheckedChangeListener());

        lv_main_child_subject_childmenu.setAdapter(new MyListAdapter(listLaw));
    }

    /**
     * Must run after view is assigned in onCreateView, since every lookup goes through it.
     */
    private void initLayout() {
        iv_editinfo_child_subject_back=(ImageView)view.findViewById(R.id.iv_editinfo_child_subject_back);
        tv_main_child_subject_back=(TextView)view.findViewById(R.id.tv_main_child_subject_back);
        tv_main_child_subject_next=(TextView)view.findViewById(R.id.tv_main_child_subject_next);
        rg_main_child_subject_parentmenu=(RadioGroup)view.findViewById(R.id.rg_main_child_subject_parentmenu);
        lv_main_child_subject_childmenu=(ListView)view.findViewById(R.id.lv_main_child_subject_childmenu);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(context,MainChildRootActivity.class);

        // Both back controls leave without submitting; ticks already written to the application
        // maps stay there.
        switch (v.getId()){
            case R.id.iv_editinfo_child_subject_back:
            case R.id.tv_main_child_subject_back:
                getActivity().finish();
                break;
            case R.id.tv_main_child_subject_next:
                sendSubjectMsg();
                break;
            default:
                break;
        }
    }

    private void sendSubjectMsg() {
        // Disabled first so repeat taps cannot send a second request while one is pending. Only
        // onFailure turns it back on, because both handled server results close the screen.
        tv_main_child_subject_next.setEnabled(false);
        Toast.makeText(context,"正在提交学科请稍后",Toast.LENGTH_SHORT).show();

        // Turns each application map into the zero-based positions of ticked names, checked in
        // list order so positions match subfield numbering. For example, ticking the 1st and 12th
        // economy names gives economyList [0, 11].
        aa:{
            subjectList = new ArrayList<>();
            lawList = new ArrayList<>();
            economyList = new ArrayList<>();
            educationList = new ArrayList<>();
            historyList = new ArrayList<>();
            literatureyList = new ArrayList<>();
            broadcastList = new ArrayList<>();
            philosophyList = new ArrayList<>();
            politicList = new ArrayList<>();
            List<Integer> otherList = new ArrayList<>();

            // Each loop is bounded by the map size but looks up by list name, so it expects each
            // map to hold one entry per name. The Boolean is unboxed, so each looked-up name needs
            // a non-null value.
            for (int i = 0; i < application.getMapLaw().size() ; i++) {
                Boolean isSelected = application.getMapLaw().get(listLaw.get(i));
                if (isSelected) {
                    lawList.add(i);
                }
            }
            for (int i = 0; i < application.getMapEconomy().size() ; i++) {
                Boolean isSelected = application.getMapEconomy().get(listEconomy.get(i));
                if (isSelected) {
                    economyList.add(i);
                }
            }
            for (int i = 0; i < application.getMapEducation().size() ; i++) {
                Boolean isSelected = application.getMapEducation().get(listEducation.get(i));
                if (isSelected) {
                    educationList.add(i);
                }
            }
            for (int i = 0; i < application.getMapHistory().size() ; i++) {
                Boolean isSelected = application.getMapHistory().get(listHistory.get(i));
                if (isSelected) {
                    historyList.add(i);
                }
            }
            for (int i = 0; i < application.getMapLiterature().size() ; i++) {
                Boolean isSelected = application.getMapLiterature().get(listLiterature.get(i));
                if (isSelected) {
                    literatureyList.add(i);
                }
            }
            for (int i = 0; i < application.getMapBroadcast().size() ; i++) {
                Boolean isSelected = application.getMapBroadcast().get(listBroadcast.get(i));
                if (isSelected) {
                    broadcastList.add(i);
                }
            }
            for (int i = 0; i < application.getMapPhilosophy().size() ; i++) {
                Boolean isSelected = application.getMapPhilosophy().get(listPhilosophy.get(i));
                if (isSelected) {
                    philosophyList.add(i);
                }
            }
            for (int i = 0; i < application.getMapPolitic().size() ; i++) {
                Boolean isSelected = application.getMapPolitic().get(listPolitic.get(i));
                if (isSelected) {
                    politicList.add(i);
                }
            }
            for (int i = 0; i < application.getMapOther().size(); i++) {
                Boolean isSelected = application.getMapOther().get(listOther.get(i));
                if (isSelected) {
                    otherList.add(i);
                }
            }

            // The order of these adds fixes the category index: law is 0 and other is 8, matching
            // currentPosition.
            subjectList.add(lawList);
            subjectList.add(economyList);
            subjectList.add(educationList);
            subjectList.add(historyList);
            subjectList.add(literatureyList);
            subjectList.add(broadcastList);
            subjectList.add(philosophyList);
            subjectList.add(politicList);
            subjectList.add(otherList);
        }


        // Both stay null when nothing is ticked, which routes to the no-subject branch below.
        String treeCode = null;
        String subCode = null;

        // Member id saved earlier under MID, or -1 when absent; it is sent as is.
        int mid=SpUtils.getInstance(context).getValue("MID",-1);
        // 只取第一个有选中项的大类
        for (int i = 0; i < subjectList.size(); i++) {
            // The inner body runs only for categories with ticks, so an empty category leaves
            // treeCode null and the outer loop moves on. The first category with ticks sets
            // treeCode, and the check after the inner loop then breaks out, so ticks in later
            // categories are not sent.
            for (int j = 0; j < subjectList.get(i).size(); j++) {
                //treeCode
                if(i<9){
                    // Category index plus one, zero-padded to two digits; i of 1 gives 02. With
                    // nine categories, i stays below 9.
                    treeCode = new String("0" + (i + 1));
                }else{
                    treeCode = new String("" + (i + 1));
                }
                //subCode
                if (subCode != null) {
                    // Subfield index plus one, padded when below 9, so index 8 becomes 09 and
                    // index 11 becomes 12; later codes are appended after a comma. Tracing economy
                    // ticks [0, 11] gives treeCode 02 and subCode 01,12.
                    if (subjectList.get(i).get(j) < 9) {
                        subCode = new String(subCode + ",0" + (subjectList.get(i).get(j) + 1));
                    } else
                        subCode = new String(subCode + "," + (subjectList.get(i).get(j) + 1));
                } else {
                    if (subjectList.get(i).get(j) < 9) {
                        subCode = new String("0" + (subjectList.get(i).get(j) + 1));
                    } else
                        subCode = new String("" + (subjectList.get(i).get(j) + 1));
                }
            }
            if (treeCode != null) {
                break;
            }
        }

        // Built before the check, so it holds the text null when nothing is ticked, but it is only
        // sent inside the branch where treeCode is set.
        String path=OnescholarApi.APIOFFICIAL+"/user/SetClass?mid="+ mid +"&treecode="+treeCode+"&treecodesub="+subCode;

        // TREECODE is stored locally before the request is sent, so it is kept whatever the server
        // replies.
        if(treeCode!= null&& !treeCode.equals("")){
            //保存学科
            SpUtils.getInstance(context).save("TREECODE",treeCode);
            Log.e("TAG",path);

            HttpUtils http=new HttpUtils();
            // Asynchronous GET. The callbacks run later, possibly after the user has left, which
            // is why the success path checks getActivity before finishing.
            http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("TAG",responseInfo.result);
                    // The body is parsed as MainSubjectSetBean. Result 1 means the server accepted
                    // the codes and 2 that it rejected them. Either way a toast is shown and the
                    // screen closes, while other values take no action.
                    Gson g=new Gson();
                    MainSubjectSetBean jsonInfo = g.fromJson(responseInfo.result, MainSubjectSetBean.class);
                    switch (jsonInfo.getResult()){
                        case 1:
                            Toast.makeText(context,"提交成功",Toast.LENGTH_SHORT).show();
                            if (getActivity() != null) getActivity().finish();
                            break;

                        case 2:
                            Toast.makeText(context,"提交失败稍后重试",Toast.LENGTH_SHORT).show();
                            if (getActivity() != null) getActivity().finish();
                            break;

                    }


                }
                @Override
                public void onStart() {

                }
                @Override
                public void onFailure(HttpException exception, String message) {
                    // Re-enables the next button so the user can retry after a network failure;
                    // the screen stays open.
                    tv_main_child_subject_next.setEnabled(true);
                    Toast.makeText(context,"联网失败稍后重试",Toast.LENGTH_SHORT).show();
                }
            });

        }else {
            // Nothing is ticked in any category, so the screen closes without a request.
            Toast.makeText(context,"您没有选择学科",Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    public boolean checkOrNot(int position) {
        return false;
    }

    /**
     * Binds one category's names to checkbox rows. It keeps only the name list and reads tick
     * state through currentPosition, so it must be created right after currentPosition is set for
     * the same category, as the radio listener does.
     */
    class MyListAdapter extends BaseAdapter{
        List<String> locaList=new ArrayList<>();

        public MyListAdapter(List<String> listInfo) {
            locaList=listInfo;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made first but is only kept for a newly inflated row; a recycled
            // row brings its own holder from the tag.
            mViewHolder mHolder=new mViewHolder();

            if(convertView==null){
                convertView=View.inflate(context,R.layout.item_main_child_subject_childmenu,null);
                mHolder.cbContent=(CheckBox)convertView.findViewById(R.id.cb_item_main_child_subject_childmenu);

                //设置tag
                convertView.setTag(mHolder);

            }else{
                mHolder=(mViewHolder)convertView.getTag();
            }
            // 固定条目高度
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    165);
            // LayoutParams sizes are raw pixels, so this 165 height is not scaled by screen
            // density.
            mHolder.cbContent.setLayoutParams(params);
            final String subject=locaList.get(position);
            mHolder.cbContent.setText(subject);
            boolean checked = false;
            // Makes a fresh copy of the application map for the shown category, replacing the
            // shared field. If currentPosition is outside 0 to 8, the previous copy is kept.
            switch (currentPosition) {
                case 0:
                    map=new HashMap<String,Boolean>();
                    map.putAll(application.getMapLaw());
                    break;
                case 1:
                    map=new HashMap<>();
                    map.putAll(application.getMapEconomy());
                    break;
                case 2:
                    map=new HashMap<>();
                    map.putAll(application.getMapEducation());
                    break;
                case 3:
                    map=new HashMap<>();
                    map.putAll(application.getMapHistory());
                    break;
                case 4:
                    map=new HashMap<>();
                    map.putAll(application.getMapLiterature());
                    break;
                case 5:
                    map=new HashMap<>();
                    map.putAll(application.getMapBroadcast());
                    break;
                case 6:
                    map=new HashMap<>();
                    map.putAll(application.getMapPhilosophy());
                    break;
                case 7:
                    map=new HashMap<>();
                    map.putAll(application.getMapPolitic());
                    break;
                case 8:
                    map=new HashMap<>();
                    map.putAll(application.getMapOther());
                    break;
                default:
                    break;
            }
            // Unboxes the stored value, so every name shown must have a non-null entry in its
            // category map.
            checked=map.get(subject);
            // The listener is replaced before setChecked below. On a recycled row, setting the
            // state with the old listener still attached would write this row's tick under the
            // previous row's name. With the new listener in place, setChecked may call it, but
            // that only writes back the value just read.
            mHolder.cbContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the map field at click time rather than a captured copy, then passes
                    // the whole map to the matching application setter so the change survives
                    // category switches and list rebuilds.
                    map.put(subject, isChecked);
                    //保存状态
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

    /**
     * Row holder kept as the view tag so recycled rows skip findViewById.
     */
    static class mViewHolder{
        CheckBox cbContent;
    }

    /**
     * Reports page start and end to the statistics SDK; the onResume and onPause calls must stay
     * paired.
     */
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

    /**
     * Each case sets currentPosition before building the adapter, because the new adapter's
     * getView reads it to pick which application map to copy.
     */
    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Unknown ids leave both currentPosition and the adapter unchanged.
            switch (checkedId){
                case R.id.rb_main_child_subject_law:
                    currentPosition=0;
                    lv_main_child_subject_childmenu.setAdapter(new MyListAdapter(listLaw));
                    break;

                case R.id.rb_main_child_subject_economy:
                    currentPosition=1;
                    lv_main_child_subject_childmenu.setAdapter(new MyListAdapter(listEconomy));
                    break;

                case R.id.rb_main_child_subject_education:
                    currentPosition=2;
                    lv_main_child_subject_childmenu.setAdapter(new MyListAdapter(listEducation));
                    break;

                case R.id.rb_main_child_subject_history:
                    currentPosition=3;
                    lv_main_child_subject_childmenu.setAdapter(new MyListAdapter(listHistory));
                    break;

                case R.id.rb_main_child_subject_literature:
                    currentPosition=4;
                    lv_main_child_subject_childmenu.setAdapter(new MyListAdapter(listLiterature));
                    break;

                case R.id.rb_main_child_subject_broadcast:
                    currentPosition=5;
                    lv_main_child_subject_childmenu.setAdapter(new MyListAdapter(listBroadcast));
                    break;

                case R.id.rb_main_child_subject_philosophy:
                    currentPosition=6;
                    lv_main_child_subject_childmenu.setAdapter(new MyListAdapter(listPhilosophy));
                    break;

                case R.id.rb_main_child_subject_politic:
                    currentPosition=7;
                    lv_main_child_subject_childmenu.setAdapter(new MyListAdapter(listPolitic));
                    break;
                case R.id.rb_main_child_subject_other:
                    currentPosition=8;
                    lv_main_child_subject_childmenu.setAdapter(new MyListAdapter(listOther));
                    break;
                default:
                    break;
            }

        }
    }

}

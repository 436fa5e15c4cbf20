/*
 * Shows a scrolling list of articles headed by a row of six shortcut tiles, fetched over HTTP and
 * opened in WebActivity through a login-wrapping URL. onCreateView inflates the layout, then
 * initLayout finds the views and starts the loading animation, initEventThing wires the loading
 * overlay, and initData issues the first request. That order matters because the later steps use
 * the views the first one finds. Each request callback parses the JSON with Gson into
 * paperCopyList, caches the raw response in SpUtils under "PAPERCOPY" and attaches or refreshes
 * MyListAdapter; the adapter's getView and the item click listener both read that same list. When
 * the network fails, the cached JSON is parsed instead, and isHistory decides which article URL a
 * tap builds.
 */
package com.melvaren.onescholar.paper.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.melvaren.onescholar.PaperChildActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.paper.bean.PaperCopyBean;
import com.melvaren.onescholar.paper.bean.PaperCopyBean.PaperCopyData;
import com.melvaren.onescholar.paper.bean.PaperCopyOtherBean;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields below are shared by the request callbacks, the two adapters and the item click
 * listener. The adapters read paperCopyList and paperCopyHistoryList through the outer field on
 * every call, so swapping in a new list object only needs a new setAdapter or
 * notifyDataSetChanged.
 */
public class PaperCopyFragment extends Fragment implements OnClickListener {

    /**
     * Each instance keeps the Activity from its own onCreate.
     */
    private Context context;

    private View view;
    /**
     * Pull-to-refresh list that hosts MyListAdapter; in the click listener its positions are
     * offset by one from paperCopyList indexes.
     */
    private PullToRefreshListView mlv_index_paper_copy_content;
    private LinearLayout ll_index_paper_copy_all;
    private LinearLayout ll_index_paper_copy_check;
    private LinearLayout ll_index_paper_copy_index;
    private LinearLayout ll_index_paper_copy_num;
    private LinearLayout ll_index_paper_copy_paper;
    private LinearLayout ll_index_paper_copy_search;
    private MyListAdapter mListAdapter;
    private MyHistoryAdapter mHistoryAdapter;
    /**
     * Holds PaperCopyData objects despite the Object type. Both the click listener and
     * MyListAdapter cast its elements to PaperCopyData, so any other element type throws
     * ClassCastException when that row is shown or tapped.
     */
    private List<Object> paperCopyList;
    /**
     * Backing list for MyHistoryAdapter, whose getCount dereferences it, so it must be non-null
     * before that adapter is attached.
     */
    private List<PaperCopyOtherBean.PaperCopyOtherData> paperCopyHistoryList;
    /**
     * Loading overlay holding the animated spinner; every request callback hides it with GONE, on
     * success and on failure alike.
     */
    private LinearLayout ll_index_index_paper_loading_loading;

    /**
     * Chooses the URL form in the item click listener: true after getHistoryRead receives a
     * non-empty history, false by default and after an empty history.
     */
    private boolean isHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here, so onCreateView and both adapters rely on onCreate having run first.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root view.
        view = View.inflate(context, R.layout.childview_index_paper_copy, null);

        // 初始化所有控件
        initLayout();
        // 初始化控件事件
        initEventThing();

        // 获取数据
        initData();

        // Pull gestures are off, so dragging the list never starts a refresh and it scrolls like a
        // plain list.
        mlv_index_paper_copy_content.setMode(PullToRefreshBase.Mode.DISABLED);
        mlv_index_paper_copy_content.scrollTo(0, 0);

        mlv_index_paper_copy_content.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 maps a tap to a paperCopyList index; for example, position 3 reads
                // element 2. Position 1 maps to element 0, which MyListAdapter draws as the
                // shortcut header, so that tap is skipped here and the header's own tile listeners
                // handle it.
                if (position != 1) {
                    // 历史阅读的子页面跳转逻辑
                    if (isHistory) {
                        Log.e("TAG", "访问最近阅读的子页面");
                        PaperCopyBean.PaperCopyData object = (PaperCopyBean.PaperCopyData) paperCopyList.get(position - 1);
                        int art = object.getArtID();
                        int sor = object.getSor();
                        int dbCode = 0;
                        // The article's sor code picks the dbcode query value: 0 gives 4, 1 gives
                        // 1, 2 gives 3, and any other value leaves dbCode at 0. The same codes
                        // pick the 索/全/摘 tag shown in MyListAdapter.
                        switch (sor) {
                            case 0:
                                dbCode = 4;
                                break;
                            case 1:
                                dbCode = 1;
                                break;
                            case 2:
                                dbCode = 3;
                                break;
                        }
                        // When nothing is stored, MID falls back to -1 and LOGID to an empty
                        // string, and those fallbacks go straight into the login URL, e.g.
                        // "loginmid=-1&loginwxid=&rtnurl=...".
                        int mid = SpUtils.getInstance(context).getValue("MID", -1);
                        String logId = SpUtils.getInstance(context).getValue("LOGID", "");
                        String enCodeUrl = null;
                        try {
                            // The return path is percent-encoded so its own ? and & stay inside
                            // the rtnurl value instead of splitting the outer query. For art 123
                            // and sor 1 the value becomes %2Fqk%2Fart%2F123%3Fdbcode%3D1%26r%3D1.
                            // Every Java runtime supports UTF-8, so the catch is not expected to
                            // run; if it did, enCodeUrl would stay null and the text "null" would
                            // be appended.
                            enCodeUrl = URLEncoder.encode("/qk/art/" + art + "?dbcode=" + dbCode + "&r=1", "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + enCodeUrl;
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("URL", path);
                        startActivity(intent);

                    } else {
                        // 正常的子页面跳转逻辑
                        Log.e("TAG", "访问推荐阅读的子页面");
                        PaperCopyBean.PaperCopyData object = (PaperCopyBean.PaperCopyData) paperCopyList.get(position - 1);
                        int code = object.getArtID();

                        int mid = SpUtils.getInstance(context).getValue("MID", -1);
                        String logId = SpUtils.getInstance(context).getValue("LOGID", "");
                        String enCodeUrl = null;
                        try {
                            // Recommended articles pass the id as a query parameter next to fixed
                            // code, pdcyear, pdcno and flag values, and the path is encoded the
                            // same way as in the history branch.
                            enCodeUrl = URLEncoder.encode("/qk/art?id=" + code + "&code=2&pdcyear=13&pdcno=14&flag=14&r=1", "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + enCodeUrl;

                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("URL", path);
                        startActivity(intent);
                    }
                }
            }
        });
        mlv_index_paper_copy_content.scrollTo(0, 0);

        return view;
    }

    /**
     * Field initializers run when the fragment object is constructed, so treecode and the URL
     * built from it are read once per instance, with "01" when nothing is stored. A TREECODE saved
     * later takes effect only in a new fragment.
     */
    private String treecode = SpUtils.getInstance(getActivity()).getValue("TREECODE", "01");
    private String PAPERCOPYURL = OnescholarApi.APIOFFICIAL + "/journal/pusharticle?treecode=" + treecode + "&rtn=50";

    /**
     * Also fixed at construction, with -1 when no MID is stored, so HISTORYURL carries that value
     * for the instance's whole lifetime.
     */
    int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
    private final String HISTORYURL = OnescholarApi.APIOFFICIAL + "/journal/UserHistory?mid=" + mid;

    private void initData() {
        // The adapter and an empty list are created before the request, so every callback finds
        // non-null objects, including the failure path that appends to paperCopyList.
        mListAdapter = new MyListAdapter();
        paperCopyList = new ArrayList<>();

        // 读取网络中的数据列表
        getDataFromNet(PAPERCOPYURL);
    }

    private int page = 0;

    // 第一次
    private void getHistoryRead(String url) {
        // Fetches the reading history. An empty data array falls through to the recommended list
        // via getDataFromNet and records 推荐阅读 under ADVORHISTORY. A non-empty reply is cached
        // under PAPERCOPY, sets isHistory to true and replaces paperCopyList. Because
        // getDataFromNet uses the same cache key, the cache holds whichever list arrived last.
        Log.e("TAG", "复印库 首次请求网络 :" + url);
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson g = new Gson();
                PaperCopyBean jsonInfo = g.fromJson(responseInfo.result, PaperCopyBean.class);
                if (jsonInfo.getData().size() == 0) {
                    getDataFromNet(PAPERCOPYURL);
                    SpUtils.getInstance(context).save("ADVORHISTORY", "推荐阅读");
                    isHistory = false;
                } else {
                    Log.e("TAG", "正在调用最近阅读");
                    SpUtils.getInstance(context).save("PAPERCOPY", responseInfo.result);
                    isHistory = true;
                    SpUtils.getInstance(context).save("ADVORHISTORY", "最近阅读");
                    paperCopyList = new ArrayList<>();
                    paperCopyList.addAll(jsonInfo.getData());
                    mlv_index_paper_copy_content.setAdapter(mListAdapter);
                }
                // In the empty case the overlay is hidden at once, before the recommended list
                // requested above has arrived.
                ll_index_index_paper_loading_loading.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On failure the last cached PAPERCOPY response is reused; an empty string means
                // nothing was cached yet, and the list stays as it was. Cached items are appended
                // to the current list rather than replacing it.
                String result = SpUtils.getInstance(context).getValue("PAPERCOPY", "");
                if (!result.equals("")) {
                    Gson g = new Gson();
                    PaperCopyBean paperBean = g.fromJson(result, PaperCopyBean.class);
                    paperCopyList.addAll(paperBean.getData());
                    mlv_index_paper_copy_content.setAdapter(mListAdapter);
                }
                ll_index_index_paper_loading_loading.setVisibility(View.GONE);
            }
        });
    }

    // 第一次
    private void getDataFromNet(String url) {
        // Loads the recommended list from the given URL. Success always replaces paperCopyList and
        // caches the raw reply, and leaves isHistory unchanged.
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TAG", "正在调用最近阅读");
                SpUtils.getInstance(context).save("PAPERCOPY", responseInfo.result);
                Gson g = new Gson();
                PaperCopyBean paperBean = g.fromJson(responseInfo.result, PaperCopyBean.class);
                // Assigning a fresh list and calling setAdapter again is enough here, because
                // MyListAdapter reads the paperCopyList field on each call rather than keeping its
                // own reference.
                paperCopyList = new ArrayList<>();
                paperCopyList.addAll(paperBean.getData());
                mlv_index_paper_copy_content.setAdapter(mListAdapter);
                ll_index_index_paper_loading_loading.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // While paperCopyList is still the empty list from initData, appending the cache
                // yields exactly the cached items. After an earlier successful load, the cached
                // items are added after the existing ones.
                String result = SpUtils.getInstance(context).getValue("PAPERCOPY", "");
                if (!result.equals("")) {
                    Gson g = new Gson();
                    PaperCopyBean paperBean = g.fromJson(result, PaperCopyBean.class);
                    paperCopyList.addAll(paperBean.getData());
                    mlv_index_paper_copy_content.setAdapter(mListAdapter);
                }
                ll_index_index_paper_loading_loading.setVisibility(View.GONE);
            }
        });
    }

    private void initEventThing() {
        // Setting a listener makes the overlay clickable, so while it is visible it consumes taps
        // itself.
        ll_index_index_paper_loading_loading.setOnClickListener(this);
    }

    private void initLayout() {
        mlv_index_paper_copy_content = (PullToRefreshListView) view.findViewById(R.id.mlv_index_paper_copy_content);
        mlv_index_paper_copy_content.setFocusable(false);

        ll_index_index_paper_loading_loading = (LinearLayout) view.findViewById(R.id.ll_index_index_paper_loading_loading);
        ImageView iv_web_loading = (ImageView) view.findViewById(R.id.iv_web_loading);
        // The background must be an animation-list resource for the AnimationDrawable cast below.
        // The spinner starts here and disappears when a request callback hides the overlay.
        iv_web_loading.setBackgroundResource(R.anim.anim_loading);
        AnimationDrawable anim = (AnimationDrawable) iv_web_loading.getBackground();
        anim.start();

        addHeadView();
    }

    private void addHeadView() {
        @SuppressWarnings("unused")
        View headview = View.inflate(context, R.layout.headview_paper_copy, null);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Runs refreshData off the main thread, then ends the pull-to-refresh state in onPostExecute
     * on the main thread. refreshData only queues an asynchronous xUtils request, so onPostExecute
     * can run before the response arrives.
     */
    private class GetDataTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... params) {
            String param = params[0];
            try {
                // Any exception from refreshData is swallowed and null is returned, so
                // onPostExecute still runs and onRefreshComplete is always called.
                refreshData(param);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            mlv_index_paper_copy_content.onRefreshComplete();
        }
    }

    /**
     * Appends the results to paperCopyList instead of replacing it, and uses notifyDataSetChanged
     * because the adapter is already attached. The caller passes the whole request URL. On failure
     * the list is left unchanged and only the overlay is hidden.
     */
    public void refreshData(String param) {
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.GET, param, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TAG", responseInfo.result);
                Gson g = new Gson();
                PaperCopyBean jsonObj = g.fromJson(responseInfo.result, PaperCopyBean.class);
                paperCopyList.addAll(jsonObj.getData());
                Log.e("TAG", paperCopyList.size() + "");
                mListAdapter.notifyDataSetChanged();
                ll_index_index_paper_loading_loading.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ll_index_index_paper_loading_loading.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // StatService measures this fragment's page time between onResume and onPause, so the two
        // calls must stay paired.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Renders paperCopyList with row 0 as the shortcut header and every later row as an article.
     * The header takes the slot of the list's first element, so a reply of 50 items shows the
     * header plus 49 articles, and an empty list shows no header at all.
     */
    class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paperCopyList.size();
        }

        @Override
        public Object getItem(int position) {
            return paperCopyList.get(position);
        }

        @Override
        public int getViewTypeCount() {
            // type = 0 为头部
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return (position == 0) ? 0 : 1;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id argument of the item click listener carries
            // nothing; that listener works from position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Both holders are created on every call. Only the one matching the row type is filled
            // or replaced from the tag, and the other is discarded.
            mListViewHolder mlHolder = new mListViewHolder();
            mHeadViewHolder mhHolder = new mHeadViewHolder();
            PaperCopyData paperBean = null;

            // Only article rows read an element; for the header at position 0, paperBean stays
            // null and is never used.
            int type = getItemViewType(position);
            switch (type) {
                case 1:
                    paperBean = (PaperCopyData) paperCopyList.get(position);
                    break;
            }
            if (convertView == null) {

                switch (type) {
                    case 0:
                        convertView = View.inflate(context, R.layout.headview_paper_copy, null);
                        mhHolder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll_index_paper_copy_all);
                        mhHolder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll_index_paper_copy_num);
                        mhHolder.ll3 = (LinearLayout) convertView.findViewById(R.id.ll_index_paper_copy_paper);
                        mhHolder.ll4 = (LinearLayout) convertView.findViewById(R.id.ll_index_paper_copy_index);
                        mhHolder.ll5 = (LinearLayout) convertView.findViewById(R.id.ll_index_paper_copy_check);
                        mhHolder.ll6 = (LinearLayout) convertView.findViewById(R.id.ll_index_paper_copy_search);
                        mhHolder.tv = (TextView) convertView.findViewById(R.id.tv_copy_paper_sign);
                        mhHolder.tvAll = (TextView) convertView.findViewById(R.id.tv_paper_copy_content_all);
                        convertView.setTag(mhHolder);
                        break;

                    case 1:
                        convertView = View.inflate(context, R.layout.item_index_paper_copy, null);
                        mlHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_index_paper_copy_title);
                        mlHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_index_paper_copy_time);
                        mlHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_index_paper_copy_author);
                        mlHolder.tvPdc = (TextView) convertView.findViewById(R.id.tv_index_paper_cop_pdcname);
                        convertView.setTag(mlHolder);
                        break;
                }
            } else {
                switch (type) {
                    case 0:
                        mhHolder = (mHeadViewHolder) convertView.getTag();
                        break;

                    case 1:
                        mlHolder = (mListViewHolder) convertView.getTag();
                        break;

                }
            }
            switch (type) {
                case 0:
                    // Header listeners are reattached each time position 0 is bound. mid and logId
                    // are read at bind time, so a login that happens after binding shows up only
                    // once the header is bound again.
                    final Intent intent = new Intent(context, WebActivity.class);
                    final Intent indexIntent = new Intent(context, PaperChildActivity.class);
                    final int mid = SpUtils.getInstance(context).getValue("MID", -1);
                    final String logId = SpUtils.getInstance(context).getValue("LOGID", "");

                    // All six tiles share indexIntent. Each listener overwrites both extras just
                    // before starting, so the tapped tile's path always replaces the one left by
                    // an earlier tap.
                    mhHolder.ll1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            indexIntent.putExtra("PAPERPOSITION", 79);
                            indexIntent.putExtra("PAPERCHILDRTNURL", "/qw");
                            context.startActivity(indexIntent);
                        }
                    });
                    mhHolder.ll2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            indexIntent.putExtra("PAPERPOSITION", 79);
                            indexIntent.putExtra("PAPERCHILDRTNURL", "/qk");
                            context.startActivity(indexIntent);
                        }
                    });
                    mhHolder.ll3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            indexIntent.putExtra("PAPERPOSITION", 79);
                            indexIntent.putExtra("PAPERCHILDRTNURL", "/bkzy/bkzy");
                            context.startActivity(indexIntent);
                        }
                    });

                    mhHolder.ll4.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            indexIntent.putExtra("PAPERPOSITION", 79);
                            indexIntent.putExtra("PAPERCHILDRTNURL", "/bksy/Bksy_list");
                            context.startActivity(indexIntent);
                        }
                    });

                    mhHolder.ll5.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            indexIntent.putExtra("PAPERPOSITION", 79);
                            indexIntent.putExtra("PAPERCHILDRTNURL", "/mlsy");
                            context.startActivity(indexIntent);
                        }
                    });

                    mhHolder.ll6.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            indexIntent.putExtra("PAPERPOSITION", 79);
                            indexIntent.putExtra("PAPERCHILDRTNURL", "/zt");
                            context.startActivity(indexIntent);
                        }
                    });

                    new String(SpUtils.getInstance(context).getValue("ADVORHISTORY", ""));
                    mhHolder.tv.setText("用户推荐");

                    // The "all" link goes straight to WebActivity with rtnurl=/zt unencoded, which
                    // works because that path has no ? or & of its own.
                    mhHolder.tvAll.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=/zt";
                            intent.putExtra("URL", path);
                            context.startActivity(intent);
                        }
                    });
                    break;

                case 1:

                    mlHolder.tvTitle.setText(paperBean.getTitle());
                    String str;
                    // sor 0 and any value not listed show 索, 1 shows 全 and 2 shows 摘.
                    switch (paperBean.getSor()) {
                        case 0:
                            str = new String("索");
                            break;
                        case 1:
                            str = new String("全");
                            break;
                        case 2:
                            str = new String("摘");
                            break;
                        default:
                            str = new String("索");
                            break;
                    }

                    // Keeps only the first four characters of pushDate followed by the bracketed
                    // tag; for sor 2 the text ends in "-[摘]". pushDate needs at least four
                    // characters, otherwise substring throws StringIndexOutOfBoundsException.
                    mlHolder.tvTime.setText(paperBean.getPushDate().substring(0, 4) + "-[" + str + "]");
                    mlHolder.tvAuthor.setText("作者： " + paperBean.getFstAut());
                    mlHolder.tvPdc.setText("期刊： " + paperBean.getPdcName());
                    break;
            }

            return convertView;
        }

    }

    /**
     * Caches an article row's child views in the row's tag, so findViewById runs once per inflated
     * row; getView fills four of the five fields and leaves tvType unset.
     */
    static class mListViewHolder {
        TextView tvType;
        TextView tvTitle;
        TextView tvTime;
        TextView tvAuthor;
        TextView tvPdc;
    }

    /**
     * Caches the header row's six shortcut tiles, its label and its "all" link.
     */
    static class mHeadViewHolder {
        LinearLayout ll1;
        LinearLayout ll2;
        LinearLayout ll3;
        LinearLayout ll4;
        LinearLayout ll5;
        LinearLayout ll6;
        TextView tv;
        TextView tvAll;
    }

    /**
     * Same header-plus-rows layout as MyListAdapter, but over paperCopyHistoryList. Its header
     * tiles open WebActivity with login-wrapped URLs instead of PaperChildActivity, and its rows
     * show the history entry's fields as received.
     */
    class MyHistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paperCopyHistoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return paperCopyHistoryList.get(position);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return (position == 0) ? 0 : 1;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mHistoryViewHolder mhViewHolder = new mHistoryViewHolder();
            mHistoryHeadViewHolder mhhViewHolder = new mHistoryHeadViewHolder();
            // Unlike MyListAdapter, the element is read for every position including 0, so the
            // list must hold an element at index 0 even though that row draws the header.
            PaperCopyOtherBean.PaperCopyOtherData historyBean = paperCopyHistoryList.get(position);

            int type = getItemViewType(position);
            if (convertView == null) {

                switch (type) {
                    case 0:
                        convertView = View.inflate(context, R.layout.headview_paper_copy, null);
                        mhhViewHolder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll_index_paper_copy_all);
                        mhhViewHolder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll_index_paper_copy_num);
                        mhhViewHolder.ll3 = (LinearLayout) convertView.findViewById(R.id.ll_index_paper_copy_paper);
                        mhhViewHolder.ll4 = (LinearLayout) convertView.findViewById(R.id.ll_index_paper_copy_index);
                        mhhViewHolder.ll5 = (LinearLayout) convertView.findViewById(R.id.ll_index_paper_copy_check);
                        mhhViewHolder.ll6 = (LinearLayout) convertView.findViewById(R.id.ll_index_paper_copy_search);
                        mhhViewHolder.tv = (TextView) convertView.findViewById(R.id.tv_copy_paper_sign);
                        convertView.setTag(mhhViewHolder);
                        break;

                    case 1:
                        convertView = View.inflate(context, R.layout.item_index_paper_copy, null);
                        mhViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_index_paper_copy_title);
                        mhViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_index_paper_copy_time);
                        mhViewHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_index_paper_copy_author);
                        mhViewHolder.tvPdc = (TextView) convertView.findViewById(R.id.tv_index_paper_cop_pdcname);
                        convertView.setTag(mhViewHolder);
                        break;
                }
            } else {
                switch (type) {
                    case 0:
                        mhhViewHolder = (mHistoryHeadViewHolder) convertView.getTag();
                        break;

                    case 1:
                        mhViewHolder = (mHistoryViewHolder) convertView.getTag();
                        List<String> l = new ArrayList<>();
                        String[] f = new String[2];
                        f[0] = "1";
                        f[1] = "2";

                        for (int i = 1; i < 3; i++) {
                            l.add("" + i);
                        }

                        Gson g = new Gson();
                        String str = g.toJson(l, List.class);
                        String str1 = g.toJson(f, String.class);
                        break;
                }
            }
            switch (type) {
                case 0:
                    // Each tile writes its own URL extra onto the shared intent just before
                    // starting it, so a tap never reuses the URL from an earlier tap. The rtnurl
                    // values here are plain paths and go in unencoded.
                    final Intent intent = new Intent(context, WebActivity.class);
                    final int mid = SpUtils.getInstance(context).getValue("MID", -1);
                    final String logId = SpUtils.getInstance(context).getValue("LOGID", "");

                    mhhViewHolder.ll1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=/qw";
                            intent.putExtra("URL", path);
                            startActivity(intent);
                        }
                    });
                    mhhViewHolder.ll2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=/qk";
                            intent.putExtra("URL", path);
                            startActivity(intent);
                        }
                    });
                    mhhViewHolder.ll3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=/bkzy/bkzy";
                            intent.putExtra("URL", path);
                            startActivity(intent);
                        }
                    });

                    mhhViewHolder.ll4.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=/bksy/Bksy_list";
                            intent.putExtra("URL", path);
                            startActivity(intent);
                        }
                    });

                    mhhViewHolder.ll5.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=/mlsy";
                            intent.putExtra("URL", path);
                            startActivity(intent);
                        }
                    });

                    mhhViewHolder.ll6.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=/zt";
                            intent.putExtra("URL", path);
                            startActivity(intent);
                        }
                    });

                    mhhViewHolder.tv.setText("用户推荐");
                    break;

                case 1:

                    // Fields go in as received, with no label prefix and no date trimming, unlike
                    // the article rows of MyListAdapter.
                    mhViewHolder.tvTitle.setText(historyBean.getMetatitle());
                    mhViewHolder.tvTime.setText(historyBean.getAddtime());
                    mhViewHolder.tvAuthor.setText(historyBean.getAuthor());
                    mhViewHolder.tvPdc.setText(historyBean.getMetajournal());
                    break;
            }

            return convertView;
        }

    }

    /**
     * Mirrors mListViewHolder for MyHistoryAdapter's article rows; getView fills the four text
     * views and leaves tvType unset.
     */
    static class mHistoryViewHolder {
        TextView tvType;
        TextView tvTitle;
        TextView tvTime;
        TextView tvAuthor;
        TextView tvPdc;
    }

    /**
     * Header holder for MyHistoryAdapter; it has no tvAll field, so the history header wires no
     * "all" link.
     */
    static class mHistoryHeadViewHolder {
        LinearLayout ll1;
        LinearLayout ll2;
        LinearLayout ll3;
        LinearLayout ll4;
        LinearLayout ll5;
        LinearLayout ll6;
        TextView tv;
    }

}

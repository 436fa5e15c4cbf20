/*
 * Shows one community news article, chosen by nid: it requests a banner line and the article JSON
 * over HTTP, fills in the title, date, source, author, read count and previous/next links, and
 * renders the decoded HTML body in one WebView while a second WebView loads a logged-in web page
 * for the same article. Each successful response is saved in SpUtils under its request key
 * (titleUrl or nid), and the failure callbacks rebuild the screen from that saved copy. The share
 * button stays disabled until an article has been parsed, because shareUrl and shareTitle get
 * their values only then. Sharing goes to a WeChat chat, the WeChat timeline or Weibo. A collect
 * button posts the title and author to the server, and a note button passes the parsed article to
 * ToolActivity.
 */
package com.melvaren.onescholar.community.child.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.CheckIdActivity;
import com.melvaren.onescholar.CommunityChildActivity;
import com.melvaren.onescholar.EditInfoActivity;
import com.melvaren.onescholar.OnlineRecommendActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.ToolActivity;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.community.child.bean.CommunityInfoChildBean;
import com.melvaren.onescholar.community.child.bean.CommunityInfoChildCollectionBean;
import com.melvaren.onescholar.community.child.bean.CommunityInfoChildTitleBean;
import com.melvaren.onescholar.dialog.AlertDialogBuilder;
import com.melvaren.onescholar.dialog.ShareData;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.weibo.WeiBoConstants;
import com.melvaren.onescholar.wxutil.Util;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 社区资讯子页面的Fragment
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class CommunityInfoChildFragment extends Fragment implements OnClickListener, IWeiboHandler.Response {
    // Set from getActivity() in onCreate. Every HTTP callback, Toast, dialog and Intent in this
    // class uses it, so it must be assigned before onCreateView starts the requests.
    private Context context;
    // Root layout inflated in onCreateView; initLayout looks up every widget through it, so it
    // must exist before any of the init methods run.
    private View view;
    //    初始化控件
    private LinearLayout  ll_community_info_loading;
    private ImageView iv_community_info_back, iv_community_info_share,civ_community_info_changesize,civ_community_info_note;
    private LinearLayout ll_community_info_share_friend, ll_community_info_share_comment,ll_community_info_share_weibo_myself;
    private RelativeLayout rl_community_info_share;
    private TextView tv_community_info_share_cancel,tv_community_info_title,tv_community_info_desc,tv_community_info_time;
    private TextView tv_community_info_num,tv_community_info_author,tv_community_info_from,tv_community_info_last,tv_community_info_next;
    private ImageView civ_community_info_collection;
    private WebView wv_community_info_content,wv_community_info_sub;
    // WeChat API handle created in onCreate. The two WeChat share cases in onClick use it, and it
    // is also handed to the share dialog.
    private IWXAPI api;
    // Article part of the last parsed response, from either the network or the cache. It stays
    // null until getMidInfo parses one, and the note button does nothing while it is null.
    private CommunityInfoChildBean.CommunityInfoChildArticle cica;
    // Banner request address. The same string is the SpUtils key under which the banner response
    // is cached and from which it is read back on failure.
    private String titleUrl = OnescholarApi.APIOFFICIAL + "/app/ArticlePush";
    // Member id read from SpUtils, -1 when none is stored. It goes into every applogin URL as
    // loginmid and into the collect request as mid.
    int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
    // Stored login value, empty when none is saved; every applogin URL sends it as loginwxid.
    String logId = SpUtils.getInstance(getActivity()).getValue("LOGID", "");
    //    初始化变量
    private String nid;
    // Passed through unchanged: it goes into the CODE extra when opening another article and into
    // encoded return paths, but no request here sends it directly.
    private String code;
    private String subUrl = "";
    // Created and registered in onCreateView, before any Weibo response is handled or any share
    // request is sent.
    private IWeiboShareAPI mWeiboShareAPI = null;
    // Index of the next text-zoom step for the size button: 0 gives 110, 1 gives 130, 2 gives 150.
    // It starts at 1 because the content WebView already starts at 110, so the first tap enlarges
    // the text.
    private int size = 1;
    // Empty until an article is parsed. Both the WeChat messages and the Weibo web page object
    // read it, which is why the share button stays disabled until then.
    private String shareUrl = "";
    private String shareTitle = "";
    // Stores the article id and the code. No other constructor exists, so the fragment gets its
    // ids only through this call.
    public CommunityInfoChildFragment(String nid,String code) {
        this.nid = nid;
        this.code = code;
        Log.e("TAG", "获得了 nid  = " + nid +"code = " + code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned here rather than in onCreateView, so that it is set before the WeChat API below
        // and before the layout and requests that use it.
        context = getActivity();
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root is not attached to the container here; the
        // returned view is attached by the fragment machinery.
        view = View.inflate(context, R.layout.childview_index_community_info_child, null);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, WeiBoConstants.APP_KEY);
        // Registration comes before handleWeiboResponse and before any sendRequest call, which
        // both depend on it.
        mWeiboShareAPI.registerApp();
        // Only on re-creation is the host activity's intent handed to the Weibo SDK. Any share
        // result it carries is then delivered to onResponse of this fragment.
        if (savedInstanceState != null){
            // 接收微博客户端返回的分享结果
            mWeiboShareAPI.handleWeiboResponse(getActivity().getIntent(), this);
        }
        // Order matters: initLayout finds the views (and already starts the lower WebView's load),
        // initEventThing attaches listeners to them, and initData then starts the requests whose
        // callbacks write into them.
        initLayout();
        initEventThing();
        initData();
        return view;
    }

    /**
     * 获取网络数据
     */
    private void initData() {
//        1. 获取标题数据
        getTitleInfo();
//        2. 获取主文章数据
        getMidInfo();
        getSubInfo();
    }

    private void getSubInfo() {
    }

    /**
     * 2. 获取主文章内容
     */
    private void getMidInfo() {
        Log.e("TAG", OnescholarApi.APIOFFICIAL + "/news/get?id=" + nid);
            HttpUtils http = new HttpUtils();
            // Asynchronous GET; for nid "42" the address is APIOFFICIAL plus /news/get?id=42.
            // Success parses and shows the article; failure falls back to the copy cached by an
            // earlier success.
            http.send(HttpRequest.HttpMethod.GET,OnescholarApi.APIOFFICIAL + "/news/get?id=" + nid,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {

                        }
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
//                    将数据缓存到本地
                            SpUtils.getInstance(context).save(nid,responseInfo.result);

                            Gson g = new Gson();
                            // Gson returns null for an empty body, which the check below turns
                            // into an error toast; malformed JSON throws instead of returning
                            // null.
                            final CommunityInfoChildBean jsonInfo = g.fromJson(responseInfo.result, CommunityInfoChildBean.class);
                            if(jsonInfo == null){
                                Toast.makeText(context,"访问出错啦~请稍后再试",Toast.LENGTH_SHORT).show();
                            }else{
                                // Kept for the note button, which serializes this object into
                                // ToolActivity's intent.
                                cica = jsonInfo.getArticle();
//                                微信分享使用
                                shareTitle = new String(jsonInfo.getArticle().getTitle());
                                String url = null;
                                try {
                                    url = URLEncoder.encode("/Academic/detail?nid="+nid+"&code="+code+"&tagtype=1&r=1", "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                 // The share link is the site's fixed detail page with nid,
                                 // tagtype=1 and pageIndex=1; for nid "42" it ends in
                                 // ?nid=42&tagtype=1&pageIndex=1, and code is not part of it.
                                 url = "http://www.site.example/Academic/detail?nid="+nid+"&tagtype=1&pageIndex=1";
                                shareUrl = new String(url);
                                // Enabled only now, since initEventThing disabled the button and
                                // shareUrl and shareTitle have just received values.
                                iv_community_info_share.setEnabled(true);
                                String data = null;
                                try {
                                    // The body arrives URL-encoded and is decoded as UTF-8 into
                                    // HTML; for example "%3Cp%3EHi%3C%2Fp%3E" becomes "<p>Hi</p>",
                                    // and any "+" becomes a space.
                                    data = URLDecoder.decode(jsonInfo.getArticle().getContents(), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                tv_community_info_title.setText(jsonInfo.getArticle().getTitle());
                                // Only the first ten characters are shown, which is the date part
                                // of a value shaped like yyyy-MM-dd HH:mm:ss. A value shorter than
                                // ten characters makes substring throw
                                // StringIndexOutOfBoundsException.
                                tv_community_info_time.setText(jsonInfo.getArticle().getPublishdate().substring(0,10));

                                // The decoded string is loaded directly with a null base URL. The
                                // declared encoding is UTF-8, the same charset used to decode it
                                // above.
                                wv_community_info_content.loadDataWithBaseURL(null,data,"text/html","UTF-8",null);
                                // Source and author lines are filled only when non-empty, so a
                                // missing value leaves the layout's own text in place.
                                if(jsonInfo.getArticle().getSource()!=null&&!"".equals(jsonInfo.getArticle().getSource())){
                                    tv_community_info_from.setText("来源 : "+jsonInfo.getArticle().getSource());
                                }
                                tv_community_info_num.setText("阅读 : "+jsonInfo.getArticle().getViewcount());
                                if(jsonInfo.getArticle().getAuthor()!=null&&!"".equals(jsonInfo.getArticle().getAuthor())){
                                    tv_community_info_author.setText("作者 : "+jsonInfo.getArticle().getAuthor());
                                }
                                // The previous-article label shows the neighbour's title, or the
                                // "no previous article" placeholder when the title is null or
                                // empty.
                                if(jsonInfo.getPages().getPrevTitle()!=null&&!"".equals(jsonInfo.getPages().getPrevTitle()) ){
                                    tv_community_info_last.setText(jsonInfo.getPages().getPrevTitle());
                                }else{
                                    tv_community_info_last.setText("没有上一篇");
                                }

                                // A listener is attached only when a previous id exists, so this
                                // code gives the placeholder no click action.
                                if(jsonInfo.getPages().getPrevId()!=null&&!"".equals(jsonInfo.getPages().getPrevId()) ){
                                    tv_community_info_last.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // This local nid hides the field: the new page gets
                                            // the neighbour's id, while code stays the current
                                            // one.
                                            String nid = jsonInfo.getPages().getPrevId();
                                            Log.e("TAG",nid);
                                            String encodedUrl = null;
                                            try {
                                                encodedUrl = URLEncoder.encode("/Academic/detail?nid="+nid+"&code="+code+"&tagtype=1&r=1", "UTF-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                             String loginUrl = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + encodedUrl;
                                            // Starts a new CommunityChildActivity with position 31
                                            // and the neighbour's id, so the current article stays
                                            // underneath on the back stack.
                                            Intent intent = new Intent(context,CommunityChildActivity.class);
                                            intent.putExtra("COMMUNITYPOSITION",31);
                                            intent.putExtra("NID",nid);
                                            intent.putExtra("CODE",code);
                                            context.startActivity(intent);
                                        }
                                    });
                                }

                                // Same handling as for the previous article, using the next title
                                // and the next id.
                                if(jsonInfo.getPages().getNextTitle()!=null&&!"".equals(jsonInfo.getPages().getNextTitle()) ){
                                    tv_community_info_next.setText(jsonInfo.getPages().getNextTitle());
                                }else{
                                    tv_community_info_next.setText("没有下一篇");
                                }

                                if(jsonInfo.getPages().getNextId()!=null&&!"".equals(jsonInfo.getPages().getNextId()) ){
                                    tv_community_info_next.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String nid = jsonInfo.getPages().getNextId();
                                            Log.e("TAG",""+nid);
                                            String encodedUrl = null;
                                            try {
                                                encodedUrl = URLEncoder.encode("/Academic/detail?nid="+nid+"&code="+code+"&tagtype=1&r=1", "UTF-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            String loginUrl = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + encodedUrl;
                                            Intent intent = new Intent(context,CommunityChildActivity.class);
                                            intent.putExtra("COMMUNITYPOSITION",31);
                                            intent.putExtra("NID",nid);
                                            intent.putExtra("CODE",code);
                                            context.startActivity(intent);
                                        }
                                    });
                                }
                                // The lower WebView becomes visible and the loading overlay is
                                // removed only after a successful parse on the network path.
                                wv_community_info_sub.setVisibility(View.VISIBLE);
                                ll_community_info_loading.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(HttpException exception, String message) {
//                    连接失败，从本地缓存中获取数据
                            Log.e("TAG","连接失败访问本地数据");
                            // Reads the article JSON cached under nid by an earlier success; the
                            // default is an empty string when nothing was cached.
                            String result = SpUtils.getInstance(context).getValue(nid, "");
                            if(!"".equals(nid)) {
                                Gson g = new Gson();
                                // When nothing was cached, the empty default parses to null in
                                // Gson, so control goes to the error toast branch below.
                                final CommunityInfoChildBean jsonInfo = g.fromJson(result, CommunityInfoChildBean.class);
                                if(jsonInfo == null){
                                    Toast.makeText(context,"访问出错啦~请稍后再试",Toast.LENGTH_SHORT).show();
                                    wv_community_info_sub.setVisibility(View.GONE);
                                    ll_community_info_loading.setVisibility(View.GONE);
                                }else{
                                    // From here on the cached copy goes through the same steps as
                                    // the network path: share fields, decoded body, metadata and
                                    // neighbour links.
                                    cica = jsonInfo.getArticle();
//                                微信分享使用
                                    shareTitle = new String(jsonInfo.getArticle().getTitle());
                                    String url = null;
                                    try {
                                        url = URLEncoder.encode("/Academic/detail?nid="+nid+"&code="+code+"&tagtype=1&r=1", "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    url = "http://www.site.example/Academic/detail?nid="+nid+"&tagtype=1&pageIndex=1";
                                    shareUrl = new String(url);
                                    iv_community_info_share.setEnabled(true);
                                    String data = null;
                                    try {
                                        data = URLDecoder.decode(jsonInfo.getArticle().getContents(), "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    tv_community_info_title.setText(jsonInfo.getArticle().getTitle());
                                    tv_community_info_time.setText(jsonInfo.getArticle().getPublishdate().substring(0,10));

                                    wv_community_info_content.loadDataWithBaseURL(null,data,"text/html","UTF-8",null);
                                    if(jsonInfo.getArticle().getSource()!=null&&!"".equals(jsonInfo.getArticle().getSource())){
                                        tv_community_info_from.setText("来源 : "+jsonInfo.getArticle().getSource());
                                    }
                                    tv_community_info_num.setText("阅读 : "+jsonInfo.getArticle().getViewcount());
                                    if(jsonInfo.getArticle().getAuthor()!=null&&!"".equals(jsonInfo.getArticle().getAuthor())){
                                        tv_community_info_author.setText("作者 : "+jsonInfo.getArticle().getAuthor());
                                    }
                                    if(jsonInfo.getPages().getPrevTitle()!=null&&!"".equals(jsonInfo.getPages().getPrevTitle()) ){
                                        tv_community_info_last.setText(jsonInfo.getPages().getPrevTitle());
                                    }else{
                                        tv_community_info_last.setText("没有上一篇");
                                    }

                                    if(jsonInfo.getPages().getPrevId()!=null&&!"".equals(jsonInfo.getPages().getPrevId()) ){
                                        tv_community_info_last.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String nid = jsonInfo.getPages().getPrevId();
                                                Log.e("TAG",nid);
                                                String encodedUrl = null;
                                                try {
                                                   encodedUrl = URLEncoder.encode("/Academic/detail?nid="+nid+"&code="+code+"&tagtype=1&r=1", "UTF-8");
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                                String loginUrl = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + encodedUrl;
                                                Intent intent = new Intent(context,CommunityChildActivity.class);
                                                intent.putExtra("COMMUNITYPOSITION",31);
                                                intent.putExtra("NID",nid);
                                                intent.putExtra("CODE",code);
                                                context.startActivity(intent);
                                            }
                                        });
                                    }

                                    if(jsonInfo.getPages().getNextTitle()!=null&&!"".equals(jsonInfo.getPages().getNextTitle()) ){
                                        tv_community_info_next.setText(jsonInfo.getPages().getNextTitle());
                                    }else{
                                        tv_community_info_next.setText("没有下一篇");
                                    }

                                    if(jsonInfo.getPages().getNextId()!=null&&!"".equals(jsonInfo.getPages().getNextId()) ){
                                        tv_community_info_next.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String nid = jsonInfo.getPages().getNextId();
                                                Log.e("TAG",""+nid);
                                                String encodedUrl = null;
                                                try {
                                                    encodedUrl = URLEncoder.encode("/Academic/detail?nid="+nid+"&code="+code+"&tagtype=1&r=1", "UTF-8");
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                                String loginUrl = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + encodedUrl;
                                                            Intent intent = new Intent(context,CommunityChildActivity.class);
                                                            intent.putExtra("COMMUNITYPOSITION",31);
                                                            intent.putExtra("NID",nid);
                                                            intent.putExtra("CODE",code);
                                                context.startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            }
                            // Runs after either outcome of the fallback, so when offline the lower
                            // WebView and the loading overlay are hidden even if the cached
                            // article was drawn.
                            wv_community_info_sub.setVisibility(View.GONE);
                            ll_community_info_loading.setVisibility(View.GONE);
                        }
                    });
    }

    /**
     * 1. 获取标题内容
     */
    private void getTitleInfo() {

        HttpUtils http = new HttpUtils();
        // Asynchronous GET with no parameters. Only the first data item of the reply is used to
        // fill and wire the banner text under the title.
        http.send(HttpRequest.HttpMethod.GET,titleUrl,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Saved under titleUrl before parsing so that onFailure can show the last
                        // known banner.
                        SpUtils.getInstance(context).save(titleUrl,responseInfo.result);
                        Gson g = new Gson();
                        final CommunityInfoChildTitleBean jsonInfo = g.fromJson(responseInfo.result, CommunityInfoChildTitleBean.class);
                        // With no usable data the method returns early: the banner keeps its
                        // layout text and gets no click listener.
                        if(jsonInfo == null || jsonInfo.getData() == null || jsonInfo.getData().isEmpty()){
                            return;
                        }
                        // Only the first entry counts. An empty title falls back to the fixed
                        // welcome text, and the listener below is attached only if that entry has
                        // a URL.
                        if(jsonInfo.getData().get(0).getTitle()!=null&&!"".equals(jsonInfo.getData().get(0).getTitle())){
                            tv_community_info_desc.setText(jsonInfo.getData().get(0).getTitle());
                        }else{
                            tv_community_info_desc.setText("欢迎访问壹学者");
                        }
                        if(jsonInfo.getData().get(0).getUrl()!=null&&!"".equals(jsonInfo.getData().get(0).getUrl())){
                            // A final copy, so the click listener can capture it.
                            final String url = jsonInfo.getData().get(0).getUrl();
                            tv_community_info_desc.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final Intent intent = new Intent(context,WebActivity.class);
                                    // The branches are tried in order with case-sensitive
                                    // substring checks, and the first match wins; that is why the
                                    // verifyname path appears twice, once with "Member" and once
                                    // with "member". Matching URLs open native screens, and the
                                    // rest open in WebActivity.
                                    if(url.contains("Member/EditMemberCard")){
                                        startActivity(new Intent(context,EditInfoActivity.class));
                                    }else if(url.contains("/Member/varifyname")){
                                        Intent checkIntent = new Intent(context,CheckIdActivity.class);
                                        checkIntent.putExtra("CHECKID",1);
                                        startActivity(checkIntent);
                                    }else if(url.contains("/Activity/ArticleRecommend")) {
                                        startActivity(new Intent(context,OnlineRecommendActivity.class));
                                    }else if(url.contains("/member/varifyname")) {
                                        Intent checkIntent = new Intent(context,CheckIdActivity.class);
                                        checkIntent.putExtra("CHECKID",1);
                                        startActivity(checkIntent);
                                    }else if(url.contains("/Notes/add")) {
                                        // Opens the tool screen at position 45, which the note
                                        // button does not use; the note button opens position 46.
                                        Intent toolIntent = new Intent(context, ToolActivity.class);
                                        toolIntent.putExtra("TOOLPOSITION", 45);
                                        startActivity(toolIntent);
                                    }else{
                                        String encodedUrl = null;
                                        try {
                                            // "?r=1" is appended and the whole path is encoded.
                                            // For example "/News/x" becomes "%2FNews%2Fx%3Fr%3D1",
                                            // which is then sent as rtnurl of the applogin address
                                            // together with mid and logId.
                                            encodedUrl = URLEncoder.encode(jsonInfo.getData().get(0).getUrl()+"?r=1", "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        String loginUrl = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + encodedUrl;
                                        intent.putExtra("URL",loginUrl);
                                        context.startActivity(intent);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        // Offline fallback: reads the banner JSON cached under titleUrl and skips
                        // parsing when none was saved.
                        String result = SpUtils.getInstance(context).getValue(titleUrl, "");
                        if(!"".equals(result)) {
                            Gson g = new Gson();
                            final CommunityInfoChildTitleBean jsonInfo = g.fromJson(result, CommunityInfoChildTitleBean.class);
                            if (jsonInfo == null || jsonInfo.getData() == null || jsonInfo.getData().isEmpty()) {
                                return;
                            }
                            if (jsonInfo.getData().get(0).getTitle() != null && !"".equals(jsonInfo.getData().get(0).getTitle())) {
                                tv_community_info_desc.setText(jsonInfo.getData().get(0).getTitle());
                            } else {
                                tv_community_info_desc.setText("欢迎访问壹学者");
                            }
                            if (jsonInfo.getData().get(0).getUrl() != null && !"".equals(jsonInfo.getData().get(0).getUrl())) {
                                // Unlike the online path, this listener always opens WebActivity
                                // through applogin, without the checks that open native screens.
                                tv_community_info_desc.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final Intent intent = new Intent(context, WebActivity.class);
                                        String encodedUrl = null;
                                        try {
                                            encodedUrl = URLEncoder.encode(jsonInfo.getData().get(0).getUrl()+"?r=1", "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }

                                        String loginUrl = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + encodedUrl;
                                        intent.putExtra("URL",loginUrl);
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     *     初始化点击事件
     */
    private void initEventThing() {
        // Every control here goes to the single onClick switch, which dispatches on the view id.
        iv_community_info_back.setOnClickListener(this);
        iv_community_info_share.setOnClickListener(this);
        // The share button starts disabled and is enabled by getMidInfo once shareUrl and
        // shareTitle have values.
        iv_community_info_share.setEnabled(false);
        ll_community_info_share_friend.setOnClickListener(this);
        ll_community_info_share_comment.setOnClickListener(this);
        tv_community_info_share_cancel.setOnClickListener(this);
        civ_community_info_changesize.setOnClickListener(this);
        civ_community_info_note.setOnClickListener(this);
        // The loading overlay has no case in onClick, so it becomes clickable and takes taps
        // without any action while it is visible.
        ll_community_info_loading.setOnClickListener(this);
        ll_community_info_share_weibo_myself.setOnClickListener(this);
        civ_community_info_collection.setOnClickListener(this);
    }

    /**
     *     初始化View控件
     */
    private void initLayout() {
        // Every lookup must finish before the WebView setup below, which uses the two WebViews
        // right away.
        ll_community_info_loading = (LinearLayout) view.findViewById(R.id.ll_community_info_loading);
        ll_community_info_share_weibo_myself = (LinearLayout) view.findViewById(R.id.ll_community_info_share_weibo_myself);
        iv_community_info_back = (ImageView) view.findViewById(R.id.iv_community_info_back);
        iv_community_info_share = (ImageView) view.findViewById(R.id.iv_community_info_share);
        ll_community_info_share_friend = (LinearLayout) view.findViewById(R.id.ll_community_info_share_friend);
        ll_community_info_share_comment = (LinearLayout) view.findViewById(R.id.ll_community_info_share_comment);
        rl_community_info_share = (RelativeLayout) view.findViewById(R.id.rl_community_info_share);
        tv_community_info_share_cancel = (TextView) view.findViewById(R.id.tv_community_info_share_cancel);
        wv_community_info_content = (WebView) view.findViewById(R.id.wv_community_info_content);
        tv_community_info_title = (TextView) view.findViewById(R.id.tv_community_info_title);
        tv_community_info_desc= (TextView) view.findViewById(R.id.tv_community_info_desc);
        tv_community_info_time = (TextView) view.findViewById(R.id.tv_community_info_time);
        civ_community_info_changesize = (ImageView) view.findViewById(R.id.civ_community_info_changesize);
        civ_community_info_note = (ImageView) view.findViewById(R.id.civ_community_info_note);
        tv_community_info_num = (TextView) view.findViewById(R.id.tv_community_info_num);
        tv_community_info_author = (TextView) view.findViewById(R.id.tv_community_info_author);
        tv_community_info_from= (TextView) view.findViewById(R.id.tv_community_info_from);
        tv_community_info_last = (TextView) view.findViewById(R.id.tv_community_info_last);
        tv_community_info_next = (TextView) view.findViewById(R.id.tv_community_info_next);
        wv_community_info_sub = (WebView) view.findViewById(R.id.wv_community_info_sub);
        civ_community_info_collection = (ImageView) view.findViewById(R.id.civ_community_info_collection);
        initWebView();
        // The lower WebView starts loading here, during initLayout, so its request is made before
        // the banner and article requests in initData.
        initSubWebView();
    }

    /**
     *     初始化下方的WebView
     */
    private void initSubWebView() {
        wv_community_info_sub.requestFocus();
        // The later setCacheMode call in this method replaces this one, so the view runs with
        // LOAD_DEFAULT.
        wv_community_info_sub.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置 缓存模式
        wv_community_info_sub.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_community_info_sub.getSettings().setDisplayZoomControls(false);
        wv_community_info_sub.getSettings().setJavaScriptEnabled(true);
        wv_community_info_sub.getSettings().setSupportZoom(false);
        wv_community_info_sub.getSettings().setBuiltInZoomControls(true);
        wv_community_info_sub.getSettings().setUseWideViewPort(true);
        wv_community_info_sub.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv_community_info_sub.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_community_info_sub.getSettings().setLoadWithOverviewMode(true);
        wv_community_info_sub.getSettings().setAppCacheEnabled(true);

        wv_community_info_sub.getSettings().setDomStorageEnabled(true);
        // Text zoom 110 gives the lower page the same base size as the article body.
        wv_community_info_sub.getSettings().setTextZoom(110);
        // Each WebView gets its own MyWebViewClient instance; shouldOverrideUrlLoading tells the
        // two views apart by comparing the view with the content WebView.
        wv_community_info_sub.setWebViewClient(new MyWebViewClient());// 设置WebViewClient对象


        String encodedUrl = null;
        try {
            // The return path is encoded before it is put into the login URL. For nid "42" it
            // becomes "%2FAcademic%2FdetailT%3Fnid%3D42%26tagtype%3D2%26pageIndex%3D1%26r%3D1".
            encodedUrl = URLEncoder.encode("/Academic/detailT?nid=" + nid +"&tagtype=2&pageIndex=1&r=1", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // With no stored login, the values sent are loginmid=-1 and an empty loginwxid.
        String loginUrl = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + encodedUrl;
        wv_community_info_sub.loadUrl(loginUrl);
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        wv_community_info_content.requestFocus();
        // The later setCacheMode call below replaces this one, so LOAD_DEFAULT is the mode in
        // effect.
        wv_community_info_content.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置 缓存模式
        wv_community_info_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_community_info_content.getSettings().setDisplayZoomControls(false);
        wv_community_info_content.getSettings().setJavaScriptEnabled(true);
        wv_community_info_content.getSettings().setSupportZoom(false);
        wv_community_info_content.getSettings().setBuiltInZoomControls(true);
        wv_community_info_content.getSettings().setUseWideViewPort(true);
        wv_community_info_content.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv_community_info_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_community_info_content.getSettings().setLoadWithOverviewMode(true);
        wv_community_info_content.getSettings().setAppCacheEnabled(true);
        wv_community_info_content.getSettings().setDomStorageEnabled(true);
        // Starting at 110 matches case 0 of the size button's cycle, which is why size starts at
        // 1.
        wv_community_info_content.getSettings().setTextZoom(110);
        wv_community_info_content.setWebViewClient(new MyWebViewClient());// 设置WebViewClient对象

    }

    /**
     * 进行页面跳转，直接点击
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // In the article body, only links containing "Academic/detail?" do anything, and they
            // open in a new activity; every other link in the body is swallowed.
            if(view==wv_community_info_content){
                if(url.contains("Academic/detail?")){
                    // 从链接中截取文章id
                    String newUrl = url.replace(OnescholarApi.WEBOFFICIAL+"/Academic/detail?nid=","");
                    // For example WEBOFFICIAL + "/Academic/detail?nid=42&tagtype=1" is reduced to
                    // "42&tagtype=1", and the cut at the first "&" leaves "42". Without an "&" the
                    // whole remainder is used; if the prefix does not match, nothing is removed
                    // before the cut.
                    int end = newUrl.indexOf("&");
                    String nid = end == -1 ? newUrl : newUrl.substring(0,end);
                            Log.e("TAG",nid);
                    Intent intent = new Intent(context,CommunityChildActivity.class);
                    intent.putExtra("COMMUNITYPOSITION",31);
                    intent.putExtra("NID",nid);
                    intent.putExtra("CODE",code);
                    context.startActivity(intent);
                }
            }
            else if(url.contains("MemberCard")){
                Intent webIntent = new Intent(context,WebActivity.class);
                webIntent.putExtra("URL",url);
                context.startActivity(webIntent);
            }else{
                // Any other link loads in the same lower WebView, so browsing stays inside it.
                view.loadUrl(url);
            }
            return true;
        }


        // 页面开始加载时调用
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            Log.e("TAG","正在加载网页"+url);
        }

        @Override
        public void onPageFinished(WebView view, String stringurl) {
            super.onPageFinished(view, stringurl);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Any reported load error replaces the page with the bundled failure page from the
            // app's assets.
            view.loadUrl("file:///android_asset/html/loadfailed.html");
        }
    }

    @Override
    public void onClick(View v) {
        // Ids without a case, such as the loading overlay, fall through and nothing happens.
        switch (v.getId()) {
            case R.id.iv_community_info_back:
                getActivity().finish();
                break;
            case R.id.iv_community_info_share:
                // The dialog receives the current shareUrl and shareTitle and both share APIs; the
                // button is enabled only after these hold values.
                AlertDialogBuilder.showShare(new ShareData(shareUrl, shareTitle, context, getActivity(),mWeiboShareAPI,api));
                break;
            case R.id.civ_community_info_changesize:
                // Applies the zoom for the current step, then moves to the next one. Starting from
                // size 1, taps give 130, 150, 110, 130, and so on, since size goes 1, 2, 0, 1.
                switch (size){
                    case 0:
                        wv_community_info_content.getSettings().setTextZoom(110);break;
                    case 1:
                        wv_community_info_content.getSettings().setTextZoom(130);break;
                    case 2:
                        wv_community_info_content.getSettings().setTextZoom(150);break;
                }
                if(size!=2){
                    size++;
                }else{
                    size=0;
                }
                break;
            case R.id.civ_community_info_collection:
                Toast.makeText(context,"正在收藏，请稍后",Toast.LENGTH_SHORT).show();
                // The overlay stays up until either callback of the collect request hides it.
                ll_community_info_loading.setVisibility(View.VISIBLE);
                // Values are read back from the TextViews, so the author includes the "作者 : "
                // prefix when one was set, and the layout text is sent when none was.
                String title = tv_community_info_title.getText().toString().trim();
                String author = tv_community_info_author.getText().toString().trim();
                String titleEncode = null;
                String authorEncode = null;
                try {
                    // Both values are UTF-8 URL-encoded here and then added as form body fields.
                    titleEncode = URLEncoder.encode(title,"UTF-8");
                    authorEncode = URLEncoder.encode(author,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                RequestParams params = new RequestParams();
                params.addBodyParameter("title",titleEncode);
                params.addBodyParameter("author",authorEncode);
                // For mid 7 and nid "42" this posts to APIOFFICIAL +
                // "/ugc/marksubmit?mid=7&metaid=42&metatype=3&alt=json".
                String url = OnescholarApi.APIOFFICIAL + "/ugc/marksubmit?mid="+mid+"&metaid="+nid+"&metatype=3&alt=json";
                Log.e("TAG","访问收藏的地址为:"+url);
                    HttpUtils http = new HttpUtils();
                    http.send(HttpRequest.HttpMethod.POST, url, params,
                            new RequestCallBack<String>() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    Log.e("TAG","资讯子页面收藏提交的结果为"+responseInfo.result);
                                    Gson g = new Gson();
                                    CommunityInfoChildCollectionBean communityInfoChildCollectionBean = g.fromJson(responseInfo.result,CommunityInfoChildCollectionBean.class);
                                    ll_community_info_loading.setVisibility(View.GONE);

                                    // The dialog is shown first and its window content is set
                                    // afterwards, so the dialog_iknow layout replaces the empty
                                    // AlertDialog's own view.
                                    final AlertDialog dialog = new AlertDialog.Builder(context)
                                            .create();
                                    dialog.show();
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {

                                        }
                                    });
                                    Window window = dialog.getWindow();
                                    WindowManager.LayoutParams lp = window.getAttributes();
                                    // 设置显示位置
                                    lp.x = 10;
                                    lp.y = 350;
                                    window.setAttributes(lp);
                                    window.setContentView(R.layout.dialog_iknow);


                                    // 为确认按钮添加事件,关闭对话框
                                    TextView tv_iknow_desc = (TextView) window.findViewById(R.id.tv_iknow_desc);
                                    TextView tv_iknow_confirm = (TextView) window.findViewById(R.id.tv_iknow_confirm);
                                    tv_iknow_confirm.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // A result of 1 shows the saved-to-profile text; any other
                                    // value shows the failure text in the same dialog.
                                    if(communityInfoChildCollectionBean.getResult()==1){
                                        tv_iknow_desc.setText("已收藏到个人中心。");
                                        ll_community_info_loading.setVisibility(View.GONE);
                                    }else{
                                        tv_iknow_desc.setText("很抱歉收藏失败了。");
                                        ll_community_info_loading.setVisibility(View.GONE);
                                    }

                                }

                                @Override
                                public void onFailure(HttpException exception, String message) {
                                    // A network failure gives only a toast; no dialog is shown.
                                    ll_community_info_loading.setVisibility(View.GONE);
                                    Toast.makeText(context,"连接失败请检查网络",Toast.LENGTH_SHORT).show();
                                }
                            });
                break;
            case R.id.civ_community_info_note:
                // Nothing to pass until getMidInfo has parsed an article, from the network or the
                // cache.
                if (cica == null) {
                    break;
                }
                Intent toolIntent = new Intent(context, ToolActivity.class);
                // Tool position 46 is the note screen for an article; the banner route uses 45.
                toolIntent.putExtra("TOOLPOSITION", 46);
                Bundle bundle = new Bundle();
                // The body is cleared on the shared cica object before it goes into the bundle.
                // The intent carries the other article fields, and later taps also see the cleared
                // body.
                cica.setContents("");
                bundle.putSerializable("COMMUNITYINFO",cica);
                toolIntent.putExtras(bundle);
                context.startActivity(toolIntent);
                break;

            case R.id.ll_community_info_share_friend:
                Toast.makeText(context,"正在分享给微信好友，请稍后....",Toast.LENGTH_SHORT).show();
                WXWebpageObject webpage = new WXWebpageObject();
                // Shares a web page card with the current link and title; the thumbnail is the app
                // icon resource converted to bytes.
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon108);
                msg.thumbData = Util.bmpToByteArray(thumb, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A transaction tag such as "webpage" followed by the current millisecond time,
                // which makes each request distinct.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // WXSceneSession sends the card to a chat; the next case differs only in using
                // WXSceneTimeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                break;
            case R.id.ll_community_info_share_comment:
                Toast.makeText(context,"正在分享到朋友圈，请稍后....",Toast.LENGTH_SHORT).show();
                WXWebpageObject webpage1 = new WXWebpageObject();
                webpage1.webpageUrl = shareUrl;
                WXMediaMessage msg1 = new WXMediaMessage(webpage1);
                msg1.title = shareTitle;
                Bitmap thumb1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon108);
                msg1.thumbData = Util.bmpToByteArray(thumb1, true);

                SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                req1.transaction = buildTransaction("webpage");
                req1.message = msg1;
                req1.scene = SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req1);
                break;
            case R.id.ll_community_info_share_weibo_myself:
                Toast.makeText(context,"正在分享到微博，请稍后....",Toast.LENGTH_SHORT).show();
                // 检查微博客户端环境是否正常，不支持时给出提示
                if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                    int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
                    // A reported support level of 10351 or higher uses the multi-message request;
                    // any lower level sends only the web page object.
                    if (supportApi >= 10351) {
                        sendMultiMessage();
                        Log.e("TAG","调用了sendMultiMessage");
                    } else {
                        Log.e("TAG","调用了sendSingleMessage");
                        sendSingleMessage();
                    }
                } else {
                    Toast.makeText(context, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_community_info_share_cancel:
                // Hides the share panel layout; the share dialog from the share button is handled
                // by AlertDialogBuilder.
                rl_community_info_share.setVisibility(View.GONE);
                break;
        }
    }

    private String buildTransaction(final String type) {
        // With "webpage" this gives "webpage" followed by the current time in milliseconds; a null
        // type gives the bare milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Called by the Weibo SDK via handleWeiboResponse in onCreateView. Codes 0, 1 and 2 show
        // the success, canceled and failed toasts, the last one with the SDK's message; any other
        // code shows nothing.
        if (baseResponse != null) {
            switch (baseResponse.errCode) {
                case 0:
                    Toast.makeText(context, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(context, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(context,
                            getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResponse.errMsg,
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * 注意：当{@link IWeiboShareAPI#getWeiboAppSupportAPI()}
     * >= 10351 时，支持同时分享多条消息，同时可以分享文
     *本、图片以及其它媒体资源（网页、音乐、视频、声音中的一种）。
     * @see {@link #sendMultiMessage} 方法请参见 sendMultiMessage 实现
     */
    private void sendSingleMessage() {

        // A single-message request can carry only one object, so only the web page card built from
        // shareUrl and shareTitle is sent.
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getWebpageObj();

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // Current milliseconds as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        mWeiboShareAPI.sendRequest(getActivity(), request);
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * 注意：当{@link IWeiboShareAPI#getWeiboAppSupportAPI()}
     * >= 10351 时，支持同时分享多条消息，同时可以分享文本、图片以及其它媒体资源（网页、音乐、视频、声音中的一种）。
     */
    private void sendMultiMessage() {

        // The multi-message request sends three parts together: the fixed text, the icon image and
        // the web page card.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj();
        weiboMessage.imageObject = getImageObj();
        weiboMessage.mediaObject = getWebpageObj();



        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        mWeiboShareAPI.sendRequest(getActivity(), request);
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID is generated on every call, so each share creates a new media object id.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareTitle;
        mediaObject.description = "壹学者内容";

        // 设置 Bitmap 类型的缩略图到网页对象里
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon108);
        mediaObject.setThumbImage(bitmap);
        // The link opened from the Weibo card is the same shareUrl used by the WeChat shares.
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = "链接文字示意";
        return mediaObject;
    }
    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // Fixed text that does not depend on the article.
        textObject.text = "壹学者客户端 ";
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // Decodes the same icon resource used as the web page thumbnail.
        Bitmap bitmap =  BitmapFactory.decodeResource(getResources(),R.drawable.icon108);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    @Override
    public void onResume() {
        // The StatService onResume and onPause calls must stay paired with the fragment's own
        // lifecycle calls so each visible period is counted once.
        super.onResume();
        // 统计时长
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the period started in onResume.
        StatService.onPause(this);
    }

}

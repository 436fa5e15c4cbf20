/*
 * Shows one academic article picked by the NID extra. The article body comes from a JSON API and
 * is rendered as HTML in one WebView, while a second WebView loads the comment page through an
 * applogin redirect built from the stored member id and log id. Each delivered intent, and
 * onCreate, which forwards its own intent, resets the loading state and reruns initData: this
 * configures both web views and fires the banner and article requests. Banner and article
 * responses are cached in SpUtils under their request key and replayed when the network fails. The
 * parsed article fills shared fields (cica, shareUrl, shareTitle) that the click handlers later
 * use for sharing to WeChat or Weibo, bookmarking, note taking and previous/next navigation; the
 * navigation and in-body links open a fresh instance of this activity.
 */
package com.melvaren.onescholar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
 * @ des:详细页面
 * 1.分享接口   2.修改字号接口
 */
public class AcademicInformationActivity extends Activity implements View.OnClickListener,IWeiboHandler.Response {
    //标题
    private TextView tv_community_info_title;
//分享渐变层
    private RelativeLayout rl_community_info_share;
    //标题描述
    private TextView tv_community_info_desc;
    //返回按钮
    private ImageView iv_community_info_back;
    //分享按钮
    private ImageView iv_community_info_share;
    //微博分享
    private LinearLayout ll_community_info_share_weibo_myself;
    //顶部内容部分
    private WebView wv_community_info_content;

    //底部的评论部分
    private WebView wv_community_info_sub;
    //发表时间
    private TextView tv_community_info_time;
    //修改字号
    private ImageView civ_community_info_changesize;
    //摘抄
    private ImageView civ_community_info_note;
    //收藏
    private ImageView civ_community_info_collection;
    //阅读数量
    private TextView tv_community_info_num;
    //作者
    private TextView tv_community_info_author;
    //来源
    private TextView tv_community_info_from;

    //上一篇
    private TextView tv_community_info_last;
    //下一篇
    private TextView tv_community_info_next;
    //微信分享给好友
    private LinearLayout ll_community_info_share_friend;
    //    微信分享到朋友圈
    private LinearLayout ll_community_info_share_comment;
    //    取消分享
    private TextView tv_community_info_share_cancel;
    //主界面的scrollview
    private ScrollView sv_community_info_content;
    //    加载动画
    private LinearLayout ll_community_info_loading;
    /**
     * Article id read from the NID extra in onNewIntent. It is the query value of the article
     * request, the SpUtils key under which that article's JSON is cached, and part of the share,
     * comment and bookmark URLs.
     */
    private String nid;
    /**
     * Copied into the CODE extra of every article activity opened from this one; it is also
     * formatted into the return paths built by the navigation handlers.
     */
    private String code;
    /**
     * Banner endpoint; the URL string itself also serves as the SpUtils key under which the last
     * banner response is cached.
     */
    private String titleUrl = OnescholarApi.APIOFFICIAL + "/app/ArticlePush";
    /**
     * Read from SpUtils once, when the activity object is constructed, so later changes to the
     * stored value are not seen by this instance; -1 when nothing is stored. It is sent as
     * loginmid in applogin URLs and as mid when bookmarking.
     */
    int mid = SpUtils.getInstance(this).getValue("MID", -1);
    /**
     * Read the same way as mid, defaulting to an empty string, and sent as loginwxid in every
     * applogin URL.
     */
    String logId = SpUtils.getInstance(this).getValue("LOGID", "");
    private String subUrl = "";
    //    摘抄用的文章信息
    private CommunityInfoChildBean.CommunityInfoChildArticle cica;
    /**
     * Index into the text-zoom cycle of the font size button: 0 applies 110, 1 applies 130, 2
     * applies 150. It starts at 1, so the first tap enlarges the body from its initial 110 to 130.
     */
    private int size = 1;

    /**
     * Both stay empty until an article is parsed; the share icon stays disabled until then, so the
     * dialog is not offered with these empty values.
     */
    private String shareUrl = "";
    private String shareTitle = "";
    /**
     * WeChat handle created in onCreate, used for both chat and timeline sharing and passed into
     * the share dialog data.
     */
    private IWXAPI api;
    /**
     * Weibo share handle. It is registered in onCreate before any response handling, and
     * handleWeiboResponse routes share callbacks back to onResponse on this activity.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    /**
     * Creates the SDK handles first, then the view references in initLayout, and only afterwards
     * hands the launch intent to onNewIntent, which touches those views; reversing that order
     * would leave the view fields null when they are used. When the activity is recreated from
     * saved state, the launch intent is first checked for a pending Weibo response.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_academic_information);

//        初始化微信
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        //         微博
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(AcademicInformationActivity.this, WeiBoConstants.APP_KEY);
        //        创建微博api应用对象
        mWeiboShareAPI.registerApp();
        // The intent is checked here only on recreation; onNewIntent checks it again in every
        // case.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }


        initLayout();

        // Reuses the new-intent path for the first load, so the initial launch and a later
        // delivered intent go through identical setup.
        onNewIntent(getIntent());

    }


    /**
     * Web view settings are applied first so the article HTML and comment page that arrive later
     * render with them. The banner and article requests are asynchronous and may complete in
     * either order; only initSubWebView starts its load right away.
     */
    private void initData() {
        initWebView();
        initSubWebView();
        getTitleInfo();
        getMidInfo();
        getSubInfo();
    }

    /**
     * Does nothing; the comment area gets its content from the page that initSubWebView loads.
     */
    private void getSubInfo() {
    }

    /**
     * Requests the article JSON for nid. On success the raw body is cached under nid and rendered;
     * on failure the cached copy is rendered instead if one parses, and the comment web view is
     * hidden in either case.
     */
    private void getMidInfo() {
        Log.e("TAG", OnescholarApi.APIOFFICIAL + "/news/get?id=" + nid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, OnescholarApi.APIOFFICIAL + "/news/get?id=" + nid, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw body is cached before parsing, keyed by the article id, so onFailure can
                // replay the last copy of this same article.
                SpUtils.getInstance(AcademicInformationActivity.this).save(nid, responseInfo.result);
                Gson gson = new Gson();
                // Gson yields null for an empty body; in that case only an error toast is shown.
                final CommunityInfoChildBean jsonInfo = gson.fromJson(responseInfo.result, CommunityInfoChildBean.class);
                if (jsonInfo == null) {
                    Toast.makeText(AcademicInformationActivity.this, "访问出错啦~请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    // Kept for the note button, which does nothing while cica is still null.
                    cica = jsonInfo.getArticle();
                    // The title is reused by the WeChat, Weibo and dialog share paths.
                    shareTitle = new String(jsonInfo.getArticle().getTitle());

                    String url = String.format("/Academic/detail?nid=%s&code=%s&tagtype=1&r=1", nid, code);
                    String encodeUrl = null;
                    try {
                        encodeUrl = URLEncoder.encode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The share link is the public detail page; for nid 42 it is WEBOFFICIAL +
                    // "/Academic/detail?nid=42&tagtype=1&pageIndex=1".
                    url = OnescholarApi.WEBOFFICIAL + "/Academic/detail?nid=" + nid + "&tagtype=1&pageIndex=1";
                    shareUrl = new String(url);
                    // Sharing is enabled only now, once shareUrl and shareTitle hold this
                    // article's values.
                    iv_community_info_share.setEnabled(true);


                    String date = null;
                    try {
                        // The contents field arrives URL-encoded and is decoded to plain HTML.
                        // Java always supports UTF-8, so the catch never runs in practice.
                        date = URLDecoder.decode(jsonInfo.getArticle().getContents(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    tv_community_info_title.setText(jsonInfo.getArticle().getTitle());
                    // Keeps only the first ten characters of the publish timestamp, the date part
                    // of a value shaped like yyyy-MM-dd HH:mm:ss. A string shorter than ten
                    // characters would throw StringIndexOutOfBoundsException here.
                    tv_community_info_time.setText(jsonInfo.getArticle().getPublishdate().substring(0, 10));


                    // The decoded HTML is loaded as data with no base URL; taps on links inside it
                    // are handed to MyWebViewClient.
                    wv_community_info_content.loadDataWithBaseURL(null, date, "text/html", "UTF-8", null);
                    // The source and author lines are written only when the field is non-empty;
                    // otherwise the text views keep whatever they showed before.
                    if (jsonInfo.getArticle().getSource() != null && !"".equals(jsonInfo.getArticle().getSource())) {
                        tv_community_info_from.setText("来源 : " + jsonInfo.getArticle().getSource());
                    }
                    tv_community_info_num.setText("阅读 : " + jsonInfo.getArticle().getViewcount());
                    if (jsonInfo.getArticle().getAuthor() != null && !"".equals(jsonInfo.getArticle().getAuthor())) {
                        tv_community_info_author.setText("作者 : " + jsonInfo.getArticle().getAuthor());
                    }
                    // The previous-article title and its click target are checked separately. The
                    // title decides the text and enabled state, while the listener is attached
                    // only when an id exists.
                    if (jsonInfo.getPages().getPrevTitle() != null && !"".equals(jsonInfo.getPages().getPrevTitle())) {
                        tv_community_info_last.setText(jsonInfo.getPages().getPrevTitle());
                        tv_community_info_last.setEnabled(true);
                    } else {
                        tv_community_info_last.setEnabled(false);
                        tv_community_info_last.setText("没有上一篇");
                    }
                    if (jsonInfo.getPages().getPrevId() != null && !"".equals(jsonInfo.getPages().getPrevId())) {
                        // Clicking starts a new instance of this activity for the previous article
                        // instead of reloading this one, so Back returns to the current article.
                        tv_community_info_last.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String nid = jsonInfo.getPages().getPrevId();
                                Log.e("TAG", nid);
                                String rtnurl = String.format("/Academic/detail?nid=%s&code=%s&tagtype=1&r=1", nid, code);
                                String encodeUrl = null;
                                try {
                                    encodeUrl = URLEncoder.encode(rtnurl, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                String url = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + encodeUrl;
                                // Only NID and CODE are passed; the new instance reads both in
                                // onNewIntent.
                                Intent intent = new Intent(AcademicInformationActivity.this, AcademicInformationActivity.class);
                                intent.putExtra("NID", nid);
                                intent.putExtra("CODE", code);
                                startActivity(intent);
                            }
                        });

                    }
                    // Mirrors the previous-article handling for the next article, disabling the
                    // view when no title is present.
                    if (jsonInfo.getPages().getNextTitle() != null && !"".equals(jsonInfo.getPages().getNextTitle())) {
                        tv_community_info_next.setText(jsonInfo.getPages().getNextTitle());
                        tv_community_info_next.setEnabled(true);
                    } else {
                        tv_community_info_next.setEnabled(false);
                        tv_community_info_next.setText("没有下一篇");
                    }
                    if (jsonInfo.getPages().getNextId() != null && !"".equals(jsonInfo.getPages().getNextId())) {
                        tv_community_info_next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String nid = jsonInfo.getPages().getNextId();
                                Log.e("TAG", nid + "");
                                String rtnurl = String.format("/Academic/detail?nid=%s&code=%s&tagtype=1&r=1", nid, code);
                                String encodeUrl = null;
                                try {
                                    encodeUrl = URLEncoder.encode(rtnurl, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                String url = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + encodeUrl;
                                Intent intent = new Intent(AcademicInformationActivity.this, AcademicInformationActivity.class);
                                intent.putExtra("NID", nid);
                                intent.putExtra("CODE", code);
                                startActivity(intent);
                            }
                        });

                    }
                    // Reached only when parsing succeeded. It reveals the comment web view, hides
                    // the loading overlay and scrolls the outer ScrollView back to the top, so a
                    // reloaded article starts at its title.
                    wv_community_info_sub.setVisibility(View.VISIBLE);
                    ll_community_info_loading.setVisibility(View.GONE);
                    sv_community_info_content.fullScroll(ScrollView.FOCUS_UP);

                }
            }


            // Network failure path: falls back to the copy that onSuccess cached under the same
            // nid key.
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("TAG", "连接失败访问本地数据");
                // An empty string comes back when nothing has been cached for this id.
                String jsonResult = SpUtils.getInstance(AcademicInformationActivity.this).getValue(nid, "");
                // This guard tests nid. An empty cached string still reaches the parse, and Gson's
                // null result for it sends control to the toast branch.
                if (!"".equals(nid)) {
                    Gson gson = new Gson();
                    final CommunityInfoChildBean jsonInfo = gson.fromJson(jsonResult, CommunityInfoChildBean.class);
                    if (jsonInfo == null) {
                        Toast.makeText(AcademicInformationActivity.this, "访问出错啦~请稍后再试", Toast.LENGTH_SHORT).show();
                        // Hides both the comment area and the loading overlay before returning, so
                        // the spinner does not stay on screen.
                        wv_community_info_sub.setVisibility(View.GONE);
                        ll_community_info_loading.setVisibility(View.GONE);
                        return;
                    }
                    // From here the rendering matches onSuccess, using the cached article.
                    cica = jsonInfo.getArticle();
                    shareTitle = new String(jsonInfo.getArticle().getTitle());
                    String url = String.format("/Academic/detail?nid=%s&code=%s&tagtype=1&r=1", nid, code);
                    String encodeUrl = null;
                    try {
                        encodeUrl = URLEncoder.encode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    url = OnescholarApi.WEBOFFICIAL + "/Academic/detail?nid=" + nid + "&tagtype=1&pageIndex=1";
                    shareUrl = new String(url);
                    iv_community_info_share.setEnabled(true);


                    String date = null;
                    try {
                        date = URLDecoder.decode(jsonInfo.getArticle().getContents(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    tv_community_info_title.setText(jsonInfo.getArticle().getTitle());
                    // Same ten-character date rule as on the online path.
                    tv_community_info_time.setText(jsonInfo.getArticle().getPublishdate().substring(0, 10));

                    wv_community_info_content.loadDataWithBaseURL(null, date, "text/html", "UTF-8", null);
                    if (jsonInfo.getArticle().getSource() != null && !"".equals(jsonInfo.getArticle().getSource())) {
                        tv_community_info_from.setText("来源 : " + jsonInfo.getArticle().getSource());
                    }
                    tv_community_info_num.setText("阅读 : " + jsonInfo.getArticle().getViewcount());
                    if (jsonInfo.getArticle().getAuthor() != null && !"".equals(jsonInfo.getArticle().getAuthor())) {
                        tv_community_info_author.setText("作者 : " + jsonInfo.getArticle().getAuthor());
                    }
                    if (jsonInfo.getPages().getPrevTitle() != null && !"".equals(jsonInfo.getPages().getPrevTitle())) {
                        tv_community_info_last.setText(jsonInfo.getPages().getPrevTitle());
                        tv_community_info_last.setEnabled(true);
                    } else {
                        tv_community_info_last.setEnabled(false);
                        tv_community_info_last.setText("没有上一篇");
                    }
                    if (jsonInfo.getPages().getPrevId() != null && !"".equals(jsonInfo.getPages().getPrevId())) {
                        tv_community_info_last.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String nid = jsonInfo.getPages().getPrevId();
                                Log.e("TAG", nid);
                                String rtnurl = String.format("/Academic/detail?nid=%s&code=%s&tagtype=1&r=1", nid, code);
                                String encodeUrl = null;
                                try {
                                    encodeUrl = URLEncoder.encode(rtnurl, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                String url = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + encodeUrl;
                                Intent intent = new Intent(AcademicInformationActivity.this, AcademicInformationActivity.class);
                                intent.putExtra("NID", nid);
                                intent.putExtra("CODE", code);
                                startActivity(intent);
                            }
                        });
                    }
                    if (jsonInfo.getPages().getNextTitle() != null && !"".equals(jsonInfo.getPages().getNextTitle())) {
                        tv_community_info_next.setText(jsonInfo.getPages().getNextTitle());
                        tv_community_info_next.setEnabled(true);
                    } else {
                        tv_community_info_next.setEnabled(false);
                        tv_community_info_next.setText("没有下一篇");
                    }
                    if (jsonInfo.getPages().getNextId() != null && !"".equals(jsonInfo.getPages().getNextId())) {
                        tv_community_info_next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String nid = jsonInfo.getPages().getNextId();
                                Log.e("TAG", nid + "");
                                String rtnurl = String.format("/Academic/detail?nid=%s&code=%s&tagtype=1&r=1", nid, code);
                                String encodeUrl = null;
                                try {
                                    encodeUrl = URLEncoder.encode(rtnurl, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                String url = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + encodeUrl;
                                Intent intent = new Intent(AcademicInformationActivity.this, AcademicInformationActivity.class);
                                intent.putExtra("NID", nid);
                                intent.putExtra("CODE", code);
                                startActivity(intent);
                            }
                        });
                    }

                }
                // Runs for every failure outcome that did not return early, so the comment web
                // view is hidden even when the cached article rendered.
                wv_community_info_sub.setVisibility(View.GONE);
                ll_community_info_loading.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Loads the top banner. The first item of the response supplies the text of
     * tv_community_info_desc and, when it has a URL, a click target; the response is cached under
     * titleUrl and replayed on failure.
     */
    private void getTitleInfo() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, titleUrl, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Cached before parsing, so a later failed request can still show the last banner.
                SpUtils.getInstance(AcademicInformationActivity.this).save(titleUrl, responseInfo.result);
                Gson gson = new Gson();
                final CommunityInfoChildTitleBean jsonInfo = gson.fromJson(responseInfo.result, CommunityInfoChildTitleBean.class);
                // Missing or empty data leaves the banner unchanged and without a new listener;
                // only the item at index 0 is ever used.
                if (jsonInfo == null || jsonInfo.getData() == null || jsonInfo.getData().isEmpty()) {
                    return;
                }

                // Falls back to a fixed welcome text when the first item has no title.
                if (jsonInfo.getData().get(0).getTitle() != null && !"".equals(jsonInfo.getData().get(0).getTitle())) {
                    tv_community_info_desc.setText(jsonInfo.getData().get(0).getTitle());
                } else {
                    tv_community_info_desc.setText("欢迎访问壹学者");
                }
                if (jsonInfo.getData().get(0).getUrl() != null && !"".equals(jsonInfo.getData().get(0).getUrl())) {
                    final String url = jsonInfo.getData().get(0).getUrl();
                    // The handler routes by substring tests checked in order, so a URL that
                    // matches several patterns takes the first matching branch. URLs that match
                    // none open in WebActivity.
                    tv_community_info_desc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
//                            这里里面获得的不一定是一个网页，有的是站内的
                            Intent intent = new Intent(AcademicInformationActivity.this, WebActivity.class);

                            // Profile card editing opens the native editor instead of a web page.
                            if (url.contains("Member/EditMemberCard")) {
                                startActivity(new Intent(AcademicInformationActivity.this, EditInfoActivity.class));
                            } else if (url.contains("/Member/varifyname")) {
                                Intent idIntent = new Intent(AcademicInformationActivity.this, CheckIdActivity.class);
                                idIntent.putExtra("CHECKID", 1);
                                startActivity(idIntent);
                            } else if (url.contains("/Activity/ArticleRecommend")) {
                                startActivity(new Intent(AcademicInformationActivity.this, OnlineRecommendActivity.class));
                            } else if (url.contains("/member/varifyname")) {
                                Intent idIntent = new Intent(AcademicInformationActivity.this, CheckIdActivity.class);
                                idIntent.putExtra("CHECKID", 1);
                                startActivity(idIntent);
                            } else if (url.contains("/Notes/add")) {
                                Intent activityIntent = new Intent(AcademicInformationActivity.this, ToolActivity.class);
                                activityIntent.putExtra("TOOLPOSITION", 45);
                                startActivity(activityIntent);
                            } else {
                                // The fallback appends ?r=1, URL-encodes the result and passes it
                                // as rtnurl to applogin, so the page opens with this member's mid
                                // and logId. For example, with mid 7, logId ab and url /x, the
                                // path ends in loginmid=7&loginwxid=ab&rtnurl=%2Fx%3Fr%3D1.
                                String metaposturl = jsonInfo.getData().get(0).getUrl() + "?r=1";
                                String encodeUrl = null;
                                try {
                                    encodeUrl = URLEncoder.encode(metaposturl, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + encodeUrl;
                                intent.putExtra("URL", path);
                                startActivity(intent);
                            }


                        }
                    });
                }
            }

            // Offline banner: replays the cached response, but its click handler always goes
            // through WebActivity, with no native routing.
            @Override
            public void onFailure(HttpException error, String msg) {
                String jsonResult = SpUtils.getInstance(AcademicInformationActivity.this).getValue(titleUrl, "");
                // With nothing cached, the banner keeps its layout text and gets no listener.
                if (!"".equals(jsonResult)) {
                    Gson gson = new Gson();
                    final CommunityInfoChildTitleBean jsonInfo = gson.fromJson(jsonResult, CommunityInfoChildTitleBean.class);
                    if (jsonInfo == null || jsonInfo.getData() == null || jsonInfo.getData().isEmpty()) {
                        return;
                    }

                    if (jsonInfo.getData().get(0).getTitle() != null && !"".equals(jsonInfo.getData().get(0).getTitle())) {
                        tv_community_info_desc.setText(jsonInfo.getData().get(0).getTitle());
                    } else {
                        tv_community_info_desc.setText("欢迎访问壹学者");
                    }
                    if (jsonInfo.getData().get(0).getUrl() != null && !"".equals(jsonInfo.getData().get(0).getUrl())) {
                        tv_community_info_desc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds the same applogin path as the fallback branch of the
                                // online handler.
                                Intent intent = new Intent(AcademicInformationActivity.this, WebActivity.class);
                                String metaposturl = jsonInfo.getData().get(0).getUrl() + "?r=1";
                                String encodeUrl = null;
                                try {
                                    encodeUrl = URLEncoder.encode(metaposturl, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + encodeUrl;
                                intent.putExtra("URL", path);
                                startActivity(intent);

                            }
                        });
                    }

                }
            }
        });

    }


    /**
     * Sends every clickable view to this activity's onClick. It runs on each onNewIntent; setting
     * a listener again replaces the old one, so repeated calls do not stack handlers.
     */
    private void initEventThing() {
        iv_community_info_back.setOnClickListener(this);
        iv_community_info_share.setOnClickListener(this);
//        设置未完成加载的时候不能被点击
        iv_community_info_share.setEnabled(false);
        ll_community_info_share_friend.setOnClickListener(this);
        ll_community_info_share_comment.setOnClickListener(this);
        tv_community_info_share_cancel.setOnClickListener(this);
        civ_community_info_changesize.setOnClickListener(this);
        civ_community_info_note.setOnClickListener(this);
        // The loading overlay gets a listener that matches no case in onClick, so it becomes
        // clickable and takes taps while it covers the page.
        ll_community_info_loading.setOnClickListener(this);
        ll_community_info_share_weibo_myself.setOnClickListener(this);
        civ_community_info_collection.setOnClickListener(this);

    }

    /**
     * Only looks up view references; it has to run before onNewIntent or the click setup touches
     * these fields.
     */
    private void initLayout() {
        sv_community_info_content = (ScrollView) findViewById(R.id.sv_community_info_content);
        ll_community_info_loading = (LinearLayout) findViewById(R.id.ll_community_info_loading);
//        微博的分享
        ll_community_info_share_weibo_myself = (LinearLayout) findViewById(R.id.ll_community_info_share_weibo_myself);
        iv_community_info_back = (ImageView) findViewById(R.id.iv_community_info_back);
        iv_community_info_share = (ImageView) findViewById(R.id.iv_community_info_share);
        ll_community_info_share_friend = (LinearLayout) findViewById(R.id.ll_community_info_share_friend);
        ll_community_info_share_comment = (LinearLayout) findViewById(R.id.ll_community_info_share_comment);
        rl_community_info_share = (RelativeLayout) findViewById(R.id.rl_community_info_share);
        tv_community_info_share_cancel = (TextView) findViewById(R.id.tv_community_info_share_cancel);
        wv_community_info_content = (WebView) findViewById(R.id.wv_community_info_content);
        tv_community_info_title = (TextView) findViewById(R.id.tv_community_info_title);
        tv_community_info_desc = (TextView) findViewById(R.id.tv_community_info_desc);
        tv_community_info_time = (TextView) findViewById(R.id.tv_community_info_time);
        civ_community_info_changesize = (ImageView) findViewById(R.id.civ_community_info_changesize);
        civ_community_info_note = (ImageView) findViewById(R.id.civ_community_info_note);
        tv_community_info_num = (TextView) findViewById(R.id.tv_community_info_num);
        tv_community_info_author = (TextView) findViewById(R.id.tv_community_info_author);
        tv_community_info_from = (TextView) findViewById(R.id.tv_community_info_from);
        tv_community_info_last = (TextView) findViewById(R.id.tv_community_info_last);
        tv_community_info_next = (TextView) findViewById(R.id.tv_community_info_next);
        wv_community_info_sub = (WebView) findViewById(R.id.wv_community_info_sub);
        civ_community_info_collection = (ImageView) findViewById(R.id.civ_community_info_collection);
    }


    /**
     * Configures the comment web view and loads the comment page at once through the applogin
     * redirect; unlike the body view, this one fetches its own URL.
     */
    private void initSubWebView() {
        wv_community_info_sub.requestFocus();
        //设置加载缓存
        wv_community_info_sub.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_community_info_sub.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否显示网页缩放按钮
        wv_community_info_sub.getSettings().setDisplayZoomControls(false);
        wv_community_info_sub.getSettings().setJavaScriptEnabled(true);
        //隐藏放大缩小
        wv_community_info_sub.getSettings().setSupportZoom(false);
        wv_community_info_sub.getSettings().setBuiltInZoomControls(true);
        wv_community_info_sub.getSettings().setUseWideViewPort(true);
        //设置缓存模式
        wv_community_info_sub.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // By this point the earlier LOAD_CACHE_ELSE_NETWORK setting has been replaced by
        // LOAD_DEFAULT, because only the last setCacheMode call counts.
        wv_community_info_sub.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_community_info_sub.getSettings().setLoadWithOverviewMode(true);
        wv_community_info_sub.getSettings().setAppCacheEnabled(true);
        wv_community_info_sub.getSettings().setDomStorageEnabled(true);
        //设置默认字号
        wv_community_info_sub.getSettings().setTextZoom(110);
        wv_community_info_sub.setWebViewClient(new MyWebViewClient());
        // For nid 42 the return path is /Academic/detailT?nid=42&tagtype=2&pageIndex=1&r=1. Before
        // it becomes rtnurl it is encoded to
        // %2FAcademic%2FdetailT%3Fnid%3D42%26tagtype%3D2%26pageIndex%3D1%26r%3D1, which keeps its
        // own & and = from splitting the outer query.
        String url = "/Academic/detailT?nid=" + nid + "&tagtype=2&pageIndex=1&r=1";
        String encodeUrl = null;
        try {
            encodeUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + encodeUrl;

        // The load starts as soon as initData runs, before the article request has answered.
        wv_community_info_sub.loadUrl(path);

    }

    /**
     * Applies the same settings as the comment view but loads nothing; getMidInfo supplies its
     * HTML later. The 110 text zoom here is the value the size cycle returns to at index 0.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        wv_community_info_content.requestFocus();
        //设置加载缓存
        wv_community_info_content.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_community_info_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否显示网页缩放按钮
        wv_community_info_content.getSettings().setDisplayZoomControls(false);
        wv_community_info_content.getSettings().setJavaScriptEnabled(true);
        //隐藏放大缩小
        wv_community_info_content.getSettings().setSupportZoom(false);
        wv_community_info_content.getSettings().setBuiltInZoomControls(true);
        wv_community_info_content.getSettings().setUseWideViewPort(true);
        //设置缓存模式
        wv_community_info_content.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // As in the comment view, LOAD_DEFAULT overrides the earlier cache mode.
        wv_community_info_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_community_info_content.getSettings().setLoadWithOverviewMode(true);
        wv_community_info_content.getSettings().setAppCacheEnabled(true);
        wv_community_info_content.getSettings().setDomStorageEnabled(true);
        //设置默认字号
        wv_community_info_content.getSettings().setTextZoom(110);
        // A separate MyWebViewClient instance; the client tells the two views apart by comparing
        // the WebView it receives with the field.
        wv_community_info_content.setWebViewClient(new MyWebViewClient());

    }

    /**
     * Handles every listener set in initEventThing by view id. After the switch, a separate step
     * advances the font size index, for the size button only.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_community_info_back:
                finish();
                break;
            case R.id.iv_community_info_share:
                // The share data bundles the current link and title, this activity passed as two
                // arguments, and both SDK handles.
                AlertDialogBuilder.showShare(new ShareData(shareUrl, shareTitle, AcademicInformationActivity.this, AcademicInformationActivity.this, mWeiboShareAPI, api));
                break;
            case R.id.civ_community_info_changesize:
                // Applies the zoom for the current index before the index advances below. With
                // size starting at 1, successive taps give 130, then 150, then 110, then 130
                // again.
                switch (size) {
                    case 0:
                        wv_community_info_content.getSettings().setTextZoom(110);
                        break;
                    case 1:
                        wv_community_info_content.getSettings().setTextZoom(130);
                        break;
                    case 2:
                        wv_community_info_content.getSettings().setTextZoom(150);
                        break;
                }
                break;
            // Bookmarks the article. Title and author are posted, each URL-encoded, to marksubmit
            // with mid, nid as metaid and metatype 3, and the outcome is shown in a small dialog.
            case R.id.civ_community_info_collection:
                Toast.makeText(this, "正在收藏，请稍后", Toast.LENGTH_SHORT).show();
                ll_community_info_loading.setVisibility(View.VISIBLE);
                // Values come from the displayed text, so the author sent includes the "作者 : "
                // prefix added when the article rendered, or whatever the view held if no author
                // was set.
                String title = tv_community_info_title.getText().toString().trim();
                String author = tv_community_info_author.getText().toString().trim();
                String titleEncode = null;
                String authEncode = null;
                try {
                    titleEncode = URLEncoder.encode(title, "UTF-8");
                    authEncode = URLEncoder.encode(author, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                RequestParams requestCollection = new RequestParams();
                requestCollection.addBodyParameter("title", titleEncode);
                requestCollection.addBodyParameter("author", authEncode);
                final String collectionUrl = OnescholarApi.APIOFFICIAL + "/ugc/marksubmit?mid=" + mid + "&metaid=" + nid + "&metatype=3" + "&alt=json";
                Log.e("TAG", "访问收藏的地址为:" + collectionUrl);
                HttpUtils httpUtilsCollection = new HttpUtils();
                httpUtilsCollection.send(HttpRequest.HttpMethod.POST, collectionUrl, requestCollection, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("TAG", "资讯子页面收藏提交的结果为" + responseInfo.result);
                        Gson gson = new Gson();
                        // Parsed before the dialog appears; the dialog text depends on its result
                        // field.
                        CommunityInfoChildCollectionBean collectionBean = gson.fromJson(responseInfo.result, CommunityInfoChildCollectionBean.class);

                        ll_community_info_loading.setVisibility(View.GONE);
                        // show() runs before the window is customized, so the custom layout set
                        // below replaces the dialog's content once the window exists. x and y move
                        // the dialog away from its default position.
                        final AlertDialog alertDialog = new AlertDialog.Builder(AcademicInformationActivity.this).create();
                        alertDialog.show();
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        Window window = alertDialog.getWindow();
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        layoutParams.x = 10;// 设置x坐标
                        layoutParams.y = 350;// 设置y坐标
                        window.setAttributes(layoutParams);
                        window.setContentView(R.layout.dialog_iknow);// 设置布局

                        TextView tv_iknow_desc = (TextView) window.findViewById(R.id.tv_iknow_desc);
                        TextView tv_iknow_confirm = (TextView) window.findViewById(R.id.tv_iknow_confirm);
                        tv_iknow_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        // Only a result of 1 counts as success; the loading overlay is hidden
                        // again in both branches.
                        if (collectionBean.getResult() == 1) {
                            tv_iknow_desc.setText("已收藏到个人中心。");
                            ll_community_info_loading.setVisibility(View.GONE);
                        } else {
                            tv_iknow_desc.setText("很抱歉收藏失败了。");
                            ll_community_info_loading.setVisibility(View.GONE);
                        }
                    }

                    // A network failure shows no dialog; it only hides the overlay and reports
                    // with a toast.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ll_community_info_loading.setVisibility(View.GONE);
                        Toast.makeText(AcademicInformationActivity.this, "连接失败请检查网络", Toast.LENGTH_SHORT).show();

                    }
                });

                break;
            // Opens the note tool at position 46, passing the article as a Serializable extra.
            case R.id.civ_community_info_note:
                // cica stays null until an article has been parsed, so taps before then do
                // nothing.
                if (cica == null) {
                    break;
                }
                Intent noteIntent = new Intent(AcademicInformationActivity.this, ToolActivity.class);
                noteIntent.putExtra("TOOLPOSITION", 46);
                Bundle bundle = new Bundle();
//                给摘抄信息赋值
                cica.setContents("");
                // The contents were cleared just above on the same object this activity holds, so
                // the HTML body is not serialized into the intent, and later taps also send it
                // empty.
                bundle.putSerializable("COMMUNITYINFO", cica);
                noteIntent.putExtras(bundle);
                startActivity(noteIntent);
                break;
            // Sends the article link to a WeChat chat: the web page object carries shareUrl, the
            // message title is shareTitle, and the app icon goes as thumbnail bytes produced by
            // Util.bmpToByteArray.
            case R.id.ll_community_info_share_friend:
                Toast.makeText(this, "正在分享给微信好友，请稍后....", Toast.LENGTH_SHORT).show();
//                初始化一个WXWebpageObject，填写网址
                WXWebpageObject textObj = new WXWebpageObject();
                textObj.webpageUrl = shareUrl;
//                用WXWebpageObject对象初始化一个WXMediaMessage
                WXMediaMessage msg = new WXMediaMessage(textObj);
                msg.title = shareTitle;
//                图片,缩略图
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon108);
                msg.thumbData = Util.bmpToByteArray(bitmap, true);

//                构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // buildTransaction gives each request a time-based id.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // WXSceneSession targets a single chat; the next case differs only by using
                // WXSceneTimeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;
//                调用api接口发送数据到微信
                api.sendReq(req);
                break;
            case R.id.ll_community_info_share_comment:
                Toast.makeText(this, "正在分享到朋友圈，请稍后....", Toast.LENGTH_SHORT).show();
//                初始化一个WXWebpageObject，填写网址
                WXWebpageObject textObj1 = new WXWebpageObject();
                textObj1.webpageUrl = shareUrl;
//                用WXWebpageObject对象初始化一个WXMediaMessage
                WXMediaMessage msg1 = new WXMediaMessage(textObj1);
                msg1.title = shareTitle;
//                图片,缩略图
                Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon108);
                msg1.thumbData = Util.bmpToByteArray(bitmap1, true);

//                构造一个Req
                SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                req1.transaction = buildTransaction("webpage");
                req1.message = msg1;
                req1.scene = SendMessageToWX.Req.WXSceneTimeline;
//                调用api接口发送数据到微信
                api.sendReq(req1);
                break;
            case R.id.ll_community_info_share_weibo_myself:
                Toast.makeText(AcademicInformationActivity.this, "正在分享到微博，请稍后....", Toast.LENGTH_SHORT).show();
                // Checks that the installed Weibo app supports the share API, then picks the
                // multi-part message or the single web page message by comparing its reported API
                // level with 10351.
                if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                    int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
                    if (supportApi >= 10351) {
                        sendMultiMessage(); // 支持多图分享
                        Log.e("TAG", "调用了sendMultiMessage");
                    } else {
                        Log.e("TAG", "调用了sendSingleMessage");
                        sendSingleMessage(); // 不支持多图分享，单独分享网页
                    }
                } else {
                    Toast.makeText(AcademicInformationActivity.this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
                }
                break;

//            取消分享
            case R.id.tv_community_info_share_cancel:
                // Hides the share overlay.
                rl_community_info_share.setVisibility(View.GONE);
                break;
            default:
                break;
        }
//        获取字号按钮的点击次数
        if (v.getId() != R.id.civ_community_info_changesize) {
        } else if (size != 2) {

            // Advances the index only for the size button, after the zoom has been applied: 0
            // becomes 1 and 1 becomes 2.
            size++;
        } else {
            // Wraps from 2 back to 0, closing the three-step cycle.
            size = 0;
        }
    }


    /**
     * Appends the current millisecond time to the type; for example, type webpage at 123456 ms
     * gives webpage123456, and a null type gives just the number. Two calls in the same
     * millisecond produce the same id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Path for Weibo clients below the API level: sends only the web page object built by
     * getWebpageObj.
     */
    private void sendSingleMessage() {

        // 1. 初始化微博的分享消息
        // 用户可以分享文本、图片、网页、音乐、视频中的一种
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getWebpageObj();

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(AcademicInformationActivity.this, request);
    }
    /**
     * Sends text, image and web page together in one multi message; all three objects are built
     * fresh on each call.
     */
    private void sendMultiMessage() {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = getTextObj();
            weiboMessage.imageObject = getImageObj();
            weiboMessage.mediaObject = getWebpageObj();

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面

        mWeiboShareAPI.sendRequest(AcademicInformationActivity.this, request);

    }
    /**
     * Builds the Weibo web page card from shareTitle and shareUrl, with a new GUID as its identity
     * and the app icon as thumbnail. Called before an article loads, it would use the empty
     * initial values.
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
    mediaObject.identify = Utility.generateGUID();
    mediaObject.title = shareTitle;
    mediaObject.description = "壹学者内容";

    // 设置 Bitmap 类型的图片到网页对象里
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon108);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = "链接文字示意";

        return mediaObject;
    }
    /**
     * Fixed text attached to multi-part Weibo shares.
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = "壹学者客户端 ";
        return textObject;
    }
    /**
     * Decodes the app icon again for the image part, so each call creates a new Bitmap.
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon108);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * Weibo share results arrive here through handleWeiboResponse; none is acted on.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {

    }

    /**
     * Shared by both web views; its behaviour branches on which view raised the event.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
//            正文中的文章链接在新页面中打开
            if (webView == wv_community_info_content) {
                // In the article body, only links containing Academic/detail? are followed, by
                // opening a new instance of this activity. Every other link in the body is dropped
                // because the method returns true.
                if (s.contains("Academic/detail?")) {

                    // Strips the exact site prefix, then cuts at the first &: for
                    // WEBOFFICIAL/Academic/detail?nid=42&tagtype=1 this leaves 42. If the link
                    // uses a different host or path prefix, the replace changes nothing, and the
                    // whole URL up to its first & becomes the id.
                    String newnid = s.replace(OnescholarApi.WEBOFFICIAL + "/Academic/detail?nid=", "");
                    int index = newnid.indexOf("&");
                    if (index != -1) {
                        newnid = newnid.substring(0, index);
                    }
                    Log.e("TAG", newnid);
                    Intent intent = new Intent(AcademicInformationActivity.this, AcademicInformationActivity.class);
                    intent.putExtra("NID", newnid);
                    intent.putExtra("CODE", code);
                    startActivity(intent);
                }
            } else {
                // In the comment view, links containing MemberCard open in WebActivity; all others
                // load in place.
                if (s.contains("MemberCard")) {

                    Intent intent = new Intent(AcademicInformationActivity.this, WebActivity.class);
                    intent.putExtra("URL", s);
                    startActivity(intent);
                } else {
                    webView.loadUrl(s);
                }
            }

            // Returning true tells the WebView the app has handled the URL, so neither view
            // navigates on its own.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("TAG", "正在加载网页" + url);

        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // On a load error, the failing view shows an error page bundled in the app's assets.
            webView.loadUrl("file:///android_asset/html/loadfailed.html");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Baidu statistics calls are paired with the lifecycle: resume here, pause in onPause.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Single entry point for loading an article, used by onCreate and by any intent delivered to a
     * running instance. It shows the loading overlay, disables sharing until new data arrives,
     * stores NID and CODE, rewires the listeners, starts the requests and finally passes the
     * intent to the Weibo SDK for any share result it carries.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ll_community_info_loading.setVisibility(View.VISIBLE);
        iv_community_info_share.setEnabled(false);
        // A missing NID gives null, which string concatenation then writes into the request URLs
        // as the text null.
        String Nid = intent.getStringExtra("NID");
        String Code = intent.getStringExtra("CODE");
        nid = Nid;
        code = Code;
        initEventThing();
        initData();
        mWeiboShareAPI.handleWeiboResponse(intent, AcademicInformationActivity.this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Restarts the loading image's frame animation on every focus change, whether focus is
        // gained or lost; the view is looked up each time rather than kept in a field.
        ImageView iv_web_loading = (ImageView) findViewById(R.id.iv_web_loading);
        iv_web_loading.setBackgroundResource(R.anim.anim_loading);
        // The cast relies on anim_loading inflating to an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_web_loading.getBackground();
        animationDrawable.start();

    }
}

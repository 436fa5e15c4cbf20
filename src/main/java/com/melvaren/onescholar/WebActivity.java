/*
 * Hosts a WebView page whose URL arrives in the launching intent, and routes in-page navigation
 * either to native screens or back into the WebView. onNewIntent loads the URL and arms a one-shot
 * flag, so the first page start is also passed through the same URL matcher that handles link
 * clicks. Page callbacks keep the share title and share URL current and hide the loading overlay
 * through a delayed Handler message. A chained payment flow fetches the order, then the member's
 * account, caches member fields in SpUtils, and opens a dialog for WeChat, account-balance or
 * Alipay payment. Sharing goes through the WeChat and Weibo SDK objects created here, and Weibo
 * results come back through onResponse.
 */
package com.melvaren.onescholar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.alibean.AliPayResult;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.dialog.AlertDialogBuilder;
import com.melvaren.onescholar.dialog.ShareData;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo;
import com.melvaren.onescholar.pay.OrderBean;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.utils.TimeUtils;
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
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Implements IWeiboHandler.Response so the Weibo SDK can deliver share results to onResponse, both
 * from onCreate after a restore and from onNewIntent.
 */
@SuppressLint("ShowToast")
public class WebActivity extends SwipeBackActivity implements View.OnClickListener, IWeiboHandler.Response {
    private ImageView iv_main_child_register_back;
    private WebView wv_web_activity;
    /**
     * Message code for the handler that hides the loading overlay ll_hide; it equals the literal 0
     * that the handler switches on.
     */
    protected static final int DISMISS = 0;
    private MyWebChromeClient mwcc;
    private LinearLayout ll_hide;
    private ImageView iv_web_loading;
    private LinearLayout ll_loading_failed;
    private TextView tv_web_back;
    private TextView tv_web_fresh;
    private ImageView iv_web_share;
    private RelativeLayout rl_web_share;
    private TextView tv_web_share_cancel;
    private LinearLayout ll_web_share_friend;
    private LinearLayout ll_web_share_comment;
    private LinearLayout ll_web_share_weibo_myself;
    private LinearLayout ll_web_share_weibo_friend;
    /**
     * Created in a field initializer, so it exists before onCreate. The same instance is used for
     * the WeChat share buttons and is passed into the share dialog's ShareData.
     */
    private IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    private IWeiboShareAPI mWeiboShareAPI = null;
    private String URL = "";
    /**
     * Set true by onNewIntent and cleared at the top of shouldOverrideUrlLoading, so onPageStarted
     * reroutes at most one page start per incoming intent.
     */
    private boolean needShouldOverwriteLoadingUrl;
    private String shareUrl = ""; // 将要被分享的地址（不带appweb）
    private String shareTitle = ""; // 分享的标题
    private boolean fromUserCenter; // 标记该WebActivity是否来自个人中心
    /**
     * 本地保存的LogId
     */
    private String logId = SpUtils.getInstance(this).getValue("LOGID", "");
    /**
     * 本地保存的MId
     */
    private int mid = SpUtils.getInstance(this).getValue("MID", -1);

    /**
     * Order matters: the Weibo API must exist before onNewIntent calls handleWeiboResponse,
     * initLayout must bind wv_web_activity before onNewIntent loads into it, and initEvent then
     * installs the clients and click listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // 新浪分享初始化
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WeiBoConstants.APP_KEY);
        mWeiboShareAPI.registerApp();
        // A non-null bundle means the activity is being recreated, so the launching intent may
        // carry a pending Weibo share response that must be handed to onResponse.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        initLayout();
        // onNewIntent is called directly here so the first launch takes the same path as later
        // intents delivered to an existing instance: it reads FROMUC and URL, loads the page and
        // checks for a Weibo response.
        onNewIntent(getIntent());
        initEvent();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Configures the WebView and wires every clickable view to this activity's onClick. It
        // runs after the first loadUrl in onCreate, but still inside the same main-thread onCreate
        // call.
        mwcc = new MyWebChromeClient();
        wv_web_activity.requestFocus();
        // This cache mode is replaced further down by LOAD_DEFAULT. The later setter wins, so the
        // WebView ends up with the default cache policy.
        wv_web_activity.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_web_activity.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_web_activity.getSettings().setJavaScriptEnabled(true); // 为webView设置参数
        wv_web_activity.getSettings().setSupportZoom(false); // 不支持缩放
        wv_web_activity.getSettings().setBuiltInZoomControls(false); // 不显示缩放控件
        wv_web_activity.getSettings().setUseWideViewPort(true); // 将图片调整到适应webview的大小

        wv_web_activity.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // SINGLE_COLUMN layout, together with wide viewport and overview mode, fits pages to the
        // screen width, since zoom is turned off above.
        wv_web_activity.getSettings().setLayoutAlgorithm(
                android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_web_activity.getSettings().setLoadWithOverviewMode(true);
        wv_web_activity.getSettings().setAppCacheEnabled(true);// 开启Application Caches
        wv_web_activity.getSettings().setDomStorageEnabled(true);// 开启DomStorage缓存

        // The two clients split the work. MyWebViewClient intercepts URLs and tracks load
        // completion and errors, while MyWebChromeClient tracks progress and page titles.
        wv_web_activity.setWebViewClient(new MyWebViewClient());

        wv_web_activity.setWebChromeClient(mwcc);

        iv_main_child_register_back.setOnClickListener(this);

        tv_web_back.setOnClickListener(this);
        tv_web_fresh.setOnClickListener(this);

        rl_web_share.setOnClickListener(this);
        iv_web_share.setOnClickListener(this);
        tv_web_share_cancel.setOnClickListener(this);
        ll_web_share_friend.setOnClickListener(this);
        ll_web_share_comment.setOnClickListener(this);
        ll_hide.setOnClickListener(this);
        ll_web_share_weibo_myself.setOnClickListener(this);
        ll_web_share_weibo_friend.setOnClickListener(this);

    }

    /**
     * 初始化界面
     */
    private void initLayout() {
        // Only looks up views from activity_web. Every id used here must exist in that layout, or
        // the casted fields stay null and initEvent's listener calls fail.
        iv_web_loading = (ImageView) findViewById(R.id.iv_web_loading);
        wv_web_activity = (WebView) findViewById(R.id.wv_web_activity);
        iv_main_child_register_back = (ImageView) findViewById(R.id.iv_web_back);
        ll_hide = (LinearLayout) findViewById(R.id.ll_hide);
        ll_loading_failed = (LinearLayout) findViewById(R.id.ll_loading_failed);
        tv_web_back = (TextView) findViewById(R.id.tv_web_back);
        tv_web_fresh = (TextView) findViewById(R.id.tv_web_fresh);

        rl_web_share = (RelativeLayout) findViewById(R.id.rl_web_share);
        iv_web_share = (ImageView) findViewById(R.id.iv_web_share);
        tv_web_share_cancel = (TextView) findViewById(R.id.tv_web_share_cancel);
        ll_web_share_friend = (LinearLayout) findViewById(R.id.ll_web_share_friend);
        ll_web_share_comment = (LinearLayout) findViewById(R.id.ll_web_share_comment);
        ll_web_share_weibo_myself = (LinearLayout) findViewById(R.id.ll_web_share_weibo_myself);
        ll_web_share_weibo_friend = (LinearLayout) findViewById(R.id.ll_web_share_weibo_friend);

    }

    /**
     * Main-thread handler shared by both web clients. Because dismissal is always posted with a
     * delay, ll_hide stays visible for a moment after the page reports completion.
     */
    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Case DISMISS: hides the loading overlay. It may arrive twice per page, once from
                // onProgressChanged and once from onPageFinished; hiding an already hidden view
                // has no effect.
                case 0:
                    ll_hide.setVisibility(View.GONE);
                    break;
                // Code 11 sets result code 2016 for a caller that used startActivityForResult. It
                // does not finish the activity.
                case 11:
                    WebActivity.this.setResult(2016);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 处理支付宝支付的结果
     */
    @SuppressWarnings("deprecation")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            // msg.obj is the Map that PayTask.payV2 returned on the worker thread in payByAliPay.
            // The cast is unchecked, so only that sender may post to this handler.
            AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
            Toast.makeText(WebActivity.this, payResult.getResult(), Toast.LENGTH_LONG).show();
            payResult.getResult();
            // Per the inline note below, only resultStatus "9000" counts as success. Every other
            // status, including null, takes the failure toast, because TextUtils.equals treats
            // null like any other non-matching value.
            String resultStatus = payResult.getResultStatus();
            Toast.makeText(WebActivity.this, "resultStatus的状态为" + resultStatus, Toast.LENGTH_SHORT).show();
            // 9000 表示支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(WebActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(WebActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Receives Weibo share results. ERR_OK, ERR_CANCEL and ERR_FAIL each show a toast (the failure
     * toast appends errMsg). A null response or any other errCode is ignored.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        if (baseResponse != null) {
            switch (baseResponse.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    Toast.makeText(WebActivity.this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    Toast.makeText(WebActivity.this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    Toast.makeText(
                            WebActivity.this,
                            getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResponse.errMsg,
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * 内部类
     */
    public class MyWebChromeClient extends WebChromeClient {

        /**
         * Both progress reaching 100 and onPageFinished post DISMISS. The overlay therefore hides
         * 1.5 s after full progress even when onPageFinished arrives later.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.e("TAG", "WebActivity正在获取进度");
            if (newProgress >= 100) {// 加载完成
                handler.sendEmptyMessageDelayed(DISMISS, 1500);
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // 除掉不需要分享的页面
            if (title != null && !title.equals("") &&
                    !title.contains(OnescholarApi.WEBOFFICIAL.replace("http://", ""))) {
                Log.e("TAG", "WebActivity得到了新的title 为 :" + title);
                Log.e("TAG", "WebActivity自身得到了新的title 为 :" + wv_web_activity.getTitle());

                iv_web_share.setVisibility(View.VISIBLE);
            } else {
                iv_web_share.setVisibility(View.GONE);
            }
            // The title is stored for sharing even when the icon is hidden. The WeChat and Weibo
            // share objects read shareTitle at click time.
            shareTitle = new String(title);

        }

    }

    /**
     * 内部类
     */
    public class MyWebViewClient extends WebViewClient {
        // 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，则返回true,否则返回false

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matches the URL against a fixed series of patterns, in order, and the first match
            // wins. Matches open native activities, often finishing this one. Only URLs that match
            // nothing are reloaded into the same WebView. It always returns true, so the WebView
            // never navigates by itself.
            Log.e("TAG", "WebActivity页面的shouldOverrideUrl调用了"
                    + url);
            // Cleared before any branch runs. The fallback loadUrl below triggers onPageStarted
            // again, and with the flag already false that start is not rerouted back here.
            needShouldOverwriteLoadingUrl = false;
            // 截获微信支付的URL地址
            if (url.contains("/payweixininapp?info=")) {
                // The full payment URL, including its "info=" query, is handed to PayActivity
                // unchanged.
                payByWeChat(url);

            } else if (url.contains("Member/EditMemberCard")) {
                // When this screen was opened from the user centre (FROMUC extra), the edit-card
                // link just closes it and returns there. Otherwise it opens EditInfoActivity
                // first. The screen finishes in both cases.
                if (fromUserCenter) {
                    // 来自个人中心，直接回去即可
                    fromUserCenter = false;
                } else {
                    // 跳到修改个人信息的界面
                    Intent intent = new Intent(WebActivity.this, EditInfoActivity.class);
                    startActivity(intent);
                }
                WebActivity.this.finish();

            } else if (url.contains("/Member/varifyname")) {
                // 跳到实名认证

                Intent ini = new Intent(WebActivity.this, CheckIdActivity.class);
                // CHECKID=1 is passed to CheckIdActivity, and this screen finishes so Back does
                // not return to the web page.
                ini.putExtra("CHECKID", 1);
                startActivity(ini);
                WebActivity.this.finish();
            } else if (url.contains("/Activity/ArticleRecommend")) {
                // Unlike most branches, the recommend and WeMedia links start a native screen
                // without finishing, so Back returns to this WebView.
                Intent localIntent = new Intent(WebActivity.this, ReAndAdActivity.class);
                startActivity(localIntent);
            } else if (url.contains("/WeMedia/Index")) {
                // 跳到Index
                Intent in = new Intent(WebActivity.this, IndexChildActivity.class);
                in.putExtra("INDEXPOSITION", 52);
                startActivity(in);
            } else if (url.contains("com/book/BookInfo?bookId=")) {
                // 跳转到内页
                String bookId;
                // bookId is whatever follows the fixed prefix, cut at the first '&' if one exists.
                // Example: WEBOFFICIAL + "/book/BookInfo?bookId=42&x=1" leaves "42&x=1",
                // indexOf("&") is 2, so bookId is "42". If the URL does not start with exactly
                // that prefix, replace leaves it unchanged.
                if (url.contains("&")) {
                    // 在URL中含有&
                    String c = url.replace(OnescholarApi.WEBOFFICIAL + "/book/BookInfo?bookId=", "");
                    int end = c.indexOf("&");
                    bookId = c.substring(0, end);
                    Log.e("TAG", "进入了包含&");
                    Log.e("TAG", "现在的url是" + url);
                    Log.e("TAG", "现在的c是" + c);
                } else {
                    Log.e("TAG", "进入了不包含&");
                    bookId = url.replace(OnescholarApi.WEBOFFICIAL + "/book/BookInfo?bookId=", "");
                }
                Log.e("TAG", "截断地址为 :  " + bookId);
                Log.e("TAG", "图书的URL为 :  " + url);

                Log.e("TAG", "截断地址长度为 :  " + (OnescholarApi.WEBOFFICIAL + "/book/BookInfo?bookId=").length());
                // bookId must be plain decimal digits for parseInt. BookChildActivity receives it
                // as int BOOKID, together with BOOKPOSITION 11.
                int book = Integer.parseInt(bookId);
                Intent in = new Intent(WebActivity.this, BookChildActivity.class);
                in.putExtra("BOOKPOSITION", 11);
                in.putExtra("BOOKID", book);
                startActivity(in);
                WebActivity.this.finish();
            } else if (url.contains("com/Book/BookInfo?bookId=")) {
                // 跳转到内页
                String bookId;
                // Same extraction as the lowercase "book" branch, but matches the prefix with a
                // capital "Book". Both spellings lead to BookChildActivity with the same extras.
                if (url.contains("&")) {
                    // 在URL中含有&
                    String c = url.replace(OnescholarApi.WEBOFFICIAL + "/Book/BookInfo?bookId=", "");
                    int end = c.indexOf("&");
                    bookId = c.substring(0, end);
                    Log.e("TAG", "进入了包含&");
                    Log.e("TAG", "现在的url是" + url);
                    Log.e("TAG", "现在的c是" + c);
                } else {
                    Log.e("TAG", "进入了不包含&");
                    bookId = url.replace(OnescholarApi.WEBOFFICIAL + "/Book/BookInfo?bookId=", "");
                }
                Log.e("TAG", "截断地址为 :  " + bookId);
                Log.e("TAG", "图书的URL为 :  " + url);

                Log.e("TAG", "截断地址长度为 :  " + (OnescholarApi.WEBOFFICIAL + "/Book/BookInfo?bookId=").length());
                int book = Integer.parseInt(bookId);
                Intent in = new Intent(WebActivity.this, BookChildActivity.class);
                in.putExtra("BOOKPOSITION", 11);
                in.putExtra("BOOKID", book);
                startActivity(in);
                WebActivity.this.finish();
            } else if (url.contains("com/Academic/detail?")) {
                // Takes fixed character offsets after the prefix: characters 0–5 become NID and
                // 12–13 become CODE. Example: a remainder "123456&code=AB" gives NID "123456" and
                // CODE "AB". A remainder shorter than 14 characters makes substring throw.
                String nid = url.replace(OnescholarApi.WEBOFFICIAL + "/Academic/detail?nid=", "").substring(0, 6);
                String code = url.replace(OnescholarApi.WEBOFFICIAL + "/Academic/detail?nid=", "").
                        substring(12, 14);
                Log.e("TAG", "截取到的nid 为 " + nid + "截取到的code为 " + code);
                Intent intent = new Intent(WebActivity.this, AcademicInformationActivity.class);
                intent.putExtra("NID", nid);
                intent.putExtra("CODE", code);
                startActivity(intent);
                WebActivity.this.finish();
            } else if (url.contains("/Meeting/index")) {
                // 会议索引
                Intent indexIntent = new Intent(WebActivity.this, IndexChildActivity.class);
                indexIntent.putExtra("INDEXPOSITION", 74);
                // MEETINGSIGN tells IndexChildActivity (position 74) which meeting list to show: 1
                // for the meeting index, 0 for my meetings in the next branch.
                indexIntent.putExtra("MEETINGSIGN", 1); // 为1,正要进入会议索引
                startActivity(indexIntent);
                WebActivity.this.finish();
            } else if (url.contains("/Meeting/MyCalendar")) {
                // 我的会议
                Intent indexIntent = new Intent(WebActivity.this, IndexChildActivity.class);
                indexIntent.putExtra("INDEXPOSITION", 74);
                indexIntent.putExtra("MEETINGSIGN", 0); // 为0,正要进入我的会议索引
                startActivity(indexIntent);
                WebActivity.this.finish();
            } else if (url.contains("/Member/NewNotes")) {
                // 笔记索引页面
                Intent indexIntent = new Intent(WebActivity.this, IndexChildActivity.class);
                indexIntent.putExtra("INDEXPOSITION", 75);
                startActivity(indexIntent);
                WebActivity.this.finish();
            } else if (url.equals(OnescholarApi.WEBOFFICIAL + "/notes/add")) {
                // 添加笔记
                Intent in = new Intent(WebActivity.this, ToolActivity.class);
                // This branch uses equals, not contains. Only the exact WEBOFFICIAL + "/notes/add"
                // URL opens ToolActivity at position 45, and query strings or other hosts fall
                // through.
                in.putExtra("TOOLPOSITION", 45);
                startActivity(in);
                WebActivity.this.finish();

            } else if (url.contains("/NoteBook/AddNoteBook")) {
                // 建立笔记本
                int rank = SpUtils.getInstance(WebActivity.this).getValue("RANK", -1);
                int experience = SpUtils.getInstance(WebActivity.this).getValue("VIPEXPERIENCE", -1);
                boolean inVipTime = checkVipIntime();
                Log.e("TAG", "体验会员级别 +" + experience +"会员级别:" + rank + "是否在会员时间内" + inVipTime);
                boolean vipIntime = false;
                if (rank == 2  && inVipTime) {
                    vipIntime = true;
                }
                // && binds tighter than ||. Access is granted when a trial member (experience 1)
                // is in time, or when a rank-2 member is in time. Example: rank 2, experience 0,
                // in time → allowed; rank 1, experience 1, expired → toast.
                if (experience == 1 && inVipTime
                        || vipIntime) {
                    Intent localIntent = new Intent(WebActivity.this, ToolGrandActivity.class);
                    localIntent.putExtra("TOOLGRAND", 60);
                    startActivity(localIntent);
                    WebActivity.this.finish();
                } else {
                    Toast.makeText(WebActivity.this, "成为会员后才可以建立笔记本!", Toast.LENGTH_SHORT).show();
                }

            } else if (url.contains("/Community/porblem")){
                // 问问主页
                Intent indexIntent2 = new Intent(WebActivity.this, IndexChildActivity.class);
                indexIntent2.putExtra("INDEXPOSITION", 76);
                startActivity(indexIntent2);
                WebActivity.this.finish();
            } else if (url.contains("/Topic/index")) {
                // 话题主页
                Intent indexIntent2 = new Intent(WebActivity.this, IndexChildActivity.class);
                indexIntent2.putExtra("INDEXPOSITION", 77);
                startActivity(indexIntent2);
                WebActivity.this.finish();
            } else if (url.contains("/Publish/index")) {
                Intent indexIntent2 = new Intent(WebActivity.this, IndexChildActivity.class);
                indexIntent2.putExtra("INDEXPOSITION", 78);
                startActivity(indexIntent2);
                WebActivity.this.finish();
            } else if (url.contains("/Home/ShareSuccess")) {
                // 分享成功，关闭当前页面
                WebActivity.this.finish();
            } else {
                // Fallback for unmatched URLs. The page is loaded in the same WebView, so back
                // history keeps working for onKeyDown.
                view.loadUrl(url);
            }
            return true;
        }

        /**
         * Reroutes the first page start after a new intent, so a URL given in the intent that
         * matches a native route is handled like a clicked link instead of being shown as a web
         * page.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 先加载之前的重定向URL，然后加载数据时判断应用程序是否需要接管控制网页
            Log.e("TAG", "WebActivity正在加载网页" + url);
            if (needShouldOverwriteLoadingUrl) {
                shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("TAG", "WebActivity加载完成" + url);
            // 为shareUrl赋值
            shareUrl = url.replace("appweb", "www");
            // Second, later dismissal of the loading overlay, covering pages whose progress
            // callback never reached 100.
            handler.sendEmptyMessageDelayed(DISMISS, 2500);
        }

        /**
         * Replaces the failed page with a bundled asset page and shows ll_loading_failed. The
         * retry button in onClick reloads URL and hides this layout again.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d("TAG", "WebActivity加载失败error=" + description);
            view.loadUrl("file:///android_asset/html/loadfailed.html");
            ll_loading_failed.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 微信或者支付宝支付完成
     */
    public static void paySuccess() {
    }

    /**
     * 微信或者支付宝支付失败
     */
    public static void payFailed() {
    }

    /**
     * 根据支付地址查询订单信息
     */
    private void checkOrderInfo(final String url) {
        // The order id is everything after WEBOFFICIAL + "/payweixininapp?info=". Example: that
        // prefix + "A1B2" gives oid "A1B2".
        String order = url.replace(OnescholarApi.WEBOFFICIAL + "/payweixininapp?info=", "");
        String path = OnescholarApi.APIOFFICIAL + "/auth/GetOrderDetail?oid=" + order;
        Log.e("TAG", "当前访问订单行为地址为 :" + path);
        HttpUtils http = new HttpUtils();
        // Asynchronous GET. The success callback runs after this method returns, and parses the
        // body into OrderBean before continuing the chain in checkAccountValue. Failures end the
        // chain silently.
        http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson g = new Gson();
                OrderBean jsonInfo = g.fromJson(responseInfo.result, OrderBean.class);
                checkAccountValue(url, jsonInfo);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * 获取用户信息并保存，再根据账户余额选择支付方式
     */
    private void checkAccountValue(final String url, final OrderBean orderInfo) {
        // mid is read from SpUtils when the activity is constructed; -1 is the default if none is
        // stored. The balance in the response decides which payment options the dialog allows.
        String path = OnescholarApi.APIOFFICIAL + "/user/get?mid=" + mid;
        HttpUtils http = new HttpUtils();
        Log.e("TAG", path);
        http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson g = new Gson();
                EditUserInfo jsonInfo = g.fromJson(responseInfo.result, EditUserInfo.class);
                // An empty or missing tree code is stored as "01" and an empty company as "".
                // These fallbacks keep later SpUtils reads from returning null.
                if (jsonInfo.getData().getTreecode() != null && !"".equals(jsonInfo.getData().getTreecode())) {
                    SpUtils.getInstance(WebActivity.this).save("TREECODE", jsonInfo.getData().getTreecode());
                } else {
                    SpUtils.getInstance(WebActivity.this).save("TREECODE", "01");
                }
                if (jsonInfo.getData().getCompany() != null && !"".equals(jsonInfo.getData().getCompany())) {
                    SpUtils.getInstance(WebActivity.this).save("COMPANY", jsonInfo.getData().getCompany());
                } else {
                    SpUtils.getInstance(WebActivity.this).save("COMPANY", "");
                }
                SpUtils.getInstance(WebActivity.this).save("ISVARIFYNUM", jsonInfo.getData().getIsvarify());
                SpUtils.getInstance(WebActivity.this).save("VIPEXPERIENCE", jsonInfo.getData().getVipexperience());
                SpUtils.getInstance(WebActivity.this).save("RANK", jsonInfo.getData().getRanklevel());
                Log.e("TAG", "您的会员等级为 :" + jsonInfo.getData().getRanklevel());
                if (jsonInfo.getData().getEndtime() != null && !"".equals(jsonInfo.getData().getEndtime())) {
                    // Only the first ten characters of the end time are stored under ENDTIME.
                    // checkVipIntime parses that stored string with TimeUtils.StringToLong.
                    SpUtils.getInstance(WebActivity.this)
                            .save("ENDTIME", jsonInfo.getData().getEndtime().substring(0, 10));
                    Log.e("TAG", "会员终止时间为 :" + jsonInfo.getData().getEndtime().substring(0, 10));
                }
                SpUtils.getInstance(WebActivity.this).save("ISCOMPLETE", jsonInfo.getData().iscomplete);
                // The account balance goes straight into selectPayMethod, in the same units as the
                // order price. selectPayMethod compares the two directly and divides both by 100
                // for display.
                int accountVaule = jsonInfo.getData().getAcountvalue();
                selectPayMethod(url, orderInfo, accountVaule);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * 弹出选择支付方式的对话框
     */
    private void selectPayMethod(final String url, final OrderBean jsonInfo, int accountValue) {
        // Shows the payment dialog with a custom layout. Its layout params must be set, and
        // setContentView called, after show(), because the dialog window is only set up once
        // shown.
        Toast.makeText(this, "正在准备支付请稍后", Toast.LENGTH_SHORT).show();
        final AlertDialog localAlertDialog = new AlertDialog.Builder(this).create();
        localAlertDialog.show();
        localAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        Window localWindow = localAlertDialog.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        // Offsets the dialog window by 10 px horizontally and 350 px vertically from its default
        // gravity position.
        localLayoutParams.x = 10;
        localLayoutParams.y = 350;
        localWindow.setAttributes(localLayoutParams);
        localWindow.setContentView(R.layout.dialog_pay);
        TextView tv1 = (TextView) localWindow.findViewById(R.id.tv_item_pay_name);
        TextView tv2 = (TextView) localWindow.findViewById(R.id.tv_item_pay_num);
        TextView tv3 = (TextView) localWindow.findViewById(R.id.tv_item_pay_price);
        TextView tv4 = (TextView) localWindow.findViewById(R.id.tv_item_pay_gotopay);
        TextView tv5 = (TextView) localWindow.findViewById(R.id.tv_item_pay_byonecurrency_restvalue);
        LinearLayout ll1 = (LinearLayout) localWindow.findViewById(R.id.ll_item_pay_byonecurrency);
        tv1.setText("题目 : " + jsonInfo.getMsg().getMetaname());
        tv2.setText("数量：X1");
        tv3.setText("¥" + jsonInfo.getMsg().getPrice() / 100);
        final CheckBox cb1 = (CheckBox) localWindow.findViewById(R.id.cb_item_pay_bywechat);
        final CheckBox cb2 = (CheckBox) localWindow.findViewById(R.id.cb_item_pay_byonecurrency);
        final CheckBox cb3 = (CheckBox) localWindow.findViewById(R.id.cb_item_pay_byalipay);
        // accountValue is an int, so this is integer division. Example: 250 becomes "2" and 99
        // becomes "0".
        tv5.setText(accountValue / 100 + "个壹币可用");
        // 壹币余额不足时禁用壹币支付
        if (jsonInfo.getMsg().getPrice() > accountValue) {
            // When the price exceeds the balance, the balance checkbox is disabled and its row
            // only shows a toast. Example: price 500, balance 300 → disabled.
            cb2.setEnabled(false);
            ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(WebActivity.this, "您的壹币余额不足请选择其他支付方式。", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // WeChat starts checked, but before any listener is attached. It therefore stays enabled,
        // and unchecking it can leave no option selected, which the pay button reports with a
        // toast.
        cb1.setChecked(true);
        cb2.setChecked(false);
        cb3.setChecked(false);
        // 三种支付方式互斥
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Each listener makes its box the only checked one and disables it, so a chosen option
            // cannot be unchecked by tapping it again, only replaced by choosing another.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb1.setEnabled(false);
                    cb2.setEnabled(true);
                    cb2.setChecked(false);
                    cb3.setEnabled(true);
                    cb3.setChecked(false);
                }
            }
        });
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb2.setEnabled(false);
                    cb1.setEnabled(true);
                    cb1.setChecked(false);
                    cb3.setEnabled(true);
                    cb3.setChecked(false);
                }
            }
        });
        cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb3.setEnabled(false);
                    cb1.setEnabled(true);
                    cb1.setChecked(false);
                    cb2.setEnabled(true);
                    cb2.setChecked(false);
                }
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the payment path from the checked box, in the order WeChat, balance,
                // Alipay.
                if (cb1.isChecked()) {
                    payByWeChat(url);
                } else if (cb2.isChecked()) {
                    payByOneB(url, jsonInfo);
                } else {
                    // No box checked: the method returns before dismiss, so the dialog stays open
                    // for another choice.
                    if (!cb3.isChecked()) {
                        Toast.makeText(WebActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    payByAliPay(url);
                }
                localAlertDialog.dismiss();
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void payByAliPay(String url) {
        // PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread. The result
        // map is posted to mHandler so the toasts run on the main thread.
        Toast.makeText(this, "正在准备支付宝支付，请不要关闭当前页面", Toast.LENGTH_SHORT).show();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(WebActivity.this).payV2("", true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // mHandler ignores msg.what, so the value 1 set above is not used for dispatch.
                mHandler.sendMessage(msg);
            }
        };
        // 支付需在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 壹币支付
     */
    private void payByOneB(String url, OrderBean jsonInfo) {
        Toast.makeText(this, "正在准备壹币支付，请不要关闭当前页面", Toast.LENGTH_SHORT).show();
    }

    /**
     * 微信支付
     */
    private void payByWeChat(String url) {
        // PayActivity receives the full payment URL as the ORDER extra and handles the WeChat
        // payment itself. This activity stays open behind it.
        Intent in = new Intent(this, PayActivity.class);
        in.putExtra("ORDER", url);
        startActivity(in);
        Toast.makeText(this, "正在准备微信支付，请不要关闭当前页面", Toast.LENGTH_SHORT).show();
    }

    private void downloadPdf(String path) {
    }

    /**
     * Also called directly from onCreate. It resets per-intent state, then loads the new URL,
     * which replaces whatever page was showing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Arms one rerouting of the next page start (see onPageStarted), so the incoming URL is
        // checked against the native routes.
        needShouldOverwriteLoadingUrl = true;
        fromUserCenter = false;
        // 标记是否来自个人中心
        fromUserCenter = intent.getBooleanExtra("FROMUC", false);

        // URL is kept so the retry button can reload the page the intent asked for, not the error
        // page that may have replaced it.
        String path = intent.getStringExtra("URL");
        // 并且为URL赋值
        URL = path;
        // 在加载拦截器之中判断URL内相应的行为
        Log.e("TAG", "WebActivity加载页面" + path);
        wv_web_activity.loadUrl(path);

        // 新浪分享
        mWeiboShareAPI.handleWeiboResponse(intent, this);

    }

    /**
     * Dispatches every click wired up in initEvent. The share icon opens the shared dialog, and
     * the separate share-panel rows send WeChat or Weibo requests using the current shareUrl and
     * shareTitle.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回键点击事件
            case R.id.iv_web_back:
                finish();
                break;
            // ShareData bundles the current URL and title with this activity (as context and as
            // Weibo response handler) plus both SDK API objects, so the dialog can share without
            // calling back here.
            case R.id.iv_web_share:
                AlertDialogBuilder.showShare(new ShareData(shareUrl,
                        shareTitle, this,
                        this, mWeiboShareAPI, api));
                break;
            case R.id.tv_web_back:
                finish();
                break;
            // Retry: reloads the URL from the last intent, brings back the loading overlay and
            // hides the failure layout. The next load completion hides the overlay again.
            case R.id.tv_web_fresh:
                wv_web_activity.loadUrl(URL);
                ll_hide.setVisibility(View.VISIBLE);
                ll_loading_failed.setVisibility(View.GONE);
                break;
            case R.id.tv_web_share_cancel:
                rl_web_share.setVisibility(View.GONE);
                break;
            case R.id.ll_web_share_friend:
                Toast.makeText(WebActivity.this, "正在分享给微信好友，请稍后....", Toast.LENGTH_SHORT).show();
                // The thumbnail is icon108 converted to a byte array, with the bitmap released
                // after conversion (the true argument). The session scene sends to a single WeChat
                // chat.
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                msg.thumbData = Util.bmpToByteArray(BitmapFactory.
                        decodeResource(getResources(), R.drawable.icon108), true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                break;
            case R.id.ll_web_share_comment:
                Toast.makeText(WebActivity.this, "正在分享到朋友圈，请稍后....", Toast.LENGTH_SHORT).show();

                WXWebpageObject webpage1 = new WXWebpageObject();
                webpage1.webpageUrl = shareUrl;
                WXMediaMessage msg1 = new WXMediaMessage(webpage1);
                msg1.title = shareTitle;
                msg1.thumbData = Util.bmpToByteArray(BitmapFactory.
                        decodeResource(getResources(), R.drawable.icon108), true);
                SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                req1.transaction = buildTransaction("webpage");
                req1.message = msg1;
                // Same message as the friend share, but WXSceneTimeline posts to Moments instead
                // of a chat.
                req1.scene = SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req1);

                break;
            case R.id.ll_web_share_weibo_myself:
                Toast.makeText(WebActivity.this, "正在分享到微博，请稍后....", Toast.LENGTH_SHORT).show();
                if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                    int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
                    // Weibo clients reporting API level 10351 or higher receive a multi-message
                    // with text, image and webpage. Lower levels receive only the webpage object.
                    if (supportApi >= 10351) {
                        sendMultiMessage();
                        Log.e("TAG", "调用了sendMultiMessage");
                    } else {
                        Log.e("TAG", "调用了sendSingleMessage");
                        sendSingleMessage();
                    }

                } else {
                    Toast.makeText(WebActivity.this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_web_share_weibo_friend:
                Toast.makeText(WebActivity.this, "正在分享给微博好友，请稍后....", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Back first steps through the WebView's history. The activity handles Back normally only when
     * there is no earlier page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_web_activity.canGoBack()) {
            wv_web_activity.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 生成微信分享请求的transaction
     */
    private String buildTransaction(final String type) {
        // Builds a transaction id from the type followed by the current millisecond count, so two
        // requests made in different milliseconds get different ids. A null type gives just the
        // millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    // 新浪分享


    private void sendSingleMessage() {

        // Legacy single-message request: only the webpage object is sent, which carries the title,
        // description, thumbnail and shareUrl.
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getWebpageObj();

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        mWeiboShareAPI.sendRequest(this, request);
    }

    /**
     * 发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMultiMessage() {
        // Multi-message request used for newer Weibo clients. It combines fixed text, the icon
        // image and the webpage object built from shareTitle and shareUrl.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        weiboMessage.textObject = getTextObj();
        weiboMessage.imageObject = getImageObj();
        weiboMessage.mediaObject = getWebpageObj();

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        mWeiboShareAPI.sendRequest(this, request);
    }

    /**
     * 创建网页对象。
     *
     * @return 带网页的对象。
     */
    private WebpageObject getWebpageObj() {
        // A fresh GUID per call gives each shared webpage object its own identity. actionUrl is
        // the shareUrl current at click time.
        WebpageObject webObject = new WebpageObject();
        webObject.identify = Utility.generateGUID();
        webObject.title = shareTitle;
        webObject.description = "壹学者内容";
        // 本地图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon108);
        webObject.setThumbImage(bitmap);
        webObject.actionUrl = shareUrl;
        webObject.defaultText = "链接文字示意";
        return webObject;
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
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
        // 本地图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon108);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Rebinds the frame animation and restarts it on every focus change, gain or loss.
        // Starting it here means the view is already attached to a window, where AnimationDrawable
        // can animate.
        ImageView iv_web_loading = (ImageView) findViewById(R.id.iv_web_loading);
        iv_web_loading.setBackgroundResource(R.anim.anim_loading);
        AnimationDrawable anim = (AnimationDrawable) iv_web_loading.getBackground();
        anim.start();
    }

    /**
     * 判断是否在会员期限内
     *
     */
    private boolean checkVipIntime() {
        // The member counts as in time unless now is more than one day (86,400,000 ms) past the
        // stored end time. Example: 30 h past the end gives 108,000,000 > 86,400,000 → false; 20 h
        // past → true; any time before the end → true.
        boolean result = true;
        // Without a stored ENDTIME a fixed default end date is used, which makes the check depend
        // on that date.
        String endTime = SpUtils.getInstance(this).getValue("ENDTIME", "2016-01-01");
        long endTimeMillis = TimeUtils.getInstance(this).StringToLong(endTime);
        long nowMillis = System.currentTimeMillis();
        Log.e("TAG", "当前时间为 : " + nowMillis + "  ，会员截止时间为  ：" + endTimeMillis +
                "   ，差值为 :  " + (nowMillis - endTimeMillis) );
        if ((nowMillis - endTimeMillis) > 86400000L) {
            result = false;
        }
        return result;
    }

    /**
     * The statistics SDK pairs onResume with onPause to measure time on this page, so each call
     * must stay in its matching lifecycle method.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}

/*
 * Runs a real-name verification screen with two modes, switched by a radio group. The first is a
 * WebView that signs in through an app-login URL and then shows a friend-verification page. The
 * second is a photo-upload panel: photos picked in PhotoSelectorActivity come back to
 * onActivityResult, which keeps at most nine, shows them in a grid and posts each one to the
 * picture upload endpoint. Every successful reply appends its data to textImage and marks a path
 * in photoMap. When isReadyToUpLoad finds every path marked, it sets hasPhoto, and the confirm
 * button, once the agreement box is ticked, posts the comma-joined values to the verification
 * endpoint. The loading overlay is shown for requests and hidden by request callbacks or by
 * handler message 0 after page loads.
 */
package com.melvaren.onescholar.index.vice.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.CheckIdActivity;
import com.melvaren.onescholar.EditInfoActivity;
import com.melvaren.onescholar.IndexChildActivity;
import com.melvaren.onescholar.PayActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.ToolActivity;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.editinfo.bean.EditCheckIdBean;
import com.melvaren.onescholar.index.bean.IndexOnlineRecommendPhotoBean;
import com.melvaren.onescholar.photoselector.model.PhotoModel;
import com.melvaren.onescholar.photoselector.ui.PhotoSelectorActivity;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.view.MyGridView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实名认证方式Fragment
 *
 */
public class IndexViceCheckWayFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; initLayout finds every widget inside it, so it must be set
     * before initLayout runs.
     */
    private View view;
    // 需要的控件
    private Context context;
    private WebView wv_index_index_vice_checkway;
    private RadioGroup rg_index_vice_checkway;
    private LinearLayout ll_index_vice_checkway_friend;
    private LinearLayout ll_index_vice_checkway_upload;
    private TextView tv_index_vice_checkway_confirm;
    /**
     * onActivityResult only accepts a result that carries this code together with resultCode 1002.
     */
    private static final int REQUEST = 14; // 选择图片界面的请求码
    private TextView tv_index_vice_checkway_uploadphoto;

    private static final int FIND_PHOTO = 256;

    /**
     * Selected photos, trimmed to nine; the grid adapter and the upload loop both read this field,
     * and each new selection replaces it.
     */
    private List<PhotoModel> photos;

    private MyGridAdapter mGdapter;

    private MyGridView gv_check_identity_photos;
    /**
     * Read once when the fragment object is built; -1 and "" are the defaults when nothing is
     * stored. mid and logid go into the login URLs, and mid with key forms the upload signature.
     */
    private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
    private String logid = SpUtils.getInstance(getActivity()).getValue("LOGID", "");
    private String key = SpUtils.getInstance(getActivity()).getValue("KEY", "");

    /**
     * Set true only by isReadyToUpLoad once every photo is marked uploaded; every new selection,
     * and every rejected picker result, sets it back to false. Confirm refuses to submit while it
     * is false.
     */
    private boolean hasPhoto = false; // 是否已经选择图片

    /**
     * Original paths in the same order as photos after trimming; they are the keys of photoMap and
     * the list isReadyToUpLoad walks.
     */
    private List<String> photoList; // 本地图片List
    private int lenth = 0;
    /**
     * Reset to 0 before each upload batch and advanced by one in every upload onSuccess callback;
     * it picks which photoList entry that callback marks.
     */
    private int pt = 0;

    /**
     * Each successful upload appends "," plus the returned data, so after two uploads it reads
     * ",a,b" with a leading comma, which uploadInfo removes.
     */
    private String textImage = "";

    /**
     * Maps each local path to whether its upload has succeeded; all entries start false. Identical
     * paths share one key.
     */
    private Map<String, Boolean> photoMap;// 保存的本地uri和返回结果

    private LinearLayout ll_index_vice_checkway_loading;
    private MyWebChromeClient mwcc;

    private CheckBox cb_index_vice_checkway_agreerule;

    private TextView tv_checkid_onescholar_service;

    /**
     * Message 0 hides the loading overlay. The web clients post it with a delay after a page
     * loads, so the overlay stays up briefly after the content appears.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    ll_index_vice_checkway_loading.setVisibility(View.GONE);

                    break;

                default:
                    break;
            }

        }

    };

    /**
     * 初始化绑定数据
     */
    private void initData() {
        // The default mode is checked before the listener is attached, so showFriend is not called
        // here; the panels keep the visibility the layout gives them until the user switches.
        rg_index_vice_checkway.check(R.id.rb_index_vice_checkway_friend);

        // Each switch calls showFriend or showUpload, which make one panel visible and hide the
        // other.
        rg_index_vice_checkway
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rb_index_vice_checkway_friend:

                                showFriend();

                                break;
                            case R.id.rb_index_vice_checkway_upload:

                                showUpload();

                                break;
                            default:
                                break;
                        }

                    }
                });

    }

    private void showUpload() {
        // 上传
        ll_index_vice_checkway_friend.setVisibility(View.GONE);
        ll_index_vice_checkway_upload.setVisibility(View.VISIBLE);

    }

    private void showFriend() {
        // 好友
        ll_index_vice_checkway_friend.setVisibility(View.VISIBLE);
        ll_index_vice_checkway_upload.setVisibility(View.GONE);

    }

    /**
     * 初始化控件功能
     */
    private void initEventThing() {
        // 控件监听
        tv_index_vice_checkway_confirm.setOnClickListener(this);
        tv_index_vice_checkway_uploadphoto.setOnClickListener(this);
        tv_checkid_onescholar_service.setOnClickListener(this);

        // Kept in a field and passed to setWebChromeClient below so that page progress can
        // schedule hiding the overlay.
        mwcc = new MyWebChromeClient();
        wv_index_index_vice_checkway.requestFocus();

        // A later setCacheMode call with LOAD_DEFAULT replaces this value, so pages load with
        // default caching.
        wv_index_index_vice_checkway.getSettings().setCacheMode(
                WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存

        wv_index_index_vice_checkway.getSettings()
                .setJavaScriptCanOpenWindowsAutomatically(true);
        // Scripts and window opening are enabled for the site pages; the zoom and wide-viewport
        // settings let those pages scale freely.
        wv_index_index_vice_checkway.getSettings().setJavaScriptEnabled(true);
        wv_index_index_vice_checkway.getSettings().setSupportZoom(true); // 支持缩放
        wv_index_index_vice_checkway.getSettings().setBuiltInZoomControls(true);
        // 设置此属性，可任意比例缩放
        wv_index_index_vice_checkway.getSettings().setUseWideViewPort(true);

        // 设置 缓存模式
        wv_index_index_vice_checkway.getSettings().setCacheMode(
                WebSettings.LOAD_DEFAULT);

        // Together with setUseWideViewPort, overview mode starts the page zoomed out to fit the
        // screen width.
        wv_index_index_vice_checkway.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_index_index_vice_checkway.getSettings().setLoadWithOverviewMode(true);

        // WebView启用HTML5离线存储特性
        wv_index_index_vice_checkway.getSettings().setAppCacheEnabled(true);
        // 启用HTML5 localStorage
        wv_index_index_vice_checkway.getSettings().setDomStorageEnabled(true);

        // MyWebViewClient intercepts navigation and routes some URLs to app screens; the chrome
        // client reports progress.
        wv_index_index_vice_checkway.setWebViewClient(new MyWebViewClient());
        wv_index_index_vice_checkway.setWebChromeClient(mwcc);// 进度条的变化

        /**
         * rtnurl中的跳转地址
         */
        String enCodeUrl = null;
        // Encoding makes the return path a single value of rtnurl, so its own ? and = don't split
        // the applogin query. For example, "/Member/FriendVarify?r=1" becomes
        // "%2FMember%2FFriendVarify%3Fr%3D1".
        try {
            enCodeUrl = URLEncoder.encode("/Member/FriendVarify?r=1", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        /**
         * 组合URL
         */
        String path = OnescholarApi.WEBOFFICIAL
                + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logid
                + "&rtnurl=" + enCodeUrl;

        // The overlay stays visible until the handler hides it after the page finishes.
        wv_index_index_vice_checkway.loadUrl(path);

    }

    /**
     * Must run right after inflation, because initEventThing and initData use every field it sets.
     */
    private void initLayout() {
        // 加载控件
        wv_index_index_vice_checkway = (WebView) view
                .findViewById(R.id.wv_index_index_vice_checkway);
        rg_index_vice_checkway = (RadioGroup) view
                .findViewById(R.id.rg_index_vice_checkway);
        ll_index_vice_checkway_friend = (LinearLayout) view
                .findViewById(R.id.ll_index_vice_checkway_friend);
        ll_index_vice_checkway_upload = (LinearLayout) view
                .findViewById(R.id.ll_index_vice_checkway_upload);
        tv_index_vice_checkway_confirm = (TextView) view
                .findViewById(R.id.tv_index_vice_checkway_confirm);

        tv_index_vice_checkway_uploadphoto = (TextView) view
                .findViewById(R.id.tv_index_vice_checkway_uploadphoto);
        gv_check_identity_photos = (MyGridView) view
                .findViewById(R.id.gv_check_identity_photos);

        ll_index_vice_checkway_loading = (LinearLayout) view
                .findViewById(R.id.ll_index_vice_checkway_loading);

        cb_index_vice_checkway_agreerule = (CheckBox) view
                .findViewById(R.id.cb_index_vice_checkway_agreerule);

        tv_checkid_onescholar_service = (TextView) view
                .findViewById(R.id.tv_checkid_onescholar_service);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so onCreateView and every callback can use it.
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = View.inflate(context, R.layout.childview_index_index_vice_checkway, null);
        // The order matters: widgets are looked up first, then listeners and the WebView are set
        // up, then the default mode is checked.
        initLayout();

        initEventThing();

        initData();

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();

        // The statistics pause and resume calls are made in pairs with onResume, so this page is
        // timed while it is visible.
        StatService.onPause(IndexViceCheckWayFragment.this);
    }

    @Override
    public void onResume() {

        super.onResume();

        StatService.onResume(IndexViceCheckWayFragment.this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_index_vice_checkway_uploadphoto:

                // The picked photos come back through onActivityResult under REQUEST.
                Intent i = new Intent(context, PhotoSelectorActivity.class);
                startActivityForResult(i, REQUEST);

                break;
            case R.id.tv_checkid_onescholar_service:


                Intent intent = new Intent(context,
                        WebActivity.class);

                // mid and logId are read fresh here through context rather than from the fields,
                // then used to build the same applogin redirect to the help page. WebActivity
                // receives that URL in the "URL" extra.
                int mid = SpUtils.getInstance(context).getValue("MID",
                        -1);

                String logId = SpUtils.getInstance(context).getValue("LOGID",
                        "");

                /**
                 * rtnurl中的跳转地址
                 */
                String enCodeUrl = null;
                try {
                    enCodeUrl = URLEncoder.encode("/help/verify.html?r=1",
                            "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                /**
                 * 组合URL
                 */
                String path = OnescholarApi.WEBOFFICIAL
                        + "/Home/applogin?loginmid=" + mid + "&loginwxid="
                        + logId + "&rtnurl=" + enCodeUrl;
                intent.putExtra("URL",
                        path);

                startActivity(intent);

                break;
            case R.id.tv_index_vice_checkway_confirm:
                // 提交本地图片到服务器

                if (!cb_index_vice_checkway_agreerule.isChecked()) {
                    // The agreement is checked first, and break ends the case so no photo prompt
                    // follows.
                    Toast.makeText(context, "请勾选我已经同意《壹学者平台实名认证服务协议》", Toast.LENGTH_SHORT).show();
                    break;
                }
                // hasPhoto is only true after every upload has finished, so pressing confirm while
                // photos are still uploading shows this prompt.
                if (!hasPhoto) {
                    Toast.makeText(context, "请先选择图片", Toast.LENGTH_SHORT).show();

                } else {
                    uploadInfo();

                }

                break;

            default:
                break;
        }

    }

    /**
     * 提交认证信息
     */
    private void uploadInfo() {
        // The overlay is hidden again in both onSuccess and onFailure.
        ll_index_vice_checkway_loading.setVisibility(View.VISIBLE);

        // This request is signed with the stored KEYSIGN value, not the MD5 used for photo
        // uploads. The stored VARIFYTYPE, defaulting to -1, is sent as variftype.
        String keySign = SpUtils.getInstance(context).getValue("KEYSIGN",
                "");

        int type = SpUtils.getInstance(context).getValue("VARIFYTYPE",
                -1);
        /**
         * 组合URL
         */
        String path = OnescholarApi.APIOFFICIAL + "/user/varifyNameInfo?mid="
                + mid + "&sign=" + keySign;

        // 剔除最开头的一个","逗号
        String[] split = textImage.split(",");

        String joined = "";

        // Starts at 1 to skip the empty piece before the leading comma. If nothing was uploaded,
        // "".split(",") gives [""], so the loop adds nothing and joined stays "".
        for (int i = 1; i < split.length; i++) {
            joined += split[i] + ",";
        }

        // 剔除结尾
        int lastComma = joined.lastIndexOf(",");
        // For example, textImage ",a,b" splits into ["","a","b"], the loop builds "a,b,", and
        // cutting at the last comma gives "a,b". lastComma is -1 only when joined is empty, and
        // then the empty string is sent.
        String valifyInfo = lastComma >= 0 ? joined.substring(0, lastComma) : joined;

        RequestParams params = new RequestParams();
        try {
            params.addBodyParameter("variftype", type + "");
            params.addBodyParameter("valifyinfo", valifyInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The argument sets a connection timeout of 5000 milliseconds.
        HttpUtils http = new HttpUtils(5000);

        http.send(HttpRequest.HttpMethod.POST, path, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        Toast.makeText(context, "正在认证请稍后", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("TAG", "认证提交的结果为" + responseInfo.result);
                        Gson g = new Gson();

                        EditCheckIdBean jsonInfo = g.fromJson(
                                responseInfo.result,
                                EditCheckIdBean.class);

                        // Error 0 opens the confirmation dialog; any other value only shows a
                        // failure toast and leaves the screen open.
                        if (jsonInfo.getError() == 0) {
                            // 上传通信成功
                            final AlertDialog alertDialog = new AlertDialog.Builder(
                                    context).create();
                            // The dialog is shown before its window is changed. setContentView
                            // then replaces the default dialog body with dialog_iknow.
                            alertDialog.show();

                            // The dialog can be dismissed by its button or in any other way, and
                            // each of these closes the host activity.
                            alertDialog
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            getActivity().finish();

                                        }
                                    });

                            Window window = alertDialog.getWindow();
                            WindowManager.LayoutParams lp = window
                                    .getAttributes();
                            // The window is moved 10 and 350 pixels from its gravity position.
                            lp.x = 10;
                            lp.y = 350;
                            window.setAttributes(lp);

                            // 可以设置显示的View
                            window.setContentView(R.layout.dialog_iknow);

                            TextView tv = (TextView) window
                                    .findViewById(R.id.tv_iknow_desc);
                            tv.setText("您已成功提交实名认证材料，请耐心等待管理员处理。如有疑问，请咨询小壹010-55501234-0000。");
                            TextView tv2 = (TextView) window
                                    .findViewById(R.id.tv_iknow_confirm);
                            // The button only dismisses the dialog; the dismiss listener above
                            // then finishes the activity.
                            tv2.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                        } else {
                            // 上传通信不成功
                            Toast.makeText(context, "上传失败稍后重试", Toast.LENGTH_SHORT)
                                    .show();

                        }

                        // Hidden on both branches, so a rejected submission can be retried.
                        ll_index_vice_checkway_loading.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(context, "链接失败请重新尝试", Toast.LENGTH_SHORT).show();
                        ll_index_vice_checkway_loading.setVisibility(View.GONE);

                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "调用了 onActivityResult()方法");
        Log.e("TAG", requestCode + "");
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("TAG", "requestCode :" + requestCode + "   ==resultCode:"
                + resultCode);
        // Any other request code or result code, including a cancelled picker, lands in the else
        // branch, which shows the prompt and clears hasPhoto.
        if (requestCode == REQUEST && resultCode == 1002) {
            // A 1002 result without extras counts as cancelled; hasPhoto is left unchanged here.
            if (data != null && data.getExtras() != null) {
                ArrayList<PhotoModel> selected = (ArrayList<PhotoModel>) data
                        .getExtras().getSerializable("photos");

                Log.e("TAG", "选取了 " + selected.size() + "张照片");
                Log.e("TAG", "图片地址为 :" + selected.get(0).getOriginalPath());

                photos = new ArrayList<PhotoModel>();
                photos.addAll(selected);

                // With more than nine photos, only the first nine are kept; for example, 12 picked
                // leaves 9. photoList is built after this, so it matches the trimmed list.
                if (photos.size() > 9) {
                    adapterPhotoSize();
                }
                photoList = new ArrayList<String>();
                for (int i = 0; i < photos.size(); i++) {
                    photoList.add(photos.get(i).getOriginalPath());
                }

                lenth = photos.size();

                // Both branches leave hasPhoto false; only isReadyToUpLoad can set it true after
                // the uploads.
                if (photos.size() >= 1) {
                    // 刷新页面，上传全部完成后才置为true
                    hasPhoto = false;

                } else {
                    Toast.makeText(context, "如果选择在线提交，请至少选择一张图片", Toast.LENGTH_SHORT)
                            .show();
                    hasPhoto = false;
                }

                // A new adapter is built for each selection because it reads the replaced photos
                // field.
                mGdapter = new MyGridAdapter();

                gv_check_identity_photos.setAdapter(mGdapter);

                // The grid becomes visible once there is a selection, and the uploads start right
                // away.
                gv_check_identity_photos.setVisibility(View.VISIBLE);

                // 上传图片
                upLoadPhoto();

            } else {
                Toast.makeText(context, "用户取消了操作", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "如果选择提交材料验证，请至少选择一张图片",
                    Toast.LENGTH_SHORT).show();
            hasPhoto = false;
        }

    }

    /**
     * 上传图片
     */
    private void upLoadPhoto() {
        Toast.makeText(context, "正在上传图片请稍后", Toast.LENGTH_SHORT).show();


        // 初始化用map来存本地图片和状态
        photoMap = new HashMap<String, Boolean>();
        // Every path starts as not uploaded; isReadyToUpLoad waits until all of them are true.
        for (int i = 0; i < photoList.size(); i++) {
            photoMap.put(photoList.get(i), false);

        }

        // The upload URL is signed with the MD5 of mid and key joined as text; for example, mid 7
        // and key "k" hash "7k".
        ll_index_vice_checkway_loading.setVisibility(View.VISIBLE);

        /**
         * 组合URL
         */
        String path = OnescholarApi.APIOFFICIAL
                + "/user/PictureCommonUpload?mid=" + mid + "&sign="
                + MD5Util.getMD5Str(mid + key);

        // Resetting pt and textImage here makes a new selection start a new batch instead of
        // adding to the previous one.
        pt = 0;
        textImage = "";
        Log.e("TAG", "1pt等于多少啊 ？" + pt);

        // The loop only starts one request per photo; each reply arrives later through its own
        // callback, and pt counts successful replies, not loop positions.
        synchronized (context) {

            for (int i = pt; i < photos.size(); i++) {
                Log.e("TAG", "2pt等于多少啊 ？" + pt);
                RequestParams params = new RequestParams();

                // Each request carries one image file in the "file" body field.
                params.addBodyParameter("file",
                        new File(photos.get(i).getOriginalPath()));

                Log.e("TAG", "正在发送图片 :" + photos.get(i).getOriginalPath());

                HttpUtils http = new HttpUtils(5000);
                http.send(HttpRequest.HttpMethod.POST, path, params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onStart() {
                                Log.e("TAG", "开始了");
                            }

                            @Override
                            public void onLoading(long total, long current,
                                                  boolean isUploading) {

                            }

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                                Log.e("TAG", "上传图片的结果为"
                                        + responseInfo.result);
                                try {
                                    Gson g = new Gson();

                                    IndexOnlineRecommendPhotoBean jsonInfo = g
                                            .fromJson(
                                                    responseInfo.result,
                                                    IndexOnlineRecommendPhotoBean.class);
                                    // The returned data is appended with a leading comma;
                                    // uploadInfo later turns the collected values into a
                                    // comma-separated list.
                                    textImage += "," + jsonInfo.getData();

                                    // 标记pt位置上的Map的图片状态
                                    Log.e("TAG", "3pt等于多少啊 ？" + pt);
                                    // The entry at index pt is set to true, then isReadyToUpLoad
                                    // checks whether every entry is now true.
                                    photoMap.remove(photoList.get(pt));
                                    photoMap.put(photoList.get(pt), true);
                                    isReadyToUpLoad();

                                } catch (Exception e) {
                                    // If the reply can't be parsed, the overlay is hidden but pt
                                    // still advances below.
                                    ll_index_vice_checkway_loading
                                            .setVisibility(View.GONE);
                                    Toast.makeText(context, "链接错误请检查网络",
                                            Toast.LENGTH_SHORT).show();

                                }
                                pt++;

                            }

                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {
                                // A failed upload leaves its path false, so hasPhoto stays false
                                // until a new selection uploads the whole batch again.
                                ll_index_vice_checkway_loading
                                        .setVisibility(View.GONE);
                                Toast.makeText(context, "链接失败请检查网络",
                                        Toast.LENGTH_SHORT).show();

                            }
                        });

            }

        }

    }

    /**
     * @效果 适配上传图片超量问题
     */
    private void adapterPhotoSize() {
        // Called only when photos has more than nine entries, so reading indices 0 to 8 stays in
        // range.
        ArrayList<PhotoModel> local = new ArrayList<PhotoModel>();
        for (int i = 0; i < 9; i++) {
            local.add(photos.get(i));
        }

        photos = new ArrayList<PhotoModel>();
        photos.addAll(local);

        Toast.makeText(context, "最多只能上传9张图片", Toast.LENGTH_SHORT).show();

    }

    /**
     * 是否可以提交到云端
     */
    private void isReadyToUpLoad() {

        // Becomes true only when every photoList path is marked true. Confirm checks hasPhoto,
        // which is set from this result.
        boolean upLoad = true;

        // Stops at the first path still false. For example, with three paths and only the first
        // marked, the loop stops at index 1 and upLoad is false.
        for (int i = 0; i < photoList.size(); i++) {
            // The Boolean from the map is unboxed; every photoList path was put into the map
            // before the uploads, so each has a value.
            if (!photoMap.get(photoList.get(i))) {
                upLoad = false;
                break;
            }
        }

        Log.e("TAG", "可否提交？" + upLoad);

        if (upLoad) {

            // The flag is set, the overlay is hidden and success is reported only once every path
            // is marked.
            hasPhoto = true;
            ll_index_vice_checkway_loading.setVisibility(View.GONE);
            Toast.makeText(context, "图片提交成功", Toast.LENGTH_SHORT).show();
        }

    }

    // 内部适配器
    class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows the current photos field, which is already trimmed to nine.
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh holder is made on each call and is replaced by the tagged holder when a
            // recycled view is passed in.
            mGridHolder mGHolder = new mGridHolder();

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_image_only,
                        null);
                mGHolder.iv = (ImageView) convertView.findViewById(R.id.iv_only);
                convertView.setTag(mGHolder);
            } else {
                mGHolder = (mGridHolder) convertView.getTag();
            }

            // Loads the picked image from its local path into the cell.
            BitmapUtils bu = new BitmapUtils(context);
            bu.display(mGHolder.iv, photos.get(position).getOriginalPath());

            return convertView;
        }

    }

    static class mGridHolder {
        ImageView iv;
    }

    // 加载网页进度的onReceivedTitle
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.e("TAG", "正在获取进度");

            // Progress can reach 100 more than once for a page; each time another delayed hide is
            // posted, and an extra hide has no further effect.
            if (newProgress >= 100) {
                // 加载完毕
                handler.sendEmptyMessageDelayed(0, 1500);
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }


    }

    // 重写WebViewClient中的加载网页方法
    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("TAG", "加载完成" + url);

            // A second, longer delay after the page finishes, so the overlay also goes away if
            // progress never reported 100.
            handler.sendEmptyMessageDelayed(0, 2500);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            Log.e("TAG", "正在加载网页" + url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            // A failed load is replaced with a bundled error page, and loading that page passes
            // through these same callbacks.
            view.loadUrl("file:///android_asset/html/loadfailed.html");

            Log.d("TAG", "加载失败error=" + description);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.e("TAG", "shouldOverrideUrl调用" + url);

            // The whole URL is passed to PayActivity as ORDER. There is no return here, so the
            // checks below still run and, if none match, the URL also loads in the WebView.
            if (url.contains("/payweixininapp?info=")) {
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("ORDER",
                        url);

                context.startActivity(intent);

                Toast.makeText(context,
                        "正在准备微信支付，请不要关闭当前页面", Toast.LENGTH_SHORT)
                        .show();

            }

            // Opens profile editing and closes the host activity, so Back does not return to this
            // page.
            if (url.contains("Member/EditMemberCard")) {

                context.startActivity(new Intent(context, EditInfoActivity.class));

                // 关闭当前Activity
                getActivity().finish();

                return true;
            }

            // contains is case-sensitive, so both spellings of the path are checked.
            if (url.contains("/Member/varifyname")
                    || url.contains("member/varifyname")) {

                Intent intent = new Intent(context, CheckIdActivity.class);

                intent.putExtra("CHECKID", 1);
                context.startActivity(intent);

                getActivity().finish();

                return true;
            }

            if (url.contains("/Activity/ArticleRecommend")) {

                // Opens IndexChildActivity with INDEXPOSITION 61 and leaves this page open.
                Intent intent = new Intent(context, IndexChildActivity.class);
                intent.putExtra("INDEXPOSITION", 61);
                context.startActivity(intent);

                return true;
            }

            // 社区
            if (url.equals(OnescholarApi.WEBOFFICIAL + "/Community")) {
                // Only an exact match with the site's Community address closes the host activity.
                getActivity().finish();
                return true;
            }

            if (url.contains("/Vote/Naire?pid")) {
                getActivity().finish();
                return true;
            }

            if (url.contains("/Notes/add")) {
                // Opens ToolActivity with TOOLPOSITION 45 and leaves this page open.
                Intent intent = new Intent(context, ToolActivity.class);
                intent.putExtra("TOOLPOSITION", 45);
                context.startActivity(intent);

                return true;
            }

            // Any URL not matched above loads in this same WebView; returning true tells the
            // WebView the load was already handled.
            view.loadUrl(url);

            return true;
        }

    }

}

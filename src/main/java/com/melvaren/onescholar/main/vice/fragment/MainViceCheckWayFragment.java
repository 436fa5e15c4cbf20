/*
 * Runs a real-name verification screen with two panels switched by a radio group: a web page
 * opened through an app-login redirect, and a photo upload form. For the upload panel, onClick
 * opens a photo picker, onActivityResult keeps up to nine of the returned photos and shows them in
 * the grid through MyGridAdapter, and upLoadPhoto posts each file, appending the returned value to
 * textImage and flipping that photo's flag in photoMap. The confirm click checks the agreement
 * box, hasPhoto and photoMap before uploadInfo posts the joined image list with the stored verify
 * type. The web view's clients and both uploads share one loading layout, which handler hides when
 * it receives message 0.
 */
package com.melvaren.onescholar.main.vice.fragment;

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
import com.melvaren.onescholar.CheckIdentityActivity;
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
 * 实名审核方式
 */
public class MainViceCheckWayFragment extends Fragment implements View.OnClickListener {

    private View view;
    private Context context;
    private LinearLayout ll_index_vice_checkway_friend;
    private LinearLayout ll_index_vice_checkway_upload;
    private RadioGroup rg_index_vice_checkway;
    private TextView tv_index_vice_checkway_confirm;
    private TextView tv_index_vice_checkway_uploadphoto;
    private WebView wv_index_index_vice_checkway;
    private MyWebChromeClient mwcc;
    private LinearLayout ll_index_vice_checkway_loading;
    /**
     * REQUEST is the request code given to the photo picker and checked again in onActivityResult.
     */
    private static final int REQUEST = 14;
    private static final int FIND_PHOTO = 256;
    /**
     * mid, key and logid are read once, when the fragment object is built, with defaults -1 and
     * "", and are not reread later; the service-agreement click reads MID and LOGID again into
     * locals instead.
     */
    private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
    private String key = SpUtils.getInstance(getActivity()).getValue("KEY", "");
    private String logid = SpUtils.getInstance(getActivity()).getValue("LOGID", "");
    private MyGridView gv_check_identity_photos;
    private MyGridAdapter mGdapter;
    /**
     * Selected photos after trimming to nine; the grid adapter reads this list directly, so it
     * must be replaced before a new adapter is set.
     */
    private List<PhotoModel> photos;
    private boolean hasPhoto = false;
    private int lenth = 0;
    /**
     * Original paths of photos in the same order; these are the keys of photoMap and what
     * isReadyToUpLoad walks.
     */
    private List<String> photoList;
    /**
     * Path to uploaded flag. It stays null until the first upload starts, and the same path picked
     * twice collapses into one key.
     */
    private Map<String, Boolean> photoMap;
    /**
     * Count of upload success callbacks so far, also used as the index into photoList whose flag
     * gets set.
     */
    private int pt = 0;
    private CheckBox cb_index_vice_checkway_agreerule;
    private TextView tv_checkid_onescholar_service;
    /**
     * Server results joined with a leading comma per image, for example ",a,b" after two
     * successes; uploadInfo strips the first empty piece.
     */
    private String textImage = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set here. Every callback and adapter in this class reads it, so
        // they depend on onCreate having run.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initLayout must run first because initEventThing and initData use the views it looks up.
        view = View.inflate(context, R.layout.childview_main_vice_checkway, null);
        initLayout();
        initEventThing();
        initData();
        return view;
    }

    private void initData() {
        // 默认选中朋友圈认证方式
        rg_index_vice_checkway.check(R.id.rb_index_vice_checkway_friend);
        // check() is called before the listener is attached, so the default selection does not
        // call showFriend and the starting visibility comes from the layout itself.
        rg_index_vice_checkway.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_index_vice_checkway_friend:
                        showFriend();
                        break;
                    case R.id.rb_index_vice_checkway_upload:
                        showUpload();
                        break;
                }
            }
        });
    }

    //显示官方认证
    private void showUpload() {
        // The two panels are shown one at a time; each show method sets both so they never
        // overlap.
        ll_index_vice_checkway_friend.setVisibility(View.GONE);
        ll_index_vice_checkway_upload.setVisibility(View.VISIBLE);
    }

    //显示朋友圈认证
    private void showFriend() {
        ll_index_vice_checkway_friend.setVisibility(View.VISIBLE);
        ll_index_vice_checkway_upload.setVisibility(View.GONE);
    }

    private void initEventThing() {
        tv_index_vice_checkway_confirm.setOnClickListener(this);
        tv_index_vice_checkway_uploadphoto.setOnClickListener(this);
        tv_checkid_onescholar_service.setOnClickListener(this);

        mwcc = new MyWebChromeClient();
        wv_index_index_vice_checkway.requestFocus();
        // The later setCacheMode call in this block replaces this one, so LOAD_DEFAULT is the mode
        // in effect.
        wv_index_index_vice_checkway.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_index_index_vice_checkway.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许js重新打开新页面
        wv_index_index_vice_checkway.getSettings().setJavaScriptEnabled(true);
        wv_index_index_vice_checkway.getSettings().setSupportZoom(true);
        wv_index_index_vice_checkway.getSettings().setBuiltInZoomControls(true);
        wv_index_index_vice_checkway.getSettings().setUseWideViewPort(true);
        wv_index_index_vice_checkway.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv_index_index_vice_checkway.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_index_index_vice_checkway.getSettings().setLoadWithOverviewMode(true);
        wv_index_index_vice_checkway.getSettings().setAppCacheEnabled(true);
        wv_index_index_vice_checkway.getSettings().setDomStorageEnabled(true);

        wv_index_index_vice_checkway.setWebViewClient(new MyWebViewClient());
        wv_index_index_vice_checkway.setWebChromeClient(mwcc);

        String enCodeUrl = null ;

        // The return path is encoded so it travels as one query value: "/Member/FriendVarify?r=1"
        // becomes "%2FMember%2FFriendVarify%3Fr%3D1". UTF-8 is always supported in Java, so the
        // catch branch does not run.
        try {
            enCodeUrl = URLEncoder.encode("/Member/FriendVarify?r=1", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The login page takes the member id and log id and then goes to rtnurl, so the web view
        // ends up on the friend verification page as the logged-in member.
        String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logid + "&rtnurl=" + enCodeUrl;
        wv_index_index_vice_checkway.loadUrl(path);

    }

    private void initLayout() {
        wv_index_index_vice_checkway = (WebView) view.findViewById(R.id.wv_index_index_vice_checkway);
        rg_index_vice_checkway = (RadioGroup) view.findViewById(R.id.rg_index_vice_checkway);
        ll_index_vice_checkway_friend = (LinearLayout) view.findViewById(R.id.ll_index_vice_checkway_friend);
        ll_index_vice_checkway_upload = (LinearLayout) view.findViewById(R.id.ll_index_vice_checkway_upload);
        tv_index_vice_checkway_confirm = (TextView) view.findViewById(R.id.tv_index_vice_checkway_confirm);
        tv_index_vice_checkway_uploadphoto = (TextView) view.findViewById(R.id.tv_index_vice_checkway_uploadphoto);
        gv_check_identity_photos = (MyGridView) view.findViewById(R.id.gv_check_identity_photos);
        ll_index_vice_checkway_loading = (LinearLayout) view.findViewById(R.id.ll_index_vice_checkway_loading);
        cb_index_vice_checkway_agreerule = (CheckBox) view.findViewById(R.id.cb_index_vice_checkway_agreerule);
        tv_checkid_onescholar_service = (TextView) view.findViewById(R.id.tv_checkid_onescholar_service);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this); //百度统计
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this); //百度统计
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_index_vice_checkway_uploadphoto:
                // 上传照片
                Intent intent = new Intent(context, PhotoSelectorActivity.class);
                startActivityForResult(intent, REQUEST);
                break;
            case R.id.tv_checkid_onescholar_service:
                //查看服务协议
                Intent i = new Intent(context, WebActivity.class);
                // These locals shadow the fields and read the stored values at click time.
                int mid = SpUtils.getInstance(context).getValue("MID", -1);
                String logId = SpUtils.getInstance(context).getValue("LOGID", "");
                String enCodeUrl = null ;

                try {
                    enCodeUrl = URLEncoder.encode("/help/verify.html?r=1", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + enCodeUrl;
                i.putExtra("URL", path);
                startActivity(i);

                break;
            case R.id.tv_index_vice_checkway_confirm:

                // The checks run in order: agreement first, then a selection, then every upload
                // confirmed; only when all three pass is the form sent.
                if (!cb_index_vice_checkway_agreerule.isChecked()) {
                    Toast.makeText(context, "请勾选我已经同意《壹学者平台实名认证服务协议》", Toast.LENGTH_SHORT).show();
                    return;
                }

                // hasPhoto becomes true as soon as a non-empty selection comes back, before any
                // upload has answered, so the upload states in photoMap are checked as well.
                if (!hasPhoto) {
                    Toast.makeText(context, "请先选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // photoMap is null before any upload has started, and containsValue(false) catches
                // any photo whose upload has not succeeded yet.
                if (photoMap == null || photoMap.containsValue(false)) {
                    Toast.makeText(context, "图片尚未全部上传成功，请稍后或重新选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                uploadInfo();

                break;
        }
    }

    private void uploadInfo() {
        ll_index_vice_checkway_loading.setVisibility(View.VISIBLE);

        // keySign and VARIFYTYPE are read at submit time, with defaults "" and -1 if nothing was
        // stored.
        String keySign = SpUtils.getInstance(context).getValue("KEYSIGN", "");
        int type = SpUtils.getInstance(context).getValue("VARIFYTYPE", -1);

        String path = OnescholarApi.APIOFFICIAL + "/user/varifyNameInfo?mid=" + mid + "&sign=" + keySign;
        // 去掉开头的逗号，重新拼接图片地址
        String[] split = textImage.split(",");
        String joined = "";
        for (int i = 1; i < split.length; i++) {
            joined += split[i] + ",";
        }

        int lastComma = joined.lastIndexOf(",");

        String valifyInfo = lastComma >= 0 ? joined.substring(0, lastComma) : joined;

        RequestParams params = new RequestParams();
        try {
            params.addBodyParameter("variftype", "" + type);
            params.addBodyParameter("valifyinfo", valifyInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The constructor argument is the connection timeout in milliseconds, here five seconds.
        HttpUtils http = new HttpUtils(5000);
        http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                Toast.makeText(context, "正在认证请稍后", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TAG", "认证提交的结果为" + responseInfo.result);

                //解析获得的数据
                Gson g = new Gson();
                EditCheckIdBean jsonInfo = null;
                try {
                    jsonInfo = g.fromJson(responseInfo.result, EditCheckIdBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An error code of 0 counts as accepted; a body that fails to parse leaves
                // jsonInfo null and takes the failure toast.
                if (jsonInfo != null && jsonInfo.getError() == 0) {
                    //提交成功
                    final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.show();
                    // Any dismissal, from the button or from the back key, finishes the host
                    // activity, so the user leaves this screen after a successful submit.
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface ddialog) {
                            getActivity().finish();
                        }
                    });//关闭窗口的监听
                    Window window = alertDialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // The dialog window is moved by these pixel offsets from its default gravity
                    // position.
                    lp.x = 10;
                    lp.y = 350;
                    window.setAttributes(lp);
                    window.setContentView(R.layout.dialog_iknow);

                    TextView tv = (TextView) window.findViewById(R.id.tv_iknow_desc);
                    tv.setText("您已成功提交实名认证材料，请耐心等待管理员处理。如有疑问，请咨询小壹010-00000000-0000。");

                    TextView tv2 = (TextView) window.findViewById(R.id.tv_iknow_confirm);
                    tv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                } else {
                    Toast.makeText(context, "上传失败稍后重试", Toast.LENGTH_SHORT).show();
                }

                // The loading layout is hidden after either branch, so the overlay does not stay
                // up after a rejected submit.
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
        Log.e("TAG", "requestCode :" + requestCode + "   ==resultCode:" + resultCode);
        // Only the pair REQUEST and 1002 is accepted. Any other result, a cancel included, clears
        // hasPhoto, which blocks confirm; the previous grid and photoMap stay as they were.
        if (!(requestCode == REQUEST && resultCode == 1002)) {
            Toast.makeText(context, "如果选择提交材料验证，请至少选择一张图片", Toast.LENGTH_SHORT).show();
            hasPhoto = false;
            return;//判断请求码和响应码
        }
        if (data != null && data.getExtras() != null) {//获取数据时候做安全校验
            ArrayList<PhotoModel> selected = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");//获取的数据转换
            Log.e("TAG", "选取了 " + selected.size() + "张照片");//输出所选择照片的数量
            Log.e("TAG", "图片地址为 :" + selected.get(0).getOriginalPath());//输出第一张的路径
            photos = new ArrayList<PhotoModel>();
            photos.addAll(selected);//把图片集合赋值成全局图片集合

            // Trimming happens before photoList is built, so the paths, lenth, the grid and the
            // uploads all use the same nine items; for example 12 picked photos leave 9.
            if (photos.size() > 9) adapterPhotoSize();
            photoList = new ArrayList<String>();
            for (int i = 0; i < photos.size(); i++) photoList.add(photos.get(i).getOriginalPath());
            lenth = photos.size();

            if (photos.size() < 1) {
                Toast.makeText(context, "如果选择在线提交，请至少选择一张图片", Toast.LENGTH_SHORT).show();
                hasPhoto = false;
            } else {
                hasPhoto = true;
            }
            // A fresh adapter is set on each selection, so the grid reflects the new photos list.
            mGdapter = new MyGridAdapter();
            gv_check_identity_photos.setAdapter(mGdapter);//设置图片集合适配器
            gv_check_identity_photos.setVisibility(View.VISIBLE);//设置图片集合显示

            //开始上传图片
            upLoadPhoto();


        } else {
            Toast.makeText(context, "用户取消了操作", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets photoMap, pt and textImage, then sends one POST per photo without waiting for earlier
     * ones, so responses can arrive in any order and only the callbacks update the shared state.
     */
    private void upLoadPhoto() {
        Toast.makeText(context, "正在上传图片请稍后", Toast.LENGTH_SHORT).show();

        //记录每张图片的上传状态
        photoMap = new HashMap<String, Boolean>();
        // Every path starts as not uploaded; confirm stays blocked until each flag is turned true.
        for (int i = 0; i < photoList.size(); i++) photoMap.put(photoList.get(i), false);

        //加载动画
        ll_index_vice_checkway_loading.setVisibility(View.VISIBLE);

        // The sign is the MD5 of mid and key joined as a string, for example mid 5 and key "k"
        // give the MD5 of "5k".
        String path = OnescholarApi.APIOFFICIAL + "/user/PictureCommonUpload?mid=" + mid + "&sign=" + MD5Util.getMD5Str(mid + key);

        //pt记录已上传成功的图片序号

        pt = 0;
        textImage = "";

        Log.e("TAG", "1pt等于多少啊 ？" + pt);

        // The lock only covers the dispatch loop; the requests are sent asynchronously, so the
        // callbacks run after the block has been left.
        synchronized (context) {
            // pt was just reset to 0, so the loop starts at the first photo and sends every one.
            for (int i = pt; i < photos.size(); i++) {
                Log.e("TAG", "2pt等于多少啊 ？" + pt);
                RequestParams params = new RequestParams();
                params.addBodyParameter("file", new File(photos.get(i).getOriginalPath()));
                Log.e("TAG", "正在发送图片 :" + photos.get(i).getOriginalPath());

                HttpUtils http = new HttpUtils(5000);
                http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        Log.e("TAG", "开始了");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        //设置图片加载完成状态 true
                        Log.e("TAG", "上传图片的结果为" + responseInfo.result);//上传图片的结果
                        try {
                            Gson g = new Gson();
                            IndexOnlineRecommendPhotoBean jsonInfo = g.fromJson(responseInfo.result, IndexOnlineRecommendPhotoBean.class);

                            // Results are appended in the order responses arrive, not in selection
                            // order.
                            textImage += "," + jsonInfo.getData() + "";

                            Log.e("TAG", "3pt等于多少啊 ？" + pt);
                            // The flag set is the one at index pt, the count of earlier success
                            // callbacks, so the n-th response marks the n-th path whichever file
                            // it belongs to.
                            photoMap.remove(photoList.get(pt));
                            photoMap.put(photoList.get(pt), true);//替换该已加载的图片状态
                            // Checked after each success; once every flag is true the loading
                            // layout is hidden.
                            isReadyToUpLoad();//每一张加载完成之后判断是否可以全部提交
                        } catch (Exception e1) {
                            // A body that cannot be parsed hides the loading layout, leaves the
                            // flag false and still lets pt advance below.
                            ll_index_vice_checkway_loading.setVisibility(View.GONE);
                            Toast.makeText(context, "链接错误请检查网络", Toast.LENGTH_SHORT).show();
                        }
                        pt++;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed upload leaves its flag false, so confirm stays blocked until a
                        // new selection restarts all uploads.
                        ll_index_vice_checkway_loading.setVisibility(View.GONE);
                        Toast.makeText(context, "链接失败请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private void adapterPhotoSize() {
        ArrayList<PhotoModel> local = new ArrayList<PhotoModel>();
        // Keeps the first nine photos in the order the picker returned them.
        for (int i = 0; i < 9; i++) local.add(photos.get(i));
        photos = new ArrayList<PhotoModel>();
        photos.addAll(local);
        Toast.makeText(context, "最多只能上传9张图片", Toast.LENGTH_SHORT).show();
    }

    //所有图片是否已经提交
    private void isReadyToUpLoad() {
        //依次取出状态判断
        boolean upLoad = true;
        // Stops at the first path still false; a duplicate path shares one flag, so it is counted
        // once.
        for (int i = 0; i < photoList.size(); i++) {
            if (!photoMap.get(photoList.get(i))) {
                upLoad = false;
                break;
            }
        }

        Log.e("TAG", "可否提交？" + upLoad);

        if (upLoad) {
            //可以提交
            ll_index_vice_checkway_loading.setVisibility(View.GONE);
            Toast.makeText(context, "图片提交成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示所选图片的GridView的adapter
     */
    class MyGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the current photos field on each call, so it always shows the latest trimmed
            // selection.
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the grid only needs positions here.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mGridHolder hold;

            // The holder is built once per inflated row and stored as the tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_image_only, null);
                hold = new mGridHolder();
                hold.iv = (ImageView) convertView.findViewById(R.id.iv_only);
                convertView.setTag(hold);
            } else {
                hold = (mGridHolder) convertView.getTag();
            }
            // A new BitmapUtils is created on each call and loads the image from the local
            // original path.
            BitmapUtils bu = new BitmapUtils(context);
            bu.display(hold.iv, photos.get(position).getOriginalPath());
            return convertView;
        }
    }

    static class mGridHolder {
        ImageView iv;
    }

    //拓展WebViewClient实现自定义WebViewClient
    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) { //网页加载完成
            super.onPageFinished(view, url);
            Log.e("TAG", "加载完成" + url);
            // Page completion hides the loading layout after 2.5 seconds; onProgressChanged also
            // schedules a hide after 1.5 seconds, and whichever arrives first hides it while the
            // other has no further effect.
            handler.sendEmptyMessageDelayed(0, 2500);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) { //网页开始加载
            super.onPageStarted(view, url, favicon);
            Log.e("TAG", "正在加载网页" + url);
        }

        /**
         * Replaces the built-in error page with a bundled asset page in the same web view.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            //加载失败
            //使用自定义页面覆盖系统默认错误页面
            view.loadUrl("file:///android_asset/html/loadfailed.html");
            Log.d("TAG", "加载失败error=" + description);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("TAG", "shouldOverrideUrl调用" + url);

            // This check stands apart from the chain below, so a payment URL also falls through to
            // it and, matching nothing else, is loaded in the web view as well.
            if (url.contains("/payweixininapp?info=")) {
                //微信支付跳转
                Intent localIntent = new Intent(context, PayActivity.class);
                localIntent.putExtra("ORDER", url);
                context.startActivity(localIntent);
                Toast.makeText(context, "正在准备微信支付，请不要关闭当前页面", Toast.LENGTH_SHORT).show();
            }

            // The branches are tested in order and the first match wins; the card edit and name
            // verify targets also finish the host activity.
            if (url.contains("Member/EditMemberCard")) {
                Intent i = new Intent(context, EditInfoActivity.class);
                context.startActivity(i);
                getActivity().finish();
            } else if (url.contains("/Member/varifyname") || url.contains("member/varifyname")) {
                Intent ini = new Intent(context, CheckIdentityActivity.class);
                ini.putExtra("CHECKID", 1);
                context.startActivity(ini);
                getActivity().finish();
            } else if (url.contains("/Activity/ArticleRecommend")) {
                //需要跳转到首页文章征稿详情页
                Intent indexChildIntent = new Intent(context, IndexChildActivity.class);
                indexChildIntent.putExtra("INDEXPOSITION", 61);
                context.startActivity(indexChildIntent);
            } else if (url.equals(OnescholarApi.WEBOFFICIAL + "/Community")) {
                // /Community 关闭当前页面
                getActivity().finish();
            } else if (url.contains("/Vote/Naire?pid")) {
                //关闭当前页面
                getActivity().finish();
            } else if (url.contains("/Notes/add")) {
                //需要跳转到工具页面
                Intent toolIn = new Intent(context, ToolActivity.class);
                toolIn.putExtra("TOOLPOSITION", 45);
                context.startActivity(toolIn);
            } else {
                // Any URL matched by none of the branches is loaded in this same web view instead
                // of an outside browser.
                view.loadUrl(url);
            }
            // Returning true tells the WebView that the app handled the URL itself, which is why
            // the else branch has to load it explicitly.
            return true;
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {//更新进度条
            super.onProgressChanged(view, newProgress);

            Log.e("TAG", "正在获取进度");
            // Progress can report 100 more than once, and each time another delayed hide is
            // queued; hiding again does nothing new.
            if (newProgress >= 100) {
                handler.sendEmptyMessageDelayed(0, 1500);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {//更新网页title
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment; message 0 is the only case and
     * it hides the loading layout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ll_index_vice_checkway_loading.setVisibility(View.GONE);
                    break;
            }
        }
    };

}

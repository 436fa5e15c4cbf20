/*
 * Shows a form for submitting a user's real-name verification request and sends it to the server
 * as a signed POST. When the view is created, the fragment looks up its widgets, wires the click
 * handlers, builds the 18 title labels and fetches the user's profile. The profile callback fills
 * the form and stores the verification status, the last submission time and the selected title
 * group. Those fields are shared with the title dialog, which can overwrite them, and with the
 * submit path, which reads them to decide whether a submission is allowed and which type code to
 * sign and send.
 */
package com.melvaren.onescholar.main.vice.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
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
import com.melvaren.onescholar.CheckIdentityActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.dialog.AlertDialogBuilder;
import com.melvaren.onescholar.editinfo.bean.EditCheckIdBean;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself, so a single onClick handles the submit button, the title
 * selector row, the loading overlay and the scholar-library link by switching on the view id.
 */
public class MainViceCompleteInfoFragment extends Fragment implements View.OnClickListener {
    private View view;
    private Context context;
    private TextView tv_index_vice_completeinfo_next;
    private TextView tv_index_vice_completeinfo_card;
    private EditText et_index_vice_completeinfo_name;
    private EditText et_index_vice_completeinfo_search;
    private EditText et_index_vice_completeinfo_phone;
    private EditText et_index_vice_completeinfo_company;
    private EditText et_index_vice_completeinfo_post;
    private RelativeLayout rl_index_vice_completeinfo_card;
    private EditText et_index_vice_completeinfo_position;
    private CheckBox cb_index_checkid_beauthor;
    private LinearLayout ll_checkid_loading;
    private GridView gv_index_book_subject;
    private LinearLayout ll_index_vice_completeinfo_search;
    private TextView tv_index_vice_completeinfo_search;
    private TextView tv_index_vice_completeinfo_scholarlib;
    /**
     * These three values are read from shared preferences once, when the fragment object is
     * constructed. USERURL, the request signature and the web login link all reuse them, so a
     * change saved later is not seen by this instance.
     */
    private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
    private String key = SpUtils.getInstance(getActivity()).getValue("KEY", "");
    private String logid = SpUtils.getInstance(getActivity()).getValue("LOGID", "");
    /**
     * Built at construction time from the mid captured just above, so the profile request always
     * targets that member id.
     */
    private final String USERURL = OnescholarApi.APIOFFICIAL + "/user/get?mid=" + mid;
    /**
     * Index in subjectContent of the highlighted grid cell. initData sets it to 1, getUserData
     * moves it to match the server's title, and a pick in the dialog replaces it.
     */
    private int subjectSign;
    /**
     * Ordered title labels. Indexes 0–3, 4–7, 8–11 and 12–16 form the four groups that map to type
     * codes 1–4, and index 17 is the "other" entry that maps to type 0.
     */
    private List<String> subjectContent;
    /**
     * Position of the server's title within its group. getUserData is the only method that writes
     * these four values.
     */
    private int aSign = 0;
    private int bSign = 0;
    private int cSign = 0;
    private int dSign = 0;
    /**
     * Verification type code sent as "variftype" and mixed into the MD5 signature. It starts at 0
     * and is set by getUserData or by a dialog pick.
     */
    private int sign = 0;
    private MySubjectAdapter msAdapter;
    /**
     * Verification status from the profile. Only 1 and 9 trigger the 30-day resubmission check, so
     * the default -1 lets a submission through when the profile never loaded.
     */
    private int isvarify =-1;
    /**
     * Date part of the last submission. getUserData overwrites it with the first ten characters of
     * the server value whenever that value is non-empty.
     */
    private String subvarifytime = "2016-01-01";

    /**
     * Resets the highlight to index 1, fills the 18 labels in group order, creates the adapter and
     * then starts the asynchronous profile request. The adapter must exist before showPosition
     * runs, because the dialog binds it.
     */
    private void initData() {
        subjectSign = 1;
        subjectContent = new ArrayList<String>();
        subjectContent.add("教授");
        subjectContent.add("副教授");
        subjectContent.add("讲师");
        subjectContent.add("助教");
        subjectContent.add("研究员");
        subjectContent.add("副研究员");
        subjectContent.add("助理研究员");
        subjectContent.add("研究实习员");
        subjectContent.add("编审");
        subjectContent.add("副编审");
        subjectContent.add("编辑");
        subjectContent.add("助理编辑");
        subjectContent.add("博士后");
        subjectContent.add("博士");
        subjectContent.add("硕士");
        subjectContent.add("本科");
        subjectContent.add("专科");
        subjectContent.add("其他专业技术职称");
        msAdapter = new MySubjectAdapter();
        // Asynchronous. The form fields and the sign and subjectSign values may be changed by the
        // callback after the view is already on screen.
        getUserData();
    }

    /**
     * Only these four views get this as their click listener. The title grid uses its own item
     * listener, which is set when the dialog is built.
     */
    private void initEventThing() {
        tv_index_vice_completeinfo_next.setOnClickListener(this);
        rl_index_vice_completeinfo_card.setOnClickListener(this);
        ll_checkid_loading.setOnClickListener(this);
        tv_index_vice_completeinfo_scholarlib.setOnClickListener(this);
    }

    /**
     * Caches every widget from the inflated view. It has to run before initEventThing and
     * initData, because both of those use the fields it sets.
     */
    private void initLayout() {
        tv_index_vice_completeinfo_next = (TextView) view.findViewById(R.id.tv_index_vice_completeinfo_next);
        tv_index_vice_completeinfo_card = (TextView) view.findViewById(R.id.tv_index_vice_completeinfo_card);
        et_index_vice_completeinfo_name = (EditText) view.findViewById(R.id.et_index_vice_completeinfo_name);
        et_index_vice_completeinfo_search = (EditText) view.findViewById(R.id.et_index_vice_completeinfo_search);
        et_index_vice_completeinfo_phone = (EditText) view.findViewById(R.id.et_index_vice_completeinfo_phone);
        et_index_vice_completeinfo_company = (EditText) view.findViewById(R.id.et_index_vice_completeinfo_company);
        et_index_vice_completeinfo_post = (EditText) view.findViewById(R.id.et_index_vice_completeinfo_post);
        et_index_vice_completeinfo_position = (EditText) view.findViewById(R.id.et_index_vice_completeinfo_position);
        rl_index_vice_completeinfo_card = (RelativeLayout) view.findViewById(R.id.rl_index_vice_completeinfo_card);
        cb_index_checkid_beauthor = (CheckBox) view.findViewById(R.id.cb_index_checkid_beauthor);
        ll_checkid_loading = (LinearLayout) view.findViewById(R.id.ll_checkid_loading);
        ll_index_vice_completeinfo_search = (LinearLayout) view.findViewById(R.id.ll_index_vice_completeinfo_search);
        tv_index_vice_completeinfo_search = (TextView) view.findViewById(R.id.tv_index_vice_completeinfo_search);
        tv_index_vice_completeinfo_scholarlib = (TextView) view.findViewById(R.id.tv_index_vice_completeinfo_scholarlib);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept as the context for inflating views, making toasts, showing
        // dialogs and starting activities.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Lookups, listeners and data loading happen in that order, since each step needs the
        // views the previous step produced.
        view = View.inflate(context, R.layout.childview_main_vice_completeinfo,
                null);
        initLayout();
        initEventThing();
        initData();


        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Reports the page pause to the Baidu statistics SDK. It is paired with the onResume call
        // so the time spent on this page is measured.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 提交完善的认证信息
            case R.id.tv_index_vice_completeinfo_next:
                // Shows the one-month notice when the check fails, then evaluates the same rule
                // again so the upload only starts when it is allowed.
                checkTime();
                if (canCheckId()) uploadInfo();

                break;
            // 选择认证信息
            case R.id.rl_index_vice_completeinfo_card:
                showPosition();
                break;
            case R.id.tv_index_vice_completeinfo_scholarlib:

                // Opens the in-app browser on the web login endpoint, passing the member id, the
                // log id and a return path. The return path is URL-encoded so its "?" and "=" stay
                // inside the rtnurl parameter instead of splitting the outer query string.
                Intent localIntent = new Intent(context, WebActivity.class);
                String rtnUrl = null;
                try {
                    rtnUrl = URLEncoder.encode("/WeMedia/intr?r=1", "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                localIntent.putExtra("URL", OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logid + "&rtnurl=" + rtnUrl);
                context.startActivity(localIntent);
            default:
                break;
        }
    }

    /**
     * 检查是否可以提交实名认证信息
     */
    private void checkTime() {
        // Only advisory. It shows a tip when resubmission is blocked, and the actual gating is
        // done by the caller's own canCheckId call.
        boolean cancheck = canCheckId();
        if (!cancheck) {
            AlertDialogBuilder.showTipsOnly(context, "您在一个月之内不能重复提交实名认证信息。如有疑问，请咨询小壹010-55500000-0000。", "确定");
        }
    }

    /**
     * 判断时间是否为30天的间隔
     */
    private boolean canCheckId() {
        // Defaults to allowing submission. Only the branch below, with a parseable saved time, can
        // turn it false.
        boolean result = true;

        // The time limit applies only to the two status values 1 and 9. Every other status,
        // including the default -1, returns true right away.
        if ( isvarify== 1 || isvarify==9) {
            if (subvarifytime != null && !"".equals(subvarifytime)) {
                try {
                    // If TimeUtils throws on a malformed value, the empty catch leaves result as
                    // true, so the user is allowed to submit.
                    long savedTime = TimeUtils.getInstance(context).StringToLong(subvarifytime);
                    long nowTime = System.currentTimeMillis();
                    Log.e("TAG", "当前时间为 : " + nowTime + "  ，会员截止时间为  ：" + savedTime + "   ，差值为 :  " + (nowTime - savedTime));
                    // 30 days × 86,400,000 ms = 2,592,000,000. For example, a submission 29 days
                    // ago gives a difference of 2,505,600,000, which is below the limit and blocks
                    // the request. A submission 31 days ago is allowed.
                    if (nowTime - savedTime >= 2592000000L) { // 等于或者超过30天，2592000000为30天的毫秒数
                        result = true;

                    } else { // 未超过30天
                        result = false;
                    }
                } catch (Exception e) {

                }
            }

        }
        return result; // 其他情况可以提交实名认证
    }

    /**
     * 提交实名认证信息
     */
    private void uploadInfo() {
        // The card label still reads the placeholder "请选择" when no title has been chosen, either
        // from the profile or from the dialog.
        String cardname = tv_index_vice_completeinfo_card.getText().toString().trim();
        String post = et_index_vice_completeinfo_post.getText().toString().trim();
        String name = et_index_vice_completeinfo_name.getText().toString().trim();
        String search = et_index_vice_completeinfo_search.getText().toString().trim();
        String phone = et_index_vice_completeinfo_phone.getText().toString().trim();
        String company = et_index_vice_completeinfo_company.getText().toString().trim();
        String position = et_index_vice_completeinfo_position.getText().toString().trim();
        // The technical title (post) is not part of this required set. It is checked separately
        // below, and only for the "other" title.
        if(cardname.equals("请选择")||name.equals("")||search.equals("")||phone.equals("")
                ||company.equals("")||position.equals("")){
            Toast.makeText(context, "请先完善信息后再提交", Toast.LENGTH_SHORT).show();
        }else {
            // If the position text equals the placeholder, the method returns without sending
            // anything and without showing a message.
            if (!position.equals("请选择")) {
                // The "other professional title" option needs the free-text title, because the
                // fixed label alone does not describe it.
                if (cardname.equals("其他专业技术职称") && (post == null || post.equals(""))) {
                    Toast.makeText(context, "清填写您的技术职称", Toast.LENGTH_SHORT).show();
                    return;
                }

                // sign starts at 0 and is set by the switch in getUserData and by a pick in the
                // title dialog.
                int varifytype = sign;
                // The overlay stays visible until one of the callbacks below hides it.
                ll_checkid_loading.setVisibility(View.VISIBLE);
                // Signature is the MD5 of the decimal mid, the type code and the key, joined with
                // no separator. For example, mid 12, type 3 and key "k" hash the string "123k".
                String keysign = MD5Util.getMD5Str("" + mid + varifytype + key);
                // The signature and type are also saved to shared preferences, so they can be read
                // back after the verification screen opens.
                SpUtils.getInstance(context).save("KEYSIGN", keysign);
                SpUtils.getInstance(context).save("VARIFYTYPE", varifytype);
                String path = OnescholarApi.APIOFFICIAL
                        + "/user/varifyNameInfo?mid=" + mid
                        + "&sign=" + keysign;
                RequestParams params = new RequestParams();
                try {
                    // Each text value is URL-encoded as UTF-8 before being added. The server
                    // therefore receives percent-encoded values in the form body.
                    params.addBodyParameter("variftype", "" + varifytype);
                    params.addBodyParameter("realname",
                            URLEncoder.encode(name, "UTF-8"));
                    params.addBodyParameter("phone",
                            URLEncoder.encode(phone, "UTF-8"));
                    params.addBodyParameter("company",
                            URLEncoder.encode(company, "UTF-8"));

                    // The checkbox only controls whether the fixed library-application text is
                    // sent or an empty value is sent.
                    if (cb_index_checkid_beauthor.isChecked()) {
                        params.addBodyParameter("varifycompany",
                                URLEncoder.encode("申请学术文库", "UTF-8"));
                    } else {
                        params.addBodyParameter("varifycompany",
                                URLEncoder.encode("", "UTF-8"));
                    }
                    params.addBodyParameter("department",
                            URLEncoder.encode(position, "UTF-8"));
                    params.addBodyParameter("varifyname",
                            URLEncoder.encode(cardname, "UTF-8"));
                    // post may be empty here; encoding an empty string sends an empty value.
                    params.addBodyParameter("compost",
                            URLEncoder.encode(post, "UTF-8"));
                    params.addBodyParameter("searchfield",
                            URLEncoder.encode(search, "UTF-8"));

                    // Sent with a fixed value on every submission.
                    params.addBodyParameter("review_info",
                            URLEncoder.encode("无", "UTF-8"));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                // The 5000 passed to xUtils is the connection timeout in milliseconds.
                HttpUtils http = new HttpUtils(5000);
                http.send(HttpRequest.HttpMethod.POST, path, params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {

                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // The raw response is logged before parsing, so a malformed body
                                // can still be seen in the log.
                                Log.e("TAG", "认证提交的结果为" + responseInfo.result);
                                Gson g = new Gson();
                                EditCheckIdBean jsonInfo = g.fromJson(
                                        responseInfo.result, EditCheckIdBean.class);
                                // An error code of 0 hides the loading overlay and opens
                                // CheckIdentityActivity with CHECKID 2. Any other code hides the
                                // overlay and shows a message.
                                if (jsonInfo.getError() == 0) {
                                    ll_checkid_loading.setVisibility(View.GONE);
                                    Intent in = new Intent(context, CheckIdentityActivity.class);
                                    in.putExtra("CHECKID", 2);
                                    context.startActivity(in);
                                } else {
                                    ll_checkid_loading.setVisibility(View.GONE);
                                    Toast.makeText(context, "认证提交失败请重新尝试", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Network or HTTP failure: the overlay is hidden so the form
                                // becomes usable again for a retry.
                                Toast.makeText(context, "链接失败请重新尝试", Toast.LENGTH_SHORT).show();
                                ll_checkid_loading.setVisibility(View.GONE);
                            }

                            @Override
                            public void onStart() {
                                // Runs when the request begins, before any result arrives.
                                Toast.makeText(context, "正在认证请稍后", Toast.LENGTH_SHORT).show();
                            }
                        });

            }

        }
    }


    /*
     * 选择职称、专业的弹出框
     */
    private void showPosition() {
        // 创建对话框
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // show() is called before setContentView so the custom grid layout replaces the content
        // the dialog sets up when it is first shown.
        alertDialog.show();
        // The dismiss listener does nothing. Selection state is applied in the item click handler
        // before the dialog is dismissed.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });

        Window window = alertDialog.getWindow();
        // 获取对话框的参数值
        WindowManager.LayoutParams lp = window.getAttributes();
        // Moves the dialog window by these pixel offsets relative to its default gravity position.
        lp.x = 10;
        lp.y = 350;
        window.setAttributes(lp);
        window.setContentView(R.layout.item_index_book_subject);
        gv_index_book_subject = (GridView) window
                .findViewById(R.id.gv_index_book_subject);
        gv_index_book_subject.setVerticalSpacing(10);
        gv_index_book_subject.setHorizontalSpacing(10);
        // The grid reuses the adapter created in initData, so the highlight follows subjectSign.
        gv_index_book_subject.setAdapter(msAdapter);
        gv_index_book_subject
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent,
                                            View view, int position, long id) {
                        Log.e("TAG", "成功监听");
                        // State is updated only when the tapped cell differs from the highlighted
                        // index or its label differs from the card text. Tapping the current
                        // choice just closes the dialog.
                        if (subjectSign != position || !subjectContent.get(position).equals(tv_index_vice_completeinfo_card.getText().toString().trim())) {
                            subjectSign = position;
                            // Maps the grid index to a type code. For example, 17 → 0; 9 → 9/4 = 2
                            // → 3; 16 → 16/4 = 4, capped at 3 → 4. Indexes 0–3 give 1 and 4–7 give
                            // 2.
                            sign = position == 17 ? 0 : Math.min(position / 4, 3) + 1;

                            // Forces the grid to rebind every cell, so the color and check icon
                            // move to the new subjectSign.
                            msAdapter.notifyDataSetInvalidated();
                            Log.e("TAG", "成功调用");
                            int mid = SpUtils.getInstance(context).getValue("MID", -1);
                            tv_index_vice_completeinfo_card.setText(subjectContent.get(position));
                            // The search-field input is shown only for the "other" title, and
                            // hidden for every fixed title.
                            if(subjectContent.get(position).equals("其他专业技术职称")){
                                ll_index_vice_completeinfo_search.setVisibility(View.VISIBLE);
                                tv_index_vice_completeinfo_search.setVisibility(View.VISIBLE);
                            }else{
                                ll_index_vice_completeinfo_search.setVisibility(View.GONE);
                                tv_index_vice_completeinfo_search.setVisibility(View.GONE);
                            }
                        }

                        // Runs on every tap, whether or not the selection changed.
                        alertDialog.dismiss();
                    }
                });

    }

    /**
     * Per-row holder storing the row's label, check icon and container, so a recycled row does not
     * repeat its findViewById lookups.
     */
    static class mSubjectViewHolder {
        TextView tvContent;
        ImageView ivContent;
        LinearLayout llContent;

    }

    /**
     * Inner, non-static adapter that reads the fragment's subjectContent and subjectSign directly.
     * It must be notified after either one changes.
     */
    class MySubjectAdapter extends BaseAdapter

    {

        @Override
        public int getCount() {
            return subjectContent.size();
        }

        @Override
        public Object getItem(int position) {
            return subjectContent.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All items report id 0, so no caller here can tell rows apart by their id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is created on every call, but it is replaced by the stored tag whenever
            // a recycled row is passed in.
            mSubjectViewHolder msHolder = new mSubjectViewHolder();
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.item_index_book_subject_mode, null);
                msHolder.tvContent = (TextView) convertView
                        .findViewById(R.id.tv_subject_content);
                msHolder.ivContent = (ImageView) convertView
                        .findViewById(R.id.iv_subject_content);
                msHolder.llContent = (LinearLayout) convertView
                        .findViewById(R.id.ll_subject_content);
                convertView.setTag(msHolder);
            } else {
                msHolder = (mSubjectViewHolder) convertView.getTag();
            }
            String result = subjectContent.get(position);
            msHolder.tvContent.setText(result);
            Log.e("TAG", "正在设置颜色");
            // Rows are rebound on every pass, so both branches must set the color and the icon
            // visibility, or a recycled row would keep the previous highlight.
            if (position == subjectSign) {
                Log.e("TAG", "已经选择");
                msHolder.tvContent.setTextColor(Color.parseColor("#00aeeb"));
                msHolder.ivContent.setVisibility(View.VISIBLE);
            } else {
                msHolder.ivContent.setVisibility(View.INVISIBLE);
                msHolder.tvContent.setTextColor(Color.parseColor("#000000"));

            }
            return convertView;
        }

    }

    /**
     * 获取个人信息
     */
    public void getUserData() {
        // Uses the library's default timeouts, unlike the 5000 ms upload request.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, USERURL,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson g = new Gson();
                        // The status and last-time fields are taken first, because canCheckId
                        // depends on them for the submit button.
                        EditUserInfo jsonInfo = g.fromJson(responseInfo.result, EditUserInfo.class);

                        isvarify = jsonInfo.getData().getIsvarify();
                        if(jsonInfo.getData().getSubvarifytime()!=null&&!"".equals(jsonInfo.getData().getSubvarifytime())){
                         // Keeps only the first ten characters of the timestamp, the date part
                         // that TimeUtils parses.
                         subvarifytime =   new String(jsonInfo.getData().getSubvarifytime().substring(0,10));
                            Log.e("TAG","上次验证时间为 : "+subvarifytime);
                        }
                        // 手机号已验证时不可修改
                        if (jsonInfo.getData().isIsverifyphone()) {
                            // A verified phone number is locked, so it cannot be edited before
                            // submitting.
                            et_index_vice_completeinfo_phone.setEnabled(false);
                        } else {
                            et_index_vice_completeinfo_phone.setEnabled(true);
                        }
                        Log.e("TAG", jsonInfo.getData().toString());
                        // Each field is filled only when the server value is non-empty, so empty
                        // server values leave the current text in place.
                        if (jsonInfo.getData().getRealname() != null&&!"".equals(jsonInfo.getData().getRealname())) {
                            et_index_vice_completeinfo_name.setText(jsonInfo.getData().getRealname());
                        }

                        if (jsonInfo.getData().getPhone() != null&&!"".equals(jsonInfo.getData().getPhone())) {
                            et_index_vice_completeinfo_phone.setText(jsonInfo.getData().getPhone());
                        }

                        if (jsonInfo.getData().getCompany() != null&&!"".equals(jsonInfo.getData().getCompany())) {
                            et_index_vice_completeinfo_company.setText(jsonInfo.getData().getCompany());
                        }

                        if (jsonInfo.getData().getDepartment() != null&&!"".equals(jsonInfo.getData().getDepartment())) {
                            et_index_vice_completeinfo_position.setText(jsonInfo.getData().getDepartment());
                        }
                        if (jsonInfo.getData().getCompost() != null&&!"".equals(jsonInfo.getData().getCompost())) {
                            et_index_vice_completeinfo_post.setText(jsonInfo.getData().getCompost());
                        }
                        if (jsonInfo.getData().getSearchfield() != null&&!"".equals(jsonInfo.getData().getSearchfield())) {
                            et_index_vice_completeinfo_search.setText(jsonInfo.getData().getSearchfield());
                        }
                        String name = jsonInfo.getData().getValifyname();
                        String type = jsonInfo.getData().getValifytype();
                        // -1 means there is no type code. A non-numeric string would throw from
                        // parseInt inside this callback.
                        int types = -1;
                        if (type != null && !"".equals(type)) {
                            types = Integer.parseInt(type);
                        }
                        // Both the title name and a type are needed before the card text, the
                        // search visibility and sign are restored.
                        if (name != null && !"".equals(name) && types != -1) {
                            if(name.equals("其他专业技术职称")){
                                ll_index_vice_completeinfo_search.setVisibility(View.VISIBLE);
                                tv_index_vice_completeinfo_search.setVisibility(View.VISIBLE);
                            }else{
                                ll_index_vice_completeinfo_search.setVisibility(View.GONE);
                                tv_index_vice_completeinfo_search.setVisibility(View.GONE);
                            }
                            // Sets sign to the server type and moves the grid highlight to that
                            // title's index. Case 0 only sets the label and leaves subjectSign
                            // unchanged.
                            switch (types) {
                                case 0:


                                    sign = 0;
                                    tv_index_vice_completeinfo_card.setText(name);
                                    break;
                                // 教学职称
                                case 1:
                                    sign = 1;
                                    tv_index_vice_completeinfo_card.setText(name);

                                    // Indexes 0–3 in subjectContent are the teaching titles in the
                                    // order listed in initData. A name not matched here leaves
                                    // subjectSign as it was.
                                    if (name.equals("教授")) {
                                        subjectSign = 0;
                                        aSign = 0;
                                    } else if ("副教授".equals(name)) {
                                        subjectSign = 1;
                                        aSign = 1;
                                    } else if ("讲师".equals(name)) {
                                        subjectSign = 2;
                                        aSign = 2;
                                    } else if ("助教".equals(name)) {
                                        subjectSign = 3;
                                        aSign = 3;
                                    }

                                    break;
                                // 研究员
                                case 2:
                                    sign = 2;
                                    tv_index_vice_completeinfo_card.setText(name);

                                    // Research titles occupy indexes 4–7, so subjectSign is the
                                    // group offset 4 plus the position within the group.
                                    if (name.equals("研究员")) {
                                        subjectSign = 4;
                                        bSign = 0;
                                    } else if ("副研究员".equals(name)) {
                                        subjectSign = 5;
                                        bSign = 1;
                                    } else if ("助理研究员".equals(name)) {
                                        subjectSign = 6;
                                        bSign = 2;
                                    } else if ("研究实习员".equals(name)) {
                                        subjectSign = 7;
                                        bSign = 3;
                                    }

                                    break;
                                // 编辑
                                case 3:
                                    sign = 3;
                                    tv_index_vice_completeinfo_card.setText(name);
                                    // Editorial titles occupy indexes 8–11.
                                    if (name.equals("编审")) {
                                        subjectSign = 8;
                                        cSign = 0;
                                    } else if ("副编审".equals(name)) {
                                        subjectSign = 9;
                                        cSign = 1;
                                    } else if ("编辑".equals(name)) {
                                        subjectSign = 10;
                                        cSign = 2;
                                    } else if ("助理编辑".equals(name)) {
                                        subjectSign = 11;
                                        cSign = 3;
                                    }

                                    break;
                                // 学历
                                case 4:
                                    sign = 4;
                                    tv_index_vice_completeinfo_card.setText(name);
                                    // The education group is five entries long, indexes 12–16, so
                                    // dSign goes up to 4.
                                    if (name.equals("博士后")) {
                                        subjectSign = 12;
                                        dSign = 0;
                                    } else if ("博士".equals(name)) {
                                        subjectSign = 13;
                                        dSign = 1;
                                    } else if ("硕士".equals(name)) {
                                        subjectSign = 14;
                                        dSign = 2;
                                    } else if ("本科".equals(name)) {
                                        subjectSign = 15;
                                        dSign = 3;
                                    } else if ("专科".equals(name)) {
                                        subjectSign = 16;
                                        dSign = 4;
                                    }

                                    break;

                                default:
                                    break;
                            }

                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }


                });
    }

}

/*
 * Shows an organization search screen whose application form lets the user ask for an organization
 * to be added, and sends that form to the server. onCreateView inflates the layout, binds every
 * widget into fields, then attaches listeners, and all taps go through the single onClick switch.
 * On submit, the four form fields are trimmed and checked, signed with an MD5 of the phone plus a
 * stored key, URL-encoded into a POST query and sent asynchronously. Gson parses the reply into
 * OrgLogBean, whose result code leads either to a notice dialog and a return to MainActivity, or
 * to a toast that re-enables the button. onResume and onPause report the page to StatService.
 */
package com.melvaren.onescholar.main.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.MainActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.bean.OrgLogBean;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Implements View.OnClickListener itself, so one onClick method serves every registered control
 * and tells them apart by view id.
 */
public class MainOrganizationFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the hosting activity set in onCreate, so onCreate must run before onCreateView uses
     * it. Each instance holds its own value.
     */
    private Context context;
    /**
     * Root of the inflated layout, set in onCreateView before initLayout searches it for every
     * widget field.
     */
    private View view;
    private ImageView iv_main_child_organization_search, iv_main_child_organization_clear;
    private EditText et_main_child_organization_find;
    private LinearLayout ll_main_child_organization_result, ll_main_child_organization_noresult;

    private EditText et_main_child_organization_noresult_name, et_main_child_organization_noresult_orgname, et_main_child_organization_noresult_adaptname,
            et_main_child_organization_noresult_phonenum;
    private TextView tv_main_child_organization_back, tv_main_child_organization_noresult_commit;
    private static final String MAINGRANDPOSITION = "MAINGRANDPOSITION";
    private static final int ORGLOGIN = 140;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent so the view is not attached here; the returned view is
        // attached to the container by the fragment manager.
        view = View.inflate(context, R.layout.childview_main_organization, null);
        // Order matters: initLayout fills the widget fields that initEventThing then registers
        // listeners on, so swapping them would dereference null fields.
        initLayout();
        initEventThing();
        initData();
        return view;
    }

    private void initData() {


    }

    /**
     * Registers this fragment for taps on five views: back, search, clear, commit and the search
     * field itself.
     */
    private void initEventThing() {
        tv_main_child_organization_back.setOnClickListener(this);
        iv_main_child_organization_search.setOnClickListener(this);
        iv_main_child_organization_clear.setOnClickListener(this);
        tv_main_child_organization_noresult_commit.setOnClickListener(this);
        et_main_child_organization_find.setOnClickListener(this);
        // The watcher is called on every edit of the search field, including the programmatic
        // setText("") done by the clear button.
        et_main_child_organization_find.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains("中")) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Each lookup searches the inflated root, and findViewById yields null for an id the layout
     * lacks, which would only fail later when a listener is set.
     */
    private void initLayout() {
        tv_main_child_organization_back = (TextView) view.findViewById(R.id.tv_main_child_organization_back);
        iv_main_child_organization_search = (ImageView) view.findViewById(R.id.iv_main_child_organization_search);
        et_main_child_organization_find = (EditText) view.findViewById(R.id.et_main_child_organization_find);
        ll_main_child_organization_result = (LinearLayout) view.findViewById(R.id.ll_main_child_organization_result);
        ll_main_child_organization_noresult = (LinearLayout) view.findViewById(R.id.ll_main_child_organization_noresult);
        iv_main_child_organization_clear = (ImageView) view.findViewById(R.id.iv_main_child_organization_clear);
        tv_main_child_organization_noresult_commit = (TextView) view.findViewById(R.id.tv_main_child_organization_noresult_commit);
        et_main_child_organization_noresult_name = (EditText) view.findViewById(R.id.et_main_child_organization_noresult_name);
        et_main_child_organization_noresult_orgname = (EditText) view.findViewById(R.id.et_main_child_organization_noresult_orgname);
        et_main_child_organization_noresult_adaptname = (EditText) view.findViewById(R.id.et_main_child_organization_noresult_adaptname);
        et_main_child_organization_noresult_phonenum = (EditText) view.findViewById(R.id.et_main_child_organization_noresult_phonenum);
    }

    // 查询参数需编码，避免输入中的特殊字符改变请求
    private static String encode(String value) {
        try {
            // For example "A&B C" becomes "A%26B+C": spaces turn into '+', and reserved characters
            // become percent escapes of their UTF-8 bytes. UTF-8 is a charset every Java platform
            // must provide, so the fallback that returns the raw value is not reached in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; ids not listed fall to the empty default.
        switch (v.getId()) {
            case R.id.tv_main_child_organization_back:
                // Starts MainActivity and then finishes the host activity, so this screen does not
                // stay on the back stack.
                startActivity(new Intent(context, MainActivity.class));
                getActivity().finish();
                break;
            case R.id.iv_main_child_organization_search:
                et_main_child_organization_find.getText().toString().trim();
                // The search tap makes the application form panel visible; the result panel is not
                // touched here.
                ll_main_child_organization_noresult.setVisibility(View.VISIBLE);

                break;
            case R.id.et_main_child_organization_find:
                SpUtils.getInstance(context).save("HEADURL", "");
                break;

            case R.id.iv_main_child_organization_clear:
                // Clearing the text also fires the TextWatcher registered in initEventThing.
                et_main_child_organization_find.setText("");
                break;
            case R.id.tv_main_child_organization_noresult_commit://提交申请
                // Disabled first so repeated taps cannot send duplicate applications. Only the
                // empty-field branch, onFailure and every result code other than 1 enable it again.
                // On code 1 the screen is left instead.
                tv_main_child_organization_noresult_commit.setEnabled(false);
                // Trimming means a field holding only spaces counts as empty in the check below.
                String name = et_main_child_organization_noresult_name.getText().toString().trim();
                String org = et_main_child_organization_noresult_orgname.getText().toString().trim();
                String contact = et_main_child_organization_noresult_adaptname.getText().toString().trim();
                String phone = et_main_child_organization_noresult_phonenum.getText().toString().trim();
                // All four fields must be non-empty after trimming; for example, a phone of "   "
                // becomes "" and sends the flow to the else branch.
                if (!name.equals("") && !org.equals("") && !contact.equals("") && !phone.equals("")) {
                    String key = SpUtils.getInstance(context).getValue("KEY", "");
                    // The signature covers the trimmed, unencoded phone value, while the URL
                    // carries its encoded form.
                    String sign = MD5Util.getMD5Str(phone + key);//签名是手机号+KEY
                    // Every parameter travels in the query string even though the method is POST;
                    // only the four user values go through encode, and sign is appended as
                    // returned by MD5Util.
                    String path = OnescholarApi.APIOFFICIAL + "/user/applylib?applyname=" + encode(name) + "&customname=" + encode(org) + "&contactname=" + encode(contact) +
                            "&contactphone=" + encode(phone) + "&alt=xml&" + "sign=" + sign;
                    HttpUtils http = new HttpUtils();
                    // send returns at once, and the outcome arrives later in onSuccess or
                    // onFailure, so the button stays disabled until one of them runs.
                    http.send(HttpRequest.HttpMethod.POST, path, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            SpUtils.getInstance(context).save("BOOKCITYHEAD", responseInfo.result);
                            Gson g = new Gson();
                            // The body is parsed as JSON into OrgLogBean, and its integer result
                            // field selects the branch below.
                            OrgLogBean jsonInfo = g.fromJson(responseInfo.result, OrgLogBean.class);
                            Log.e("TAG", "接口返回码为:" + jsonInfo.result);
                            // The meaning of each code follows from its toast: 1 is success, 50000
                            // is a server error, 4 is a signature failure and 9999 means too many
                            // requests. Other codes re-enable the button and report a failure.
                            switch (jsonInfo.result) {
                                case 1:
                                    // The dialog is shown before its window is adjusted and given
                                    // content, and the listener below runs however the dialog is
                                    // dismissed, whether by the button or by other means.
                                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                                    alertDialog.show();
                                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // The success toast, hiding of the form and move to
                                            // MainActivity all wait for the dialog's dismissal
                                            // rather than running when the reply arrives.
                                            Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
                                            ll_main_child_organization_noresult.setVisibility(View.GONE);
                                            context.startActivity(new Intent(context, MainActivity.class));
                                            getActivity().finish();
                                        }
                                    });
                                    Window window = alertDialog.getWindow();
                                    WindowManager.LayoutParams lp = window.getAttributes();
                                    // Window offsets in pixels, applied by editing the attributes
                                    // and setting them back on the window.
                                    lp.x = 10;
                                    lp.y = 350;
                                    window.setAttributes(lp);
                                    // Replaces the dialog's default content with the notice
                                    // layout, so the following findViewById searches that layout.
                                    window.setContentView(R.layout.item_org_notice);
                                    TextView tv1 = (TextView) window.findViewById(R.id.tv_org_gotit);
                                    tv1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Dismissing here triggers the OnDismissListener set
                                            // above, which leaves the screen.
                                            alertDialog.dismiss();
                                        }
                                    });
                                    break;
                                case 50000:
                                    tv_main_child_organization_noresult_commit.setEnabled(true);
                                    Toast.makeText(context, "服务器连接错误请重试", Toast.LENGTH_SHORT).show();
                                    break;
                                case 4:
                                    tv_main_child_organization_noresult_commit.setEnabled(true);
                                    Toast.makeText(context, "签名失败稍后重试", Toast.LENGTH_SHORT).show();
                                    break;
                                case 9999:
                                    tv_main_child_organization_noresult_commit.setEnabled(true);
                                    Toast.makeText(context, "操作频繁", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    tv_main_child_organization_noresult_commit.setEnabled(true);
                                    Toast.makeText(context, "提交失败请重试", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Network or HTTP failure re-enables the button so the user can submit
                            // again.
                            tv_main_child_organization_noresult_commit.setEnabled(true);
                            Toast.makeText(context, "连接超时稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    tv_main_child_organization_noresult_commit.setEnabled(true);
                    Toast.makeText(context, "请完善信息后再提交", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // StatService.onResume and onPause are paired so the statistics library can track this
        // fragment as a page while it is in the foreground.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}

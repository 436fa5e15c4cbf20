/*
 * Runs a screen where a user fills in a manuscript recommendation form, picks subject areas, a
 * publication month and a submission mode, and posts it to the OnescholarApi server. onCreate
 * binds views, wires click and checkbox listeners, builds the month list, starts the subject-list
 * request and then requests the user profile, which may lock the form to personal mode and sets
 * the identity-verified flag that confirm depends on. On confirm, online mode first uploads each
 * picked photo and collects the returned values in textImage, and the form is posted only once
 * every photo path in photoMap is marked done; email mode posts the form directly. Checkbox
 * listeners keep the mode fields recommend, upload and isfirst in step with the UI, and the
 * validation methods read those fields together with subjectMap and the text fields.
 */
package com.melvaren.onescholar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo.EditUserInfoData;
import com.melvaren.onescholar.index.bean.IndexOnlineRecommendBean;
import com.melvaren.onescholar.index.bean.IndexOnlineRecommendPhotoBean;
import com.melvaren.onescholar.index.bean.IndexOnlineRecommendSubjectBean;
import com.melvaren.onescholar.index.bean.IndexOnlineRecommendSubjectBean.IndexOnlineRecommendSubjectData;
import com.melvaren.onescholar.photoselector.model.PhotoModel;
import com.melvaren.onescholar.photoselector.ui.PhotoSelectorActivity;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.view.MyGridView;
import com.melvaren.onescholar.view.MyListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single activity that owns all form state; the inner adapters read its lists (photos,
 * subjectList, publishContent) directly, so those lists must be assigned before each adapter is
 * attached.
 */
@SuppressLint("ShowToast") 
public class OnlineRecommendActivity extends Activity implements OnClickListener

{
	private ImageView iv_online_recommend_back;
	private TextView tv_online_recommend_checkidentity;
	private CheckBox cb_online_recommend_personal;
	private CheckBox cb_online_recommend_editor;
	private EditText et_online_recommend_title;
	private EditText et_online_recommend_author;
	private EditText et_online_recommend_original;
	private EditText et_online_recommend_edition;
	private EditText et_online_recommend_point;
	private EditText et_online_recommend_address;
	private EditText et_online_recommend_reason;
	private TextView tv_online_recommend_rule;
	private TextView tv_online_recommend_confirm;

	private ProgressBar pb_online_recommend_upload;
	private CheckBox cb_online_recommend_isfirst;

	private CheckBox cb_online_recommend_obey;
	private CheckBox cb_online_recommend_email;
	private CheckBox cb_online_recommend_online;

	private TextView tv_online_recommend_publish;

	private MyGridView gv_online_recommend_online;
	private GridView gv_online_recommend_publish;

	private MyListView lv_online_recommend_subject;
	private MyGridAdapter mGdapter;
	private MyListAdapter mlAdapter;
	private MySubjectAdapter msAdapter;
	// 判断学科领域的集合
	private List<IndexOnlineRecommendSubjectData> subjectList = new ArrayList<IndexOnlineRecommendSubjectData>();
	/**
	 * Tick state per subject, keyed by the subject's getItem1() value; rebuilt with every key set
	 * to false when the subject list arrives, so lookups by any loaded subject never return null.
	 */
	private Map<String, Boolean> subjectMap = new HashMap<String, Boolean>();
	// 判断图片的集合
	private List<String> photoList;
	/**
	 * Upload progress per photo path, filled with false for every entry of photoList just before
	 * the uploads start and flipped to true as responses succeed.
	 */
	private Map<String, Boolean> photoMap;

	/**
	 * Holds the profile's valifytype; any non-empty value other than "3" locks the form to
	 * personal recommendation.
	 */
	private String isEditor;
	/**
	 * key and mid are read from SpUtils once, when the activity instance is created, and are
	 * reused for every signed request URL.
	 */
	private String key = SpUtils.getInstance(this).getValue("KEY", "");
	private int mid = SpUtils.getInstance(this).getValue("MID", -1);
	/**
	 * Built once from the mid captured at construction, so this profile URL never changes for the
	 * life of the activity.
	 */
	private final String USERURL = OnescholarApi.APIOFFICIAL + "/user/get?mid="
			+ mid;
	private final static String SUBJECTURL = OnescholarApi.APIOFFICIAL
			+ "/app/ReviewTreecode";

	/**
	 * Index into publishContent of the chosen month; -1 means nothing is chosen, so no cell in the
	 * month grid is highlighted.
	 */
	private int publishSign = -1;
	// 判断什么样的方式提交推荐
	private int recommend = 0;
	// 判断用户选定了上传方式(在线/邮箱)
	private int upload = 0;
	/**
	 * Sent as isSelfAuthor; follows cb_online_recommend_isfirst, 1 when checked and 0 otherwise.
	 */
	private int isfirst = 0;

	/**
	 * True only after the photo picker returned at least one photo; checking the email box clears
	 * it, and it gates both the upload path on confirm and the online-mode validation.
	 */
	private boolean hasPhoto;
	private List<PhotoModel> photos;
	private List<String> publishContent;
	/**
	 * Request code given to the photo picker; onActivityResult compares against the literal values
	 * 1001 and 1002 rather than these constants.
	 */
	private final static int request = 1001;
	private final static int result = 1002;

	private String ma1 = "马克思主义基本原理";
	private String ma2 = "";
	private String ma3 = "";
	private String ma4 = "";
	private String ma5 = "";

	private int lenth = 0;
	/**
	 * Comma-led list of values returned by the photo upload endpoint, e.g. two uploads returning
	 * "a" and "b" give ",a,b"; sent as the textImage body parameter.
	 */
	private String textImage = "";
	/**
	 * Counts successful photo-upload responses and selects which photoList entry each success
	 * marks done; reset to 0 before every batch.
	 */
	private int pt = 0;

	/**
	 * Set only when the profile response reports isvarify == 1; if the profile request fails it
	 * stays false and confirm keeps refusing submission.
	 */
	private boolean isCheckIndentity = false;
	private View v_online_recommend_editor_ban;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_online_recommend);
		// initLayout must run before initEvent and initLogic, which attach listeners to the views
		// it looks up.
		initLayout();
		initEvent();
		initData();
		// initLogic registers the checkbox listeners before the profile request starts, so the
		// forced setChecked in the profile response also updates recommend to 1.
		initLogic();

		HttpUtils http = new HttpUtils();
		Log.e("TAG", USERURL);
		// Profile fetch; on success it may lock the recommend mode and decides whether the user
		// counts as identity-verified. A failure is ignored and leaves both defaults in place.
		http.send(HttpRequest.HttpMethod.GET, USERURL,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson g = new Gson();
						EditUserInfo jsonInfo = g.fromJson(responseInfo.result,
								EditUserInfo.class);
						EditUserInfoData data = jsonInfo.getData();

						// A null or empty valifytype leaves both recommend checkboxes enabled.
						if (data.getValifytype() != null
								&& !"".equals(data.getValifytype())) {

							isEditor = new String(data.getValifytype());
							if (!isEditor.equals("3")) {
								// Checking personal fires its listener, which sets recommend to 1
								// and unchecks editor; both boxes are then disabled so the choice
								// cannot change.
								cb_online_recommend_personal.setChecked(true);
								cb_online_recommend_personal.setEnabled(false);
								cb_online_recommend_editor.setEnabled(false);
								// The ban overlay is made visible over the disabled editor option
								// and, when tapped, opens a dialog explaining that only verified
								// editors may recommend as editors.
								v_online_recommend_editor_ban
										.setVisibility(View.VISIBLE);
								v_online_recommend_editor_ban
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {

												final AlertDialog alertDialog = new AlertDialog.Builder(
														OnlineRecommendActivity.this)
														.create();
												// The dialog is shown before its window content is
												// replaced, so AlertDialog has already installed its
												// own layout and the custom layout set below takes
												// its place.
												alertDialog.show();

												alertDialog
														.setOnDismissListener(new OnDismissListener() {

															@Override
															public void onDismiss(
																	DialogInterface dialog) {

															}
														});

												Window window = alertDialog
														.getWindow();
												WindowManager.LayoutParams lp = window
														.getAttributes();
												lp.x = 10;
												lp.y = 350;
												window.setAttributes(lp);
												window.setContentView(R.layout.dialog_iknow);

												TextView tv2 = (TextView) window
														.findViewById(R.id.tv_iknow_desc);
												tv2.setText("您不是实名认证编辑，不能以编辑身份荐稿，请选择个人荐稿。");

												TextView tv3 = (TextView) window
														.findViewById(R.id.tv_iknow_confirm);
												tv3.setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(
															View v) {
														alertDialog.dismiss();

													}
												});
											}
										});

							}
						}

						if (data.getIsvarify() == 1) {
							isCheckIndentity = true;
						} else {

							// Unverified users get a dialog offering to cancel or go to
							// CheckIdActivity; confirm still refuses submission until a later
							// profile load reports verification.
							final AlertDialog alertDialog = new AlertDialog.Builder(
									OnlineRecommendActivity.this).create();
							alertDialog.show();

							alertDialog
									.setOnDismissListener(new OnDismissListener() {

										@Override
										public void onDismiss(
												DialogInterface dialog) {

										}
									});

							Window window = alertDialog.getWindow();
							WindowManager.LayoutParams lp = window
									.getAttributes();
							lp.x = 10;
							lp.y = 350;
							window.setAttributes(lp);
							window.setContentView(R.layout.check_indentity_item);

							TextView tv1 = (TextView) window
									.findViewById(R.id.tv_checkindentity_cancel);

							TextView tv2 = (TextView) window
									.findViewById(R.id.tv_checkindentity_go);

							tv1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									alertDialog.dismiss();

								}
							});

							tv2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent ini = new Intent(
											OnlineRecommendActivity.this,
											CheckIdActivity.class);
									// CHECKID = 1 is passed the same way as from the
									// check-identity text link in onClick.
									ini.putExtra("CHECKID", 1);
									startActivity(ini);
									alertDialog.dismiss();
								}
							});

						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}

	/**
	 * Keeps each checkbox pair mutually exclusive: checking one unchecks its partner and
	 * unchecking one checks its partner. A listener fires only on a real state change, so the
	 * cascaded setChecked calls stop after one round.
	 */
	private void initLogic() {

		cb_online_recommend_online
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Every transition of the online box to checked opens the photo picker,
						// including the one caused by unchecking the email box.
						if (isChecked) {

							Log.e("TAG", "正在探索图片不应该调用onactivityresult");
							upload = 1;
							cb_online_recommend_email.setChecked(false);
							startActivityForResult(new Intent(
									OnlineRecommendActivity.this,
									PhotoSelectorActivity.class), request);
						} else {
							// Unchecking online checks email, whose listener clears hasPhoto and
							// hides the photo grid.
							upload = 2;
							cb_online_recommend_email.setChecked(true);
						}
					}
				});

		cb_online_recommend_email
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							hasPhoto = false;
							upload = 2;
							cb_online_recommend_online.setChecked(false);
							gv_online_recommend_online.setVisibility(View.GONE);
						} else {
							// Unchecking email re-checks online, whose listener then launches
							// PhotoSelectorActivity again.
							upload = 1;
							gv_online_recommend_online
									.setVisibility(View.VISIBLE);
							cb_online_recommend_online.setChecked(true);
						}
					}
				});

		cb_online_recommend_personal
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							recommend = 1;
							cb_online_recommend_editor.setChecked(false);
						} else {
							recommend = 2;
							cb_online_recommend_editor.setChecked(true);
						}
					}
				});

		cb_online_recommend_editor
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							recommend = 2;
							cb_online_recommend_personal.setChecked(false);
						} else {
							recommend = 1;
							cb_online_recommend_personal.setChecked(true);
						}
					}
				});

		cb_online_recommend_isfirst
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isfirst = 1;
						} else {
							isfirst = 0;
						}

					}
				});

	}

	/**
	 * The month options are fixed strings; msAdapter is created here but attached to a grid only
	 * when the month dialog is opened.
	 */
	private void initData() {

		publishContent = new ArrayList<String>();
		publishContent.add("2015年12月");
		publishContent.add("2016年1月");
		publishContent.add("2016年2月");
		publishContent.add("2016年3月");
		publishContent.add("2016年4月");
		publishContent.add("2016年5月");
		msAdapter = new MySubjectAdapter();
		// Asynchronous; until it succeeds subjectList is empty, so getsubjectSelect returns false
		// and every submission attempt is refused.
		getSubjectInfo();

	}

	/**
	 * Loads the subject tree from SUBJECTURL, replaces subjectList and subjectMap with fresh
	 * copies and only then creates and attaches the list adapter, so the list stays empty if the
	 * request fails.
	 */
	private void getSubjectInfo() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, SUBJECTURL,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("TAG", "responseInfo.result : "
								+ responseInfo.result);
						Gson g = new Gson();
						IndexOnlineRecommendSubjectBean jsonInfo = g.fromJson(
								responseInfo.result,
								IndexOnlineRecommendSubjectBean.class);
						List<IndexOnlineRecommendSubjectData> data = jsonInfo
								.getData();

						subjectList = new ArrayList<IndexOnlineRecommendSubjectData>();
						subjectList.addAll(data);

						subjectMap = new HashMap<String, Boolean>();
						for (int i = 0; i < subjectList.size(); i++) {
							// Every subject starts unticked; getItem1() is the key later joined
							// into the treecode parameter.
							subjectMap.put(subjectList.get(i).getItem1(), false);
						}

						mlAdapter = new MyListAdapter();
						lv_online_recommend_subject.setAdapter(mlAdapter);

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});

	}

	private void initEvent() {
		iv_online_recommend_back.setOnClickListener(this);
		tv_online_recommend_checkidentity.setOnClickListener(this);
		tv_online_recommend_rule.setOnClickListener(this);
		tv_online_recommend_confirm.setOnClickListener(this);
		tv_online_recommend_publish.setOnClickListener(this);

	}

	private void initLayout() {

		v_online_recommend_editor_ban = (View) findViewById(R.id.v_online_recommend_editor_ban);
		pb_online_recommend_upload = (ProgressBar) findViewById(R.id.pb_online_recommend_upload);
		iv_online_recommend_back = (ImageView) findViewById(R.id.iv_online_recommend_back);
		tv_online_recommend_checkidentity = (TextView) findViewById(R.id.tv_online_recommend_checkidentity);
		cb_online_recommend_personal = (CheckBox) findViewById(R.id.cb_online_recommend_personal);
		cb_online_recommend_editor = (CheckBox) findViewById(R.id.cb_online_recommend_editor);
		et_online_recommend_title = (EditText) findViewById(R.id.et_online_recommend_title);
		et_online_recommend_author = (EditText) findViewById(R.id.et_online_recommend_author);
		et_online_recommend_original = (EditText) findViewById(R.id.et_online_recommend_original);
		et_online_recommend_edition = (EditText) findViewById(R.id.et_online_recommend_edition);
		et_online_recommend_point = (EditText) findViewById(R.id.et_online_recommend_point);
		et_online_recommend_address = (EditText) findViewById(R.id.et_online_recommend_address);
		et_online_recommend_reason = (EditText) findViewById(R.id.et_online_recommend_reason);
		tv_online_recommend_rule = (TextView) findViewById(R.id.tv_online_recommend_rule);
		tv_online_recommend_confirm = (TextView) findViewById(R.id.tv_online_recommend_confirm);
		cb_online_recommend_isfirst = (CheckBox) findViewById(R.id.cb_online_recommend_isfirst);
		cb_online_recommend_obey = (CheckBox) findViewById(R.id.cb_online_recommend_obey);
		cb_online_recommend_email = (CheckBox) findViewById(R.id.cb_online_recommend_email);
		cb_online_recommend_online = (CheckBox) findViewById(R.id.cb_online_recommend_online);
		tv_online_recommend_publish = (TextView) findViewById(R.id.tv_online_recommend_publish);
		gv_online_recommend_online = (MyGridView) findViewById(R.id.gv_online_recommend_online);
		lv_online_recommend_subject = (MyListView) findViewById(R.id.lv_online_recommend_subject);

	}

	/**
	 * Dispatches the clicks registered in initEvent: back, identity check, rules page, month
	 * picker and confirm.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_online_recommend_back:
			finish();
			break;

		case R.id.tv_online_recommend_checkidentity:
			// 进行实名认证
			Intent ini = new Intent(OnlineRecommendActivity.this,
					CheckIdActivity.class);
			ini.putExtra("CHECKID", 1);
			startActivity(ini);
			break;

		case R.id.tv_online_recommend_rule:
			Intent in = new Intent(OnlineRecommendActivity.this,
					WebActivity.class);

			// Re-reads MID from SpUtils into a local that shadows the field, so the rules link
			// uses the currently stored value.
			int mid = SpUtils.getInstance(OnlineRecommendActivity.this)
					.getValue("MID", -1);

			String logId = SpUtils.getInstance(OnlineRecommendActivity.this)
					.getValue("LOGID", "");

			String enCodeUrl = null;
			try {
				enCodeUrl = URLEncoder.encode("/help/reviewauth.html", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The web page is opened through a login redirect that carries the member id, the
			// stored LOGID and the URL-encoded return path to the help page.
			String path = OnescholarApi.WEBOFFICIAL
					+ "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId
					+ "&rtnurl=" + enCodeUrl;

			in.putExtra("URL", path);
			startActivity(in);

			break;

		case R.id.tv_online_recommend_publish:

			final AlertDialog alertDialog = new AlertDialog.Builder(
					OnlineRecommendActivity.this).create();
			alertDialog.show();

			alertDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					Log.e("TAG", "消失了");
				}
			});

			Window window = alertDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 10;
			lp.y = 350;
			window.setAttributes(lp);
			// Reuses the item_index_book_subject layout and its gv_index_book_subject grid to show
			// the month options.
			window.setContentView(R.layout.item_index_book_subject);

			gv_online_recommend_publish = (GridView) window
					.findViewById(R.id.gv_index_book_subject);
			gv_online_recommend_publish.setVerticalSpacing(10);
			gv_online_recommend_publish.setHorizontalSpacing(10);
			gv_online_recommend_publish.setAdapter(msAdapter);

			gv_online_recommend_publish
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							Log.e("TAG", "成功监听");
							// Choosing a new month stores its index, invalidates the adapter so
							// getView recolours every cell, and copies the month text into the
							// label that getFeedCheck and upLoadTheInfo read; tapping the current
							// month only closes the dialog.
							if (publishSign != position) {
								publishSign = position;
								msAdapter.notifyDataSetInvalidated();
								tv_online_recommend_publish
										.setText(publishContent
												.get(publishSign));
							}

							alertDialog.dismiss();

						}
					});

			break;

		case R.id.tv_online_recommend_confirm:
			// 点击确认按钮提交推荐内容
			// 判断是否要进行实名认证
			if (!isCheckIndentity) {
				Toast.makeText(OnlineRecommendActivity.this, "请先完成实名认证，再来荐稿",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// 判断是否勾选
			if (!cb_online_recommend_obey.isChecked()) {
				Toast.makeText(OnlineRecommendActivity.this, "请勾选同意壹学者荐稿协议",
						Toast.LENGTH_SHORT).show();
				break;
			}

			Log.e("TAG", "判断提交形式");

			// With photos picked, the photos are uploaded first and the form is posted from
			// isReadyToUpLoad; otherwise the form is posted at once.
			if (hasPhoto) {
				Log.e("TAG", "有图直接提交");
				upLoadPhoto();

			} else {
				Log.e("TAG", "无图直接提交");
				upLoadTheInfo();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Collects and URL-encodes every form value, validates the form and posts it to ReviewArticle.
	 * Called directly from confirm or from isReadyToUpLoad after all photos succeed, so the
	 * validation runs again in the photo path.
	 */
	private void upLoadTheInfo() {
		String title = null;
		String author = null;
		String original = null;
		String edition = null;
		String point = null;
		String address = null;
		String reason = null;
		String time = null;
		String treecode = null;

		try {
			// Values are percent-encoded here and then sent as body parameters, so the server
			// receives the encoded text, e.g. a space arrives as "+".
			treecode = URLEncoder.encode(getTreecode(), "UTF-8");
			title = URLEncoder.encode(et_online_recommend_title.getText()
					.toString().trim(), "UTF-8");
			author = URLEncoder.encode(et_online_recommend_author.getText()
					.toString().trim(), "UTF-8");
			original = URLEncoder.encode(et_online_recommend_original.getText()
					.toString().trim(), "UTF-8");
			edition = URLEncoder.encode(et_online_recommend_edition.getText()
					.toString().trim(), "UTF-8");
			point = URLEncoder.encode(et_online_recommend_point.getText()
					.toString().trim(), "UTF-8");
			address = URLEncoder.encode(et_online_recommend_address.getText()
					.toString().trim(), "UTF-8");
			reason = URLEncoder.encode(et_online_recommend_reason.getText()
					.toString().trim(), "UTF-8");
			time = URLEncoder.encode(tv_online_recommend_publish.getText()
					.toString().trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 判断是否以及勾选学科领域
		boolean isSelect = getsubjectSelect();

		// 判断是否填写了推荐的内容
		boolean isFeed = getFeedCheck();

		// The signature is the MD5 of mid and key concatenated as strings, e.g. mid 42 and key "k"
		// hash "42k"; the same signature is used by the photo upload URL.
		String sign = MD5Util.getMD5Str(mid + key);
		final String path = OnescholarApi.APIOFFICIAL
				+ "/user/ReviewArticle?mid=" + mid + "&sign=" + sign;

		// Requires a chosen recommend mode and upload mode, at least one ticked subject and all
		// required fields; in online mode (upload == 1) at least one photo must also have been
		// picked.
		if (recommend != 0 && upload != 0 && isSelect && isFeed
				&& (hasPhoto || upload != 1)) {

			pb_online_recommend_upload.setVisibility(View.VISIBLE);
			// Confirm stays disabled while the request runs and after a success; only an error
			// response, a parse exception or a network failure re-enables it.
			tv_online_recommend_confirm.setEnabled(false);
		
			RequestParams params = new RequestParams();
			params.addBodyParameter("title", title);
			params.addBodyParameter("author", author);
			params.addBodyParameter("isSelfAuthor", "" + isfirst);
			// 否: 0 / 是：1
			params.addBodyParameter("orgPdc", original);
			params.addBodyParameter("orgPdcPeriod", edition);
			params.addBodyParameter("orgPdcDate", time);
			params.addBodyParameter("keyword", point);
			params.addBodyParameter("treecode", treecode);
			params.addBodyParameter("contactPhone", address);
			params.addBodyParameter("recRemark", reason);
			// In the photo path this holds the values gathered by the upload callbacks; in a
			// direct post it keeps whatever it last held, "" if no upload has run.
			params.addBodyParameter("textImage", textImage);
			// 图片URL，使用 , 分隔
			params.addBodyParameter("belongPdc", "");
			params.addBodyParameter("rectype", "" + recommend);
			// 1：个人投稿 2：编辑投稿
			params.addBodyParameter("textposttype", "" + upload);
			// 1 在线投稿 2 邮箱投稿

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
						public void onSuccess(ResponseInfo<String> responseInfo) {
							pb_online_recommend_upload
									.setVisibility(View.GONE);

							Log.e("TAG", "荐稿提交的结果为" + responseInfo.result);
							try {
								Gson g = new Gson();
								IndexOnlineRecommendBean jsonInfo = g
										.fromJson(responseInfo.result,
												IndexOnlineRecommendBean.class);

								// A non-zero error field is treated as rejected input; a body Gson
								// cannot parse falls into the catch below and is reported as a
								// connection failure.
								if (jsonInfo.getError() != 0) {

									tv_online_recommend_confirm
											.setEnabled(true);
									Toast.makeText(
											OnlineRecommendActivity.this,
											"资料有误请重新提交",
											Toast.LENGTH_SHORT).show();
								} else {

									final AlertDialog alertDialog = new AlertDialog.Builder(
											OnlineRecommendActivity.this)
											.create();
									alertDialog.show();

									alertDialog
											.setOnDismissListener(new OnDismissListener() {

												@Override
												public void onDismiss(
														DialogInterface dialog) {
													// Dismissing the success dialog by any means closes
													// the activity.
													finish();

												}
											});

									Window window = alertDialog.getWindow();
									WindowManager.LayoutParams lp = window
											.getAttributes();
									lp.x = 10;
									lp.y = 350;
									window.setAttributes(lp);
									window.setContentView(R.layout.dialog_iknow);

									TextView tv2 = (TextView) window
											.findViewById(R.id.tv_iknow_desc);
									tv2.setText("提交成功，感谢您的荐稿。");

									TextView tv3 = (TextView) window
											.findViewById(R.id.tv_iknow_confirm);
									tv3.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											alertDialog.dismiss();

										}
									});

								}
							} catch (Exception e) {
								e.printStackTrace();
								tv_online_recommend_confirm.setEnabled(true);

								Toast.makeText(
										OnlineRecommendActivity.this,
										"链接失败请检查网络",
										Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							pb_online_recommend_upload
									.setVisibility(View.GONE);
							Log.e("TAG", "失败了");
							tv_online_recommend_confirm.setEnabled(true);
							Toast.makeText(OnlineRecommendActivity.this,
									"链接失败请检查网络", Toast.LENGTH_SHORT)
									.show();
						}
					});

		} else {

			Toast.makeText(OnlineRecommendActivity.this, "请填写完整信息之后再提交",
					Toast.LENGTH_SHORT).show();
		}

	}

	// 获取勾选的treecode 最后的字符串
	private String getTreecode() {

		boolean isFirst = true;
		String result = "";
		for (int i = 0; i < subjectList.size(); i++) {
			if (subjectMap.get(subjectList.get(i).getItem1())) {
				if (isFirst) {
					result += subjectList.get(i).getItem1();
					isFirst = false;
				} else {
					result += ("," + subjectList.get(i).getItem1());
				}

			}
		}

		Log.e("TAG", "返回的treecode结果为" + result);

		return result;
	}

	/**
	 * Validates the form the same way as upLoadTheInfo, then sends one POST per photo to
	 * PictureCommonUpload; the requests run concurrently and each success records its returned
	 * value and marks progress, and the last needed success triggers the form post.
	 */
	protected void upLoadPhoto() {

		boolean isSelect = getsubjectSelect();

		// 判断是否填写了推荐的内容
		boolean isFeed = getFeedCheck();

		if (recommend != 0 && upload != 0 && isSelect && isFeed
				&& (hasPhoto || upload != 1)) {

			tv_online_recommend_confirm.setEnabled(false);
			Toast.makeText(OnlineRecommendActivity.this, "正在上传图片与资料请稍后",
					Toast.LENGTH_SHORT).show();
			photoMap = new HashMap<String, Boolean>();

			for (int i = 0; i < photoList.size(); i++) {
				photoMap.put(photoList.get(i), false);
			}

			pb_online_recommend_upload.setVisibility(View.VISIBLE);

			final String path = OnescholarApi.APIOFFICIAL
					+ "/user/PictureCommonUpload?mid=" + mid + "&sign="
					+ MD5Util.getMD5Str(mid + key);

			// pt and textImage are reset so each confirm starts a fresh batch: the success
			// callbacks each mark photoList.get(pt) and then increment it, starting from the first
			// path.
			pt = 0;
			textImage = "";
			Log.e("TAG", "1pt等于多少啊 ？" + pt);

			// 逐条上传图片
			synchronized (this) {

				// The loop only queues the asynchronous sends; none of the callbacks runs while it
				// is still iterating.
				for (int i = pt; i < photos.size(); i++) {

					Log.e("TAG", "2pt等于多少啊 ？" + pt);
					RequestParams params = new RequestParams();
					// photos and photoList come from the same picker result in the same order, so
					// index i here matches entry i of photoList.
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
								public void onLoading(long total,
										long current, boolean isUploading) {

								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									Log.e("TAG",
											"上传图片的结果为"
													+ responseInfo.result);

									try {
										Gson g = new Gson();
										IndexOnlineRecommendPhotoBean jsonInfo = g
												.fromJson(
														responseInfo.result,
														IndexOnlineRecommendPhotoBean.class);
										// Each success prepends a comma, so after two uploads
										// returning "a" and "b" textImage reads ",a,b".
										textImage += ","
												+ jsonInfo.getData();
										Log.e("TAG",
												"3pt等于多少啊 ？" + pt);
										photoMap.remove(photoList.get(pt));
										photoMap.put(photoList.get(pt), true);

										// Checked after every success; the form is posted only
										// when no photoMap entry is still false.
										isReadyToUpLoad();

									} catch (Exception e) {	
										// A response that cannot be parsed stops the visible
										// upload and re-enables confirm, but the other requests
										// already queued keep running.
										pb_online_recommend_upload
												.setVisibility(View.GONE);
										tv_online_recommend_confirm.setEnabled(true);
										Toast.makeText(
												OnlineRecommendActivity.this,
												"链接错误请检查网络", Toast.LENGTH_SHORT)
												.show();

									}
									pt++;

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// A failed photo leaves its photoMap entry false, so
									// isReadyToUpLoad never posts the form for this batch.
									pb_online_recommend_upload
											.setVisibility(View.GONE);
									tv_online_recommend_confirm.setEnabled(true);
									Toast.makeText(
											OnlineRecommendActivity.this,
											"链接失败请检查网络",
											Toast.LENGTH_SHORT).show();
								}
							});

				}
			}

		} else {

			Toast.makeText(OnlineRecommendActivity.this, "请完善所有资料后再提交",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the form once every path in photoList is marked true in photoMap; for an empty
	 * photoList the loop finds nothing false and posts at once.
	 */
	private void isReadyToUpLoad() {

		boolean upLoad = true;
		for (int i = 0; i < photoList.size(); i++) {
			if (!photoMap.get(photoList.get(i))) {
				upLoad = false;
				break;
			}
		}
		Log.e("TAG", "可否提交？" + upLoad);
		if (upLoad) {
			pb_online_recommend_upload.setVisibility(View.GONE);

			upLoadTheInfo();
		}
	}

	/**
	 * Returns false if any required field is blank after trimming or the month label is empty or
	 * still shows the placeholder "请选择"; the reason field is optional.
	 */
	private boolean getFeedCheck() {

		boolean flag = true;

		String title = et_online_recommend_title.getText().toString().trim();
		String author = et_online_recommend_author.getText().toString().trim();
		String original = et_online_recommend_original.getText().toString()
				.trim();
		String edition = et_online_recommend_edition.getText().toString()
				.trim();
		String point = et_online_recommend_point.getText().toString().trim();
		String address = et_online_recommend_address.getText().toString()
				.trim();
		String time = tv_online_recommend_publish.getText().toString().trim();

		if ("".equals(title) || "".equals(author) || "".equals(original)
				|| "".equals(edition) || "".equals(point) || "".equals(address)
				|| "请选择".equals(time) || "".equals(time)) {
			flag = false;
		}

		return flag;
	}

	/**
	 * Returns true as soon as one subject in subjectList is ticked in subjectMap; false for an
	 * empty list.
	 */
	private boolean getsubjectSelect() {

		boolean flag = false;
		for (int i = 0; i < subjectList.size(); i++) {
			if (subjectMap.get(subjectList.get(i).getItem1())) {

				flag = true;
				break;
			}

		}

		return flag;
	}

	@SuppressLint("ShowToast")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("TAG", "requestCode :" + requestCode + "   ==resultCode:"
				+ resultCode);
		// Only a picker result with request code 1001 and result code 1002 is accepted; any other
		// result clears hasPhoto and leaves the online box checked, so online-mode validation then
		// fails.
		if (requestCode == 1001 && resultCode == 1002) {
			if (data != null && data.getExtras() != null) {
				@SuppressWarnings("unchecked")
				ArrayList<PhotoModel> selected = (ArrayList<PhotoModel>) data
						.getExtras().getSerializable("photos");
				Log.e("TAG", "选取了 " + selected.size() + "张照片");
				Log.e("TAG", "图片地址为 :" + selected.get(0).getOriginalPath());
				photos = new ArrayList<PhotoModel>();
				photos.addAll(selected);

				// 最多保留9张，防止选择过多
				if (photos.size() > 9) {
					adapterPhotoSize();
				}

				photoList = new ArrayList<String>();
				for (int i = 0; i < photos.size(); i++) {
					photoList.add(photos.get(i).getOriginalPath());
				}

				// lenth records the count after the cut to nine.
				lenth = photos.size();

				if (photos.size() >= 1) {
					hasPhoto = true;
				} else {
					Toast.makeText(OnlineRecommendActivity.this,
							"如果选择在线提交，请至少选择一张图片", Toast.LENGTH_SHORT)
							.show();
					hasPhoto = false;
				}

				// A new grid adapter is created for every accepted pick and the grid is shown,
				// since checking online shows it only through the email listener.
				mGdapter = new MyGridAdapter();
				gv_online_recommend_online.setAdapter(mGdapter);
				gv_online_recommend_online.setVisibility(View.VISIBLE);

			} else {
				Toast.makeText(this, "用户取消了操作", Toast.LENGTH_SHORT).show();

			}
		} else {
			Toast.makeText(OnlineRecommendActivity.this, "如果选择在线提交，请至少选择一张图片",
					Toast.LENGTH_SHORT).show();
			hasPhoto = false;
		}
	}

	/**
	 * Keeps the first nine photos in their original order and warns the user; only called when
	 * photos holds more than nine items.
	 */
	private void adapterPhotoSize() {

		ArrayList<PhotoModel> local = new ArrayList<PhotoModel>();
		for (int i = 0; i < 9; i++) {
			local.add(photos.get(i));
		}
		photos = new ArrayList<PhotoModel>();
		photos.addAll(local);
		Toast.makeText(OnlineRecommendActivity.this, "最多只能上传9张图片",
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Shows a thumbnail for each entry of photos, loading the image from its local path with
	 * BitmapUtils.
	 */
	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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

			// A recycled row reuses the holder stored in its tag; only a new row inflates the
			// layout and looks up the image view.
			mGridHolder mGHolder = new mGridHolder();
			if (convertView == null) {
				convertView = View.inflate(
						OnlineRecommendActivity.this,
						R.layout.item_image_only, null);
				mGHolder.iv = (ImageView) convertView
						.findViewById(R.id.iv_only);
				convertView.setTag(mGHolder);
			} else {
				mGHolder = (mGridHolder) convertView.getTag();
			}

			BitmapUtils bitmapUtils = new BitmapUtils(
					OnlineRecommendActivity.this);
			bitmapUtils.display(mGHolder.iv,
					photos.get(position).getOriginalPath());

			return convertView;
		}

	}

	static class mGridHolder {

		ImageView iv;

	}

	/**
	 * Lists the loaded subjects by their getItem2() text with a checkbox that writes into
	 * subjectMap.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return subjectList.size();
		}

		@Override
		public Object getItem(int position) {
			return subjectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			mListHolder mlHolder = new mListHolder();
			if (convertView == null) {
				convertView = View.inflate(
						OnlineRecommendActivity.this,
						R.layout.item_indexchild_onlinerecommend_subject, null);
				mlHolder.cbFocus = (CheckBox) convertView
						.findViewById(R.id.cb_onlinerecommend_subject);
				mlHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_onlinerecommend_subject);

				convertView.setTag(mlHolder);
			} else {
				mlHolder = (mListHolder) convertView.getTag();
			}

			// The listener is replaced on every bind so a recycled row writes to the position it
			// currently shows; the final position captured here is that row's index in
			// subjectList.
			mlHolder.cbFocus
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {

							// Removing before putting leaves the map with one entry per key, so
							// its size stays equal to the number of distinct subject codes.
							subjectMap.remove(subjectList.get(position)
									.getItem1());
							subjectMap.put(subjectList.get(position).getItem1(),
									isChecked);
							Log.e("TAG", "当前map长度为" + subjectMap.size());

						}
					});

			mlHolder.tvName.setText(subjectList.get(position).getItem2());

			return convertView;
		}

	}

	static class mListHolder {

		CheckBox cbFocus;
		TextView tvName;

	}

	/**
	 * Grid adapter for the month dialog; the cell at publishSign is highlighted with a tick image
	 * and coloured text, every other cell is black with the image hidden.
	 */
	class MySubjectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return publishContent.size();
		}

		@Override
		public Object getItem(int position) {
			return publishContent.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			mSubjectViewHolder msHolder = new mSubjectViewHolder();

			if (convertView == null) {

				convertView = View
						.inflate(OnlineRecommendActivity.this,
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
			final String result = publishContent.get(position);
			msHolder.tvContent.setText(result);
			Log.e("TAG", "正在设置颜色");
			// Both branches set the colour and visibility, so a recycled cell never keeps the
			// highlight of the position it showed before.
			if (position == publishSign) {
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

	static class mSubjectViewHolder {
		TextView tvContent;
		ImageView ivContent;
		LinearLayout llContent;
	}
}

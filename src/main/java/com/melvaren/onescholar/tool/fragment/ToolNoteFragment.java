/*
 * Screen for writing a reading note: the user enters a title, theme and content, picks a notebook
 * through ToolChildActivity, optionally picks photos through PhotoSelectorActivity, then submits.
 * Membership is read from SpUtils when the view is built, and a non-member gets a dialog linking
 * to the payment page in WebActivity. Submitting checks the fields first. With photos, each one is
 * posted to the picture endpoint, and once isReadyToUpLoad sees every path in photoMap marked
 * true, uploadInfo posts the text together with the comma-joined results in textImage. The confirm
 * and next buttons stay disabled while this runs and are re-enabled on each failure path.
 */
package com.melvaren.onescholar.tool.fragment;

import android.annotation.SuppressLint;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.ToolChildActivity;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.index.bean.IndexOnlineRecommendPhotoBean;
import com.melvaren.onescholar.photoselector.model.PhotoModel;
import com.melvaren.onescholar.photoselector.ui.PhotoSelectorActivity;
import com.melvaren.onescholar.tool.bean.ToolNoteListBean;
import com.melvaren.onescholar.tool.bean.ToolNoteUploadBean;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.utils.TimeUtils;
import com.melvaren.onescholar.view.MyGridView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every toast here passes the literal 0 as its duration, which is the value of Toast.LENGTH_SHORT.
 */
@SuppressLint("ShowToast")
public class ToolNoteFragment extends Fragment implements View.OnClickListener {
	
	//TAG
	private static final String TOOLPOSITION = "TOOLPOSITION";
	private static final String TESTPOSITION = "TESTPOSITION";
	
	//控件
	private ImageView iv_tool_note_addphoto, iv_tool_note_back, iv_tool_note_next;
	private MyGridView mgv_tool_note_photo;
	private TextView tv_tool_note_confirm, tv_tool_note_notename, tv_tool_note_rest;
	private EditText et_tool_note_name, et_tool_note_theme, et_tool_note_content;
	private LinearLayout ll_tool_note_loading;
	
	//个人信息
	private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
	/**
	 * Read once when the fragment object is built, with defaults -1 and "". uploadInfo sends this
	 * mid, and the photo upload signs its URL with the MD5 of mid followed by key.
	 */
	private String key = SpUtils.getInstance(getActivity()).getValue("KEY", "");

	//图片网络路径
	private final String IMAGEURL = OnescholarApi.APIOFFICIAL + "/user/PictureCommonUpload?mid="+mid+"&sign="+ MD5Util.getMD5Str(mid+key);
	/**
	 * Endpoint that uploadInfo posts the note fields to.
	 */
	private final String UPLOADURL = OnescholarApi.APIOFFICIAL + "/readmark/create?alt=json";
	
	//获取的图片路径集合
	private ArrayList<PhotoModel> photoselect = new ArrayList<PhotoModel>();
	/**
	 * Original file paths in the same order as photoselect, so index i in both lists names the
	 * same picture.
	 */
	private List<String> photoList = new ArrayList<String>();
	/**
	 * Maps each path to whether its upload has succeeded. Two identical paths would share one key.
	 */
	private Map<String, Boolean> photoMap = new HashMap<String, Boolean>();
	
	// 初始化数据
	private Context context;
	private View view;

	// 【图片进度】
	private int pt = 0;// 标识上传到哪张了。
	/**
	 * Grows by "," plus the server's data for each uploaded photo, so it starts with a comma: two
	 * uploads returning a and b give ",a,b".
	 */
	private String textImage = "";// 上传后产生的字符串
	
	// 笔记本
	private int noteId = -1;
	
	/**
	 * CHANGENOTE and NOTE are request codes for the notebook picker and the photo selector.
	 * NOTELIST is sent to ToolChildActivity as its TOOLCHILD extra. A result counts only when it
	 * comes back with result code 1002.
	 */
	private static final int CHANGENOTE = 0x63;
	private static final int NOTEDETIAL = 0x3D;
	private static final int NOTELIST = 0x32;
	private static final int CHECK = 0x28;
	private static final int NOTE = 0x2d;
	
	/**
	 * Read by checkIsComplete, which re-enables the buttons only when both are true.
	 */
	private boolean photo = false;
	private boolean info = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here and used by every toast, dialog, preference read and intent in the fragment.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initLayout must run before initEventThing, because listeners are attached to the views
		// it finds. initData runs last, so the membership dialog opens over a fully built screen.
		view = View.inflate(context, R.layout.childview_index_tool_note, null);
		initLayout();
		initEventThing();
		initData();
		return view;
	}

	// 非会员时弹出开通会员的对话框
	private void initData() {
		int rank = SpUtils.getInstance(context).getValue("RANK", -1);
		int experience = SpUtils.getInstance(context).getValue("VIPEXPERIENCE", -1);
		boolean vipIntime = checkVipIntime();
		Log.e("TAG", "体验会员级别 +"+experience+"会员级别:"+rank+"是否在会员时间内"+vipIntime);
		// The dialog appears unless the user is a trial member (experience 1) or a full member
		// (rank 2) whose end time passes checkVipIntime. For example, rank 2 with an end time
		// three days ago still gets the dialog.
		if (!(experience == 1 && vipIntime) && !(rank == 2 && vipIntime)) {
			final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.show();
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
			Window window = alertDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 10;
			// Offsets the dialog window from its default position by 10 horizontally and 350
			// vertically.
			lp.y = 350;
			window.setAttributes(lp);
			window.setContentView(R.layout.dialog_bevip);
			TextView tvCancel = (TextView) window.findViewById(R.id.tv_bevip_cancel);
			TextView tvGo = (TextView) window.findViewById(R.id.tv_bevip_go);
			tvCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					alertDialog.dismiss();
				}
			});
			tvGo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, WebActivity.class);
					int mid = SpUtils.getInstance(context).getValue("MID", -1);
					String logId = SpUtils.getInstance(context).getValue("LOGID", "");
					String org = null;
					try {
						// The return path is encoded so its slash and question mark travel as one
						// query value. If encoding throws, org stays null and is appended as the
						// text "null".
						org = URLEncoder.encode("/WeiXinPay/vip?r=1", "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The login page receives the stored MID and LOGID and is told where to return
					// after logging in.
					intent.putExtra("URL", OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + org);
					context.startActivity(intent);
					alertDialog.dismiss();
				}
			});
		}
	}

	// 初始化事件
	private void initEventThing() {
		iv_tool_note_addphoto.setOnClickListener(this);
		iv_tool_note_back.setOnClickListener(this);
		iv_tool_note_next.setOnClickListener(this);
		tv_tool_note_confirm.setOnClickListener(this);
		tv_tool_note_notename.setOnClickListener(this);
		// The loading overlay gets this listener too. Its id matches no case in onClick, so taps
		// on it do nothing.
		ll_tool_note_loading.setOnClickListener(this);
		et_tool_note_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = s.length();
				// Remaining count is 1000 minus the current length: 30 characters show 970. The
				// value is not clamped at zero.
				tv_tool_note_rest.setText("您还可以输入"+(1000-length)+"个字");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 初始化布局
	private void initLayout() {
		mgv_tool_note_photo = (MyGridView) view.findViewById(R.id.mgv_tool_note_photo);
		iv_tool_note_addphoto = (ImageView) view.findViewById(R.id.iv_tool_note_addphoto);
		iv_tool_note_back = (ImageView) view.findViewById(R.id.iv_tool_note_back);
		iv_tool_note_next = (ImageView) view.findViewById(R.id.iv_tool_note_next);
		tv_tool_note_confirm = (TextView) view.findViewById(R.id.tv_tool_note_confirm);
		et_tool_note_name = (EditText) view.findViewById(R.id.et_tool_note_name);
		et_tool_note_theme = (EditText) view.findViewById(R.id.et_tool_note_theme);
		et_tool_note_content = (EditText) view.findViewById(R.id.et_tool_note_content);
		tv_tool_note_notename = (TextView) view.findViewById(R.id.tv_tool_note_notename);
		tv_tool_note_rest = (TextView) view.findViewById(R.id.tv_tool_note_rest);
		ll_tool_note_loading = (LinearLayout) view.findViewById(R.id.ll_tool_note_loading);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tool_note_back:
			getActivity().finish();
			break;
		case R.id.iv_tool_note_next:
		case R.id.tv_tool_note_confirm:
			// Both submit controls are disabled before checking, so a second tap cannot start a
			// parallel upload. Every rejection or failure path below turns them back on.
			iv_tool_note_next.setEnabled(false);
			tv_tool_note_confirm.setEnabled(false);
			upLoadCheck();
			break;
		case R.id.tv_tool_note_notename:
			int rank = SpUtils.getInstance(context).getValue("RANK", -1);
			int experience = SpUtils.getInstance(context).getValue("VIPEXPERIENCE", -1);
			boolean vipIntime = checkVipIntime();
			Log.e("TAG", "体验会员级别 +"+experience+"会员级别:"+rank+"是否在会员时间内"+vipIntime);
			// Same membership test as initData. A non-member gets a toast, and the notebook label
			// is disabled, so later taps on it do nothing until the view is rebuilt.
			if ((experience == 1 && vipIntime) || (rank == 2 && vipIntime)) {
				Intent in = new Intent(context,ToolChildActivity.class);
				in.putExtra("TOOLCHILD", NOTELIST);
				// The chosen notebook comes back through onActivityResult under CHANGENOTE.
				startActivityForResult(in, CHANGENOTE);
			} else {
				Toast.makeText(context, "成为会员后才可以建立笔记本!", 0).show();
				tv_tool_note_notename.setEnabled(false);
			}
			break;
		case R.id.iv_tool_note_addphoto:
			startActivityForResult(new Intent(context,PhotoSelectorActivity.class), NOTE);
			break;
		}
	}

	/**
	 * 检查是否可以提交
	 */
	private void upLoadCheck() {
		String name = et_tool_note_name.getText().toString().trim();
		String content = et_tool_note_content.getText().toString().trim();
		String notename = tv_tool_note_notename.getText().toString().trim();
		// Rejects an empty title or content, or a notebook label still showing its placeholder.
		// The theme field may be empty.
		if (name == null || content == null || notename == null || "".equals(name) || "".equals(content) || "点击去选择笔记>>".equals(notename)) {
			Toast.makeText(context, "填写完整信息后提交", 0).show();
			iv_tool_note_next.setEnabled(true);
			tv_tool_note_confirm.setEnabled(true);
		} else {
			// With photos, uploadInfo is reached only through isReadyToUpLoad after every upload
			// succeeds. Without photos, the text is posted at once with textImage as it stands.
			if (photoselect.size() != 0) {
				uploadPhoto();
			} else {
				uploadInfo();
			}
		}
	}
	/**
	 * 判断是否已经上传完成
	 */
	private void checkIsComplete() {
		// Shows the success toast only when both the photo and info flags are set.
		if(photo && info) {
			iv_tool_note_next.setEnabled(true);
			tv_tool_note_confirm.setEnabled(true);
			Toast.makeText(context, "提交成功!", 0).show();
		}
	}
	/**
	 * 处理选择笔记本和选择图片的返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("TAG", "fragment接收到了？"+requestCode+"sb"+resultCode);
		// The notebook picker returns the chosen entry as the serialized NOTEINFO extra. Its name
		// plus " >>" replaces the placeholder label, which lets upLoadCheck pass, and its id
		// becomes the notebook sent with the note.
		if(requestCode == CHANGENOTE && resultCode ==1002) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				ToolNoteListBean.ToolNoteListData note = (ToolNoteListBean.ToolNoteListData) bundle.getSerializable("NOTEINFO");
				tv_tool_note_notename.setText(note.getName() + " >>");
				noteId = note.getId();
			} else {
				Toast.makeText(context, "用户取消了操作", 0).show();
			}
		} else if (requestCode == NOTE && resultCode == 1002){
			if (data == null || data.getExtras() == null) {
				Toast.makeText(context, "用户取消了操作", 0).show();
			} else {
				Bundle bundle = data.getExtras();
				// Each selection replaces the previous one instead of adding to it.
				photoselect = new ArrayList<PhotoModel>();
				photoselect.addAll((Collection<? extends PhotoModel>) bundle.getSerializable("photos"));
				//最多只能选择3张图片上传
				if (photoselect.size() > 3) {
					// Keeps only the first three: choosing five leaves photos 0 to 2.
					adapterPhotoSize();
				}
				// Rebuilt from the trimmed list so photoList keeps the same order and length as
				// photoselect.
				photoList = new ArrayList<String>();
				for (int i = 0; i < photoselect.size(); i++) {
					photoList.add(photoselect.get(i).getOriginalPath());
				}
				// A fresh adapter makes the grid read the new photoselect.
				mgv_tool_note_photo.setAdapter(new MyGridAdapter());
			}
		} else {
			// Any other request code or result code, including backing out of either picker, is
			// reported as a cancellation.
			Toast.makeText(context, "用户取消了操作", 0).show();
		}
	}
	
	/**
	 * 适配图片过多的处理
	 */
	private void adapterPhotoSize() {
		ArrayList<PhotoModel> local = new ArrayList<PhotoModel>();
		// Reads indexes 0 to 2, which exist because the caller runs this only when there are more
		// than three items.
		for (int i = 0; i < 3; i++) {
			local.add(photoselect.get(i));
		}
		photoselect = new ArrayList<PhotoModel>();
		photoselect.addAll(local);
		Toast.makeText(context, "最多只能上传3张图片", 0).show();
	}
	
	/**
	 * 上传info部分
	 */
	private void uploadInfo() {
		// Stays visible until the request succeeds or fails.
		ll_tool_note_loading.setVisibility(View.VISIBLE);
		String contents = null;
		String title = null;
		String targettitle = null;
		String originallink = null;
		try {
			// Each text field is trimmed and URL-encoded before going into the body. If encoding
			// throws, the remaining values stay null.
			contents = URLEncoder.encode(et_tool_note_content.getText().toString().trim(), "UTF-8");
			title = URLEncoder.encode(et_tool_note_name.getText().toString().trim(), "UTF-8");
			targettitle = URLEncoder.encode(et_tool_note_theme.getText().toString().trim(), "UTF-8");
			originallink = URLEncoder.encode("http://www.notes-portal.example/academic/detail?nid=190534&tabtype=1&r=1", "UTF-8") ;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();

		params.addBodyParameter("contents", contents);
		// Fixed values sent with every note. The notebook field carries noteId, which stays -1
		// until a notebook is picked.
		params.addBodyParameter("id", "0");
		params.addBodyParameter("isall", "0");
		params.addBodyParameter("mid", mid+"");
		params.addBodyParameter("originallink", originallink);
		// Empty when no photos were chosen. Otherwise it holds the comma-prefixed list built by
		// uploadPhoto.
		params.addBodyParameter("pictures", textImage);
		params.addBodyParameter("targetid", "190534");
		params.addBodyParameter("targettitle", targettitle);
		params.addBodyParameter("title", title);
		params.addBodyParameter("types", "8");
		params.addBodyParameter("notebook", noteId+"");

		// The argument is the connection timeout in milliseconds, here 5 seconds.
		HttpUtils httputils = new HttpUtils(5000);

		httputils.send(HttpRequest.HttpMethod.POST, UPLOADURL,
				params, new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						Log.e("TAG", "开始了");
					}
					
					@Override
					public void onLoading(long total, long current,boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						ll_tool_note_loading.setVisibility(View.GONE);
						Log.e("TAG", "荐稿提交的结果为"+result.result);
						try {
							Gson gson = new Gson();
							ToolNoteUploadBean jsonInfo = gson.fromJson(result.result, ToolNoteUploadBean.class);
							// A result of 1 means the note was saved. Dismissing the dialog, by
							// its button or otherwise, broadcasts NOTEREFRESH and closes the
							// activity.
							if (jsonInfo.getResult() == 1) {
								
								final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
								alertDialog.show();
								alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									
									@Override
									public void onDismiss(DialogInterface arg0) {
										context.sendBroadcast(new Intent("NOTEREFRESH"));
										getActivity().finish();
									}
								});
								
								Window window = alertDialog.getWindow();
								WindowManager.LayoutParams lp = window.getAttributes();
								lp.x = 10;
								lp.y = 350;
								window.setAttributes(lp);
								window.setContentView(R.layout.dialog_iknow);
								TextView desc = (TextView) window.findViewById(R.id.tv_iknow_desc);
								desc.setText("笔记提交成功。");
								TextView confirm = (TextView) window.findViewById(R.id.tv_iknow_confirm);
								
								
								confirm.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										alertDialog.dismiss();
									}
								});
								
							} else {
								tv_tool_note_confirm.setEnabled(true);
								iv_tool_note_next.setEnabled(true);
								Toast.makeText(context, "资料有误请重新提交", 0).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							tv_tool_note_confirm.setEnabled(true);
							iv_tool_note_next.setEnabled(true);
							Toast.makeText(context, "链接失败请检查网络", 0).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ll_tool_note_loading.setVisibility(View.GONE);
						Log.e("TAG", "失败了");
						tv_tool_note_confirm.setEnabled(true);
						iv_tool_note_next.setEnabled(true);
						Toast.makeText(context, "链接失败请检查网络", 0).show();
					}
				});
	}
	/**
	 * 上传图片
	 */
	private void uploadPhoto() {
		//开始上传图片状态
		Toast.makeText(context, "正在上传图片与资料请稍后", 0).show();
		// Every path starts as not uploaded, so a retry does not reuse marks from an earlier
		// attempt.
		photoMap = new HashMap<String, Boolean>();
		for (int i = 0; i < photoList.size(); i++) {
			photoMap.put(photoList.get(i), false);
		}
		ll_tool_note_loading.setVisibility(View.VISIBLE);
		// Built at call time from the current mid and key. Each request is signed with the MD5 of
		// the two joined.
		final String IMAGEURL = OnescholarApi.APIOFFICIAL + "/user/PictureCommonUpload?mid="+mid+"&sign="+ MD5Util.getMD5Str(mid+key);

		pt = 0;
		// Reset so that a resubmission after a failure starts counting and collecting from
		// scratch.
		textImage = "";
		Log.e("TAG", "1pt等于多少啊 ？" + pt);
		synchronized (context) {
			// All requests are sent inside the loop without waiting. Their callbacks arrive later
			// and in any order, and pt starts at 0 here.
			for (int i = pt; i < photoselect.size(); i++) {
				Log.e("TAG", "2pt等于多少啊 ？" + pt);
				RequestParams params = new RequestParams();
				// 加入文件
				params.addBodyParameter("file", new File(photoselect.get(i).getOriginalPath()));
				Log.e("TAG", "正在发送图片 :"+photoselect.get(i).getOriginalPath());
				HttpUtils httputils = new HttpUtils(5000);

				httputils.send(HttpRequest.HttpMethod.POST, IMAGEURL,
						params, new RequestCallBack<String>() {

							@Override
							public void onStart() {
								Log.e("TAG", "开始了");
							}
							@Override
							public void onLoading(long total, long current,boolean isUploading) {
							}
							@Override
							public void onSuccess(ResponseInfo<String> result) {
								Log.e("TAG", "上传图片的结果为"+result.result);
								try {
									Gson gson = new Gson();
									IndexOnlineRecommendPhotoBean jsonInfo = gson.fromJson(result.result, IndexOnlineRecommendPhotoBean.class);
									// Appends the server's reference for this picture to the list
									// that uploadInfo sends.
									textImage += "," + jsonInfo.getData();
									Log.e("TAG", "3pt等于多少啊 ？" + pt);
									// The path marked is picked by pt, the number of callbacks
									// handled so far, not by the loop index. With three uploads,
									// the first response marks path 0 and the second marks path 1,
									// whichever request each one answers.
									photoMap.remove(photoList.get(pt));
									photoMap.put(photoList.get(pt), true);
									// Checked after every success, so the text upload starts as
									// soon as the last path is marked.
									isReadyToUpLoad();
								} catch (Exception e) {
									ll_tool_note_loading.setVisibility(View.GONE);
									iv_tool_note_next.setEnabled(true);
									tv_tool_note_confirm.setEnabled(true);
									Toast.makeText(context, "链接错误请检查网络", 0).show();
								}
								// 记得这个图发完了下一文件路径
								pt++;
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								// A failed picture leaves its path unmarked, so isReadyToUpLoad
								// never posts the text for this attempt. The user must submit
								// again, which resets the marks.
								ll_tool_note_loading.setVisibility(View.GONE);
								iv_tool_note_next.setEnabled(true);
								tv_tool_note_confirm.setEnabled(true);
								Toast.makeText(context, "链接失败请检查网络", 0).show();
							}
						});
			}
		}
	}
	
	/**
	 * 检查是否可以上传文字
	 */
	private void isReadyToUpLoad() {
		// Starts true, so an empty photoList counts as ready.
		boolean upLoad = true;
		for (int i = 0; i < photoList.size(); i++) {
			// Stops at the first path not yet marked as uploaded.
			if (!photoMap.get(photoList.get(i))) {
				upLoad = false;
				break;
			}
		}
		Log.e("TAG", "可否提交？"+upLoad);
		if (upLoad) {
			// The overlay is hidden here, and uploadInfo shows it again for the text request.
			ll_tool_note_loading.setVisibility(View.GONE);
			uploadInfo();
		}
	}
	
	/**
	 * 检查是否在时间内
	 * 
	 * @return
	 */
	private boolean checkVipIntime() {
		boolean b = true;
		// With no stored end time, the stored default string is parsed instead.
		String endTime = SpUtils.getInstance(context).getValue("ENDTIME", "2016-01-01");
		long targetLong = TimeUtils.getInstance(context).StringToLong(endTime);
		long currentLong = System.currentTimeMillis();
		Log.e("TAG", "当前时间为 : " + currentLong + "  ，会员截止时间为  ："
				+ targetLong + "   ，差值为 :  " + (currentLong - targetLong));

		// Allows one day of grace: 24*60*60*1000 = 86,400,000 ms. An end time 20 hours in the past
		// gives 72,000,000, which is not greater, so membership still counts as current.
		if (currentLong - targetLong > 24 * 60 * 60 * 1000) {
			b = false;
		} else {
			b = true;
		}
		return b;
	}
	
	/**
	 * 展示图片适配器
	 * 
	 */
	class MyGridAdapter extends BaseAdapter {
		// 条目数
				@Override
				public int getCount() {
					// One cell per selected photo, at most three after trimming.
					return photoselect.size();
				}

				@Override
				public Object getItem(int position) {
					return photoselect.get(position);
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				// 每个条目长啥样
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					PhotoModel photoModel = photoselect.get(position);
					// A new holder is made on each call but is replaced by the stored one when a
					// recycled view arrives.
					mGridHolder gHolder = new mGridHolder();
					if (convertView == null) {
						convertView = View.inflate(context,
								R.layout.item_image_only, null);
						gHolder.ivPhoto = (ImageView) convertView
								.findViewById(R.id.iv_only);
						convertView.setTag(gHolder);
					} else {
						gHolder = (mGridHolder) convertView.getTag();
					}
					// Loads the picture from its local path into the cell's image view.
					BitmapUtils bitmapUtils = new BitmapUtils(context);
					bitmapUtils.display(gHolder.ivPhoto,
							photoModel.getOriginalPath());
					return convertView;
				}

	}

	/**
	 * Holds the single image view of a grid cell so recycled cells skip findViewById.
	 */
	static class mGridHolder {
		ImageView ivPhoto;
	}

	/**
	 * 笔记本列表适配器
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports a fixed ten rows and binds no data to them. getItem returns null.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mListHolder mlHolder = new mListHolder();
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_tool_note_notelist, null);
				// Rows are tagged with an empty holder, and nothing is read back from the tag.
				convertView.setTag(mlHolder);
			} else {
				mListHolder tag = (mListHolder) convertView.getTag();
			}
			return convertView;
		}
	}

	static class mListHolder {
	}
	
}

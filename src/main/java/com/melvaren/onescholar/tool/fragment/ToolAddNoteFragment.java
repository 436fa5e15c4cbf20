/*
 * Lets a user write a note on an article, pick a notebook, optionally attach up to three photos
 * and post it to the server. onCreateView binds the views, wires listeners and shows a membership
 * prompt to non-members. The notebook picker and photo selector return through onActivityResult,
 * which sets noteId, photoselect and the parallel photoList of file paths. The next button
 * validates the form, then either posts the note directly or first uploads each photo, gathers the
 * returned links in textImage and posts the note once photoMap marks every path as uploaded.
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
import android.widget.ScrollView;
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
import com.melvaren.onescholar.community.child.bean.CommunityInfoChildBean;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学术工具
 * 录入信息界面
 */

@SuppressLint({"NewApi", "ValidFragment"})
public class ToolAddNoteFragment extends Fragment implements View.OnClickListener{

	private View view;
	private ImageView iv_tool_addnote_addphoto,iv_tool_addnote_back,iv_tool_addnote_next;
	private MyGridView mgv_tool_addnote_photoshow;
	private static final int ADDNOTE = 46;
	private static final int CHANGENOTE = 99;
	private static final int CHECK = 40;
	private static final int NOTELIST = 50;
	private TextView tv_tool_addnote_rest,tv_tool_addnote_notename,tv_tool_addnote_notetheme;
	private EditText et_tool_addnote_notecontent,et_tool_addnote_notetitle;
	private ArrayList<PhotoModel> photoselect ;
	// Static, so it is shared by every instance; the constructor can only show its toast if an
	// earlier instance's onCreate already set it.
	private static Context context;
	private CommunityInfoChildBean.CommunityInfoChildArticle cica;
	// Read once when the instance is constructed, before the fragment is attached, and sent as the
	// member id in both the photo-upload URL and the note form.
	private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
	// Appended to mid before hashing to form the sign parameter of the photo-upload URL.
	private String key = SpUtils.getInstance(getActivity()).getValue("KEY", "");
	private final  String UPLOADURL = OnescholarApi.APIOFFICIAL+"/readmark/create?alt=json";
	private static final String TESTPOSITION = "TESTPOSITION";
	private static final String TOOLPOSITION = "TOOLPOSITION";

	private LinearLayout ll_tool_addnote_loading;
	// Original file paths of photoselect in the same order; photoMap and the upload counter pt
	// index into this list.
	private List<String> photoList = new ArrayList<String>();
	// Maps each selected path to whether its upload has succeeded; duplicate paths collapse into a
	// single key.
	private Map<String,Boolean> photoMap = new HashMap<String, Boolean>();
	// Stays -1 until a notebook is chosen, and is sent as the notebook form field.
	private int noteId = -1;
	// Number of photo uploads that have called back with success so far; the nth success marks the
	// nth path in photoList.
	private int pt = 0;
	// Comma-joined picture links with a leading comma, e.g. uploads returning A then B give
	// ",A,B"; sent as the pictures field.
	private String textImage = "";
	private ScrollView sv_tool_addnote;
	private boolean photo = false;
	private boolean info = false;

	// With a null article nothing is stored, so cica stays null and the form's scroll view is not
	// made visible.
	public ToolAddNoteFragment(CommunityInfoChildBean.CommunityInfoChildArticle cica){
		photoselect = new ArrayList<PhotoModel>();
		if(cica != null){
			this.cica = cica;
		}else{
			if(context != null){
				Toast.makeText(context, "无法连接到网络请检查后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public ToolAddNoteFragment(){
		photoselect = new ArrayList<PhotoModel>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	// The order matters: initLayout must find the views before initEventThing attaches listeners
	// to them.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(context, R.layout.childview_index_tool_addnote, null);
		initLayout();
		initEventThing();
		initData();
		return view;
	}
	/**
	 * Shows the membership dialog unless the user is a member within the valid period.
	 */
	private void initData() {
		int rank = SpUtils.getInstance(context).getValue("RANK", -1);
		int vipExperience = SpUtils.getInstance(context).getValue("VIPEXPERIENCE", -1);

		boolean vipTime = checkVipIntime();
		Log.e("TAG", "体验会员级别 +" + vipExperience + "会员级别:" + rank + "是否在会员时间内" + vipTime);
		// A member is either on a trial (VIPEXPERIENCE 1) or ranked 2, and in both cases the end
		// date must pass checkVipIntime; the -1 defaults mean a missing value counts as a
		// non-member.
		if((vipExperience == 1 && vipTime) || (rank == 2 && vipTime)){
		}else{
			final AlertDialog alertDialog = new AlertDialog.Builder(context)
					.create();
			alertDialog.show();
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			Window window = alertDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 10; // new X position
			lp.y = 350; // new Y position
			window.setAttributes(lp);
			window.setContentView(R.layout.dialog_bevip);
			TextView tv1= (TextView) window.findViewById(R.id.tv_bevip_cancel);
			TextView tv2 = (TextView) window.findViewById(R.id.tv_bevip_go);
			tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			tv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(context,WebActivity.class);
					int mid = SpUtils.getInstance(context).getValue("MID", -1);
					String loginid = SpUtils.getInstance(context).getValue("LOGID","");
					String url = null;
					try {
						// The return path carries its own "?" and "=", so it is encoded to travel
						// as one value of the rtnurl query parameter.
						url = URLEncoder.encode("/WeiXinPay/vip?r=1","UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					in.putExtra("URL", OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+loginid+"&rtnurl="+url);
					context.startActivity(in);
					alertDialog.dismiss();
				}
			});
		}
	}
	// Every clickable view routes to this fragment's onClick; the loading overlay is registered
	// too, so taps on it are absorbed by the default branch.
	private void initEventThing() {
		iv_tool_addnote_addphoto.setOnClickListener(this);
		tv_tool_addnote_notename.setOnClickListener(this);
		iv_tool_addnote_back.setOnClickListener(this);
		iv_tool_addnote_next.setOnClickListener(this);
		ll_tool_addnote_loading.setOnClickListener(this);
		et_tool_addnote_notecontent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter is untrimmed length against 1000, e.g. 12 characters shows 988
				// remaining.
				int count1 = s.length();
				tv_tool_addnote_rest.setText("您还可以输入"+(1000-count1)+"个字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initLayout() {
		iv_tool_addnote_addphoto = (ImageView) view.findViewById(R.id.iv_tool_addnote_addphoto);
		mgv_tool_addnote_photoshow = (MyGridView) view.findViewById(R.id.mgv_tool_addnote_photoshow);
		tv_tool_addnote_notename = (TextView) view.findViewById(R.id.tv_tool_addnote_notename);
		iv_tool_addnote_back = (ImageView) view.findViewById(R.id.iv_tool_addnote_back);
		et_tool_addnote_notecontent = (EditText) view.findViewById(R.id.et_tool_addnote_notecontent);
		et_tool_addnote_notetitle = (EditText) view.findViewById(R.id.et_tool_addnote_notetitle);
		tv_tool_addnote_notetheme = (TextView) view.findViewById(R.id.tv_tool_addnote_notetheme);
		ll_tool_addnote_loading = (LinearLayout) view.findViewById(R.id.ll_tool_addnote_loading);
		iv_tool_addnote_next = (ImageView) view.findViewById(R.id.iv_tool_addnote_next);
		tv_tool_addnote_rest = (TextView) view.findViewById(R.id.tv_tool_addnote_rest);
		sv_tool_addnote = (ScrollView) view.findViewById(R.id.sv_tool_addnote);
		// Only with an article is the form shown and pre-filled; the note title and theme both
		// come from the article title.
		if(cica != null){
			sv_tool_addnote.setVisibility(View.VISIBLE);
			adapterCicaInfo();
		}
	}
	/**
	 * Fills the title fields from the article.
	 */
	private void adapterCicaInfo() {
		et_tool_addnote_notetitle.setText(cica.getTitle());
		tv_tool_addnote_notetheme.setText(cica.getTitle() + "笔记");
	}

	// Back finishes the host activity; next, notebook and add-photo each start their own flow.
	@Override
	public void onClick(View v) {
		Intent in = null;
		switch (v.getId()) {
		case R.id.iv_tool_addnote_back:
			getActivity().finish();
			break;
		case R.id.iv_tool_addnote_next:
			// Disabled to block repeat submits; each validation, parse or network failure path
			// enables it again.
			iv_tool_addnote_next.setEnabled(false);
			upLoadCheck();
			break;
		case R.id.tv_tool_addnote_notename:
			int rank = SpUtils.getInstance(context).getValue("RANK", -1);
			int vipExperience = SpUtils.getInstance(context).getValue("VIPEXPERIENCE", -1);
			boolean vipTime = checkVipIntime();
			Log.e("TAG", "体验会员级别 +" + vipExperience + "会员级别:" + rank + "是否在会员时间内" + vipTime);
			// Same membership rule as initData, re-read from preferences at the time of the tap.
			boolean test = rank == 2 && vipTime;
			if((vipExperience == 1 && vipTime) || test){
				in = new Intent(context,ToolChildActivity.class);
				in.putExtra("TOOLCHILD", NOTELIST);
				// The chosen notebook returns to onActivityResult under CHANGENOTE with result
				// code 1002.
				startActivityForResult(in,CHANGENOTE);
			}else{
				Toast.makeText(context, "成为会员后才可以建立笔记本!", Toast.LENGTH_SHORT).show();
				// After a non-member tap the label stops responding, so the toast appears only
				// once per view.
				tv_tool_addnote_notename.setEnabled(false);
			}
			break;
		case R.id.iv_tool_addnote_addphoto:
			in = new Intent(context,PhotoSelectorActivity.class);
			startActivityForResult(in,ADDNOTE);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the input before submitting.
	 */
	private void upLoadCheck() {
		String name = et_tool_addnote_notetitle.getText().toString().trim();
		String content = et_tool_addnote_notecontent.getText().toString().trim();
		String notename = tv_tool_addnote_notename.getText().toString().trim();
		// The notebook label still showing its placeholder means no notebook has been chosen,
		// which blocks submission like an empty title or body.
		if((name == null || content == null || notename == null) || ("".equals(name)||"".equals(content) || "点击去选择笔记>>".equals(notename))){
			Toast.makeText(context, "填写完整信息后提交", Toast.LENGTH_SHORT).show();
			iv_tool_addnote_next.setEnabled(true);
		}else if(photoselect.size() != 0){
			uploadPhoto();
		}else{
			uploadInfo();
		}
	}

	// Shows success only when both the photo and info flags are true.
	private void checkIsComplete(){
		if(photo && info){
			iv_tool_addnote_next.setEnabled(true);
			Toast.makeText(context, "提交成功!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("TAG", "fragment接收到了？" + requestCode + "sb" + resultCode);
		// Both callers report success with result code 1002; any other request or result,
		// including a cancel, ends in the final else with a cancel toast.
		if(requestCode == CHANGENOTE && resultCode == 1002){
			Bundle extras = data.getExtras();
			if(extras!=null){
				ToolNoteListBean.ToolNoteListData info = (ToolNoteListBean.ToolNoteListData) extras.getSerializable("NOTEINFO");
				// Replacing the placeholder text is what lets upLoadCheck accept the form.
				tv_tool_addnote_notename.setText(info.getName()+" >>");
				noteId = info.getId();
			}else{
				Toast.makeText(context, "用户取消了操作", Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode == ADDNOTE && resultCode == 1002){
			if(data!=null && data.getExtras()!=null){
				Bundle extras = data.getExtras();
				// A new selection replaces the previous one rather than adding to it.
				photoselect = new ArrayList<PhotoModel>();
				photoselect.addAll((ArrayList<PhotoModel>) extras.getSerializable("photos"));
				// Trimmed before photoList is rebuilt, so the paths and the grid hold at most
				// three entries.
				if(photoselect.size()>3){
					adapterPhotoSize();
				}
				photoList = new ArrayList<String>();
				for (int i = 0; i < photoselect.size(); i++) {
					photoList.add(photoselect.get(i).getOriginalPath());
				}
				mgv_tool_addnote_photoshow.setAdapter(new MyGridAdapter());
			}else{
				Toast.makeText(context, "用户取消了操作", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "用户取消了操作", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Keeps only the first three selected photos.
	 */
	private void adapterPhotoSize() {
		ArrayList<PhotoModel> first3 = new ArrayList<PhotoModel>();
		// Only called when more than three photos are selected, so indices 0 to 2 are always
		// present.
		for (int i = 0; i < 3; i++) {
			first3.add(photoselect.get(i));
		}
		photoselect = new ArrayList<PhotoModel>();
		photoselect.addAll(first3);
		Toast.makeText(context, "最多只能上传3张图片", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Submits the note text.
	 */
	private void uploadInfo() {
		ll_tool_addnote_loading.setVisibility(View.VISIBLE);
		String contents = null;
		String title = null;
		String targettitle = null;
		String originallink = null;

		try {
			// Each text value is URL-encoded before being placed in the form body.
			contents = URLEncoder.encode(et_tool_addnote_notecontent.getText().toString().trim(),"UTF-8");
			title = URLEncoder.encode(et_tool_addnote_notetitle.getText().toString().trim(),"UTF-8");
			targettitle = URLEncoder.encode(tv_tool_addnote_notetheme.getText().toString().trim(),"UTF-8");
			originallink = URLEncoder.encode("http://www.papers.example/academic/detail?nid="+cica.getNid()+"&tabtype=1&r=1", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("contents", contents);
		// id, isall and types are fixed values on every note post; targetid falls back to "0" when
		// the article has no nid.
		params.addBodyParameter("id", "0");
		if(cica.getNid() != 0){
			params.addBodyParameter("targetid", cica.getNid()+"");
		}else{
			params.addBodyParameter("targetid", "0");
		}
		params.addBodyParameter("isall", "0");
		params.addBodyParameter("mid", mid+"");
		params.addBodyParameter("originallink", originallink);
		params.addBodyParameter("pictures", textImage);
		params.addBodyParameter("targettitle", targettitle);
		params.addBodyParameter("title", title);
		params.addBodyParameter("types", "8");
		params.addBodyParameter("notebook", noteId+"");
		// 5000 is the connection timeout in milliseconds.
		HttpUtils http = new HttpUtils(5000);
		http.send(HttpRequest.HttpMethod.POST, UPLOADURL,params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				Log.e("TAG", "开始了");
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ll_tool_addnote_loading.setVisibility(View.GONE);
				Log.e("TAG", "荐稿提交的结果为"+responseInfo.result);
				try {
					Gson gson = new Gson();
					final ToolNoteUploadBean info = gson.fromJson(responseInfo.result, ToolNoteUploadBean.class);
					// Only result 1 counts as success; dismissing the success dialog finishes the
					// host activity, so the next button is not enabled again on this path.
					if(info.getResult() == 1){
						final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
						alertDialog.show();
						alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								getActivity().finish();
							}
						});
						Window window = alertDialog.getWindow();
						WindowManager.LayoutParams lp = window.getAttributes();
						lp.x = 10; // new X position
						lp.y = 350; // new Y position
						window.setAttributes(lp);
						window.setContentView(R.layout.dialog_iknow);
						TextView tv = (TextView) window.findViewById(R.id.tv_iknow_desc);
						tv.setText("笔记提交成功。");
						TextView tv2 = (TextView) window.findViewById(R.id.tv_iknow_confirm);
						tv2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
					}else{
						iv_tool_addnote_next.setEnabled(true);
						Toast.makeText(context, "资料有误请重新提交", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					iv_tool_addnote_next.setEnabled(true);
					Toast.makeText(context, "链接失败请检查网络", Toast.LENGTH_SHORT).show();
				}

			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ll_tool_addnote_loading.setVisibility(View.GONE);
				Log.e("TAG", "失败了");
				iv_tool_addnote_next.setEnabled(true);
				Toast.makeText(context, "链接失败请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Uploads the selected photos; the note is submitted once all of them are done.
	 */
	private void uploadPhoto() {
		Toast.makeText(context, "正在上传图片与资料请稍后", Toast.LENGTH_SHORT).show();
		// every photo starts as not yet uploaded
		photoMap = new HashMap<String, Boolean>();
		for (int i = 0; i < photoList.size(); i++) {
			photoMap.put(photoList.get(i),false);
		}

		ll_tool_addnote_loading.setVisibility(View.VISIBLE);
		// The sign is the MD5 of mid followed by key as a string, e.g. mid 7 and key "k" hash the
		// text "7k".
		final String path = OnescholarApi.APIOFFICIAL+"/user/PictureCommonUpload?mid="+mid+"&sign="+MD5Util.getMD5Str(mid+key);
		// Reset so a new attempt starts counting successes and collecting links from scratch.
		pt = 0;
		textImage = "";
		Log.e("TAG", "1pt等于多少啊 ？" + pt);
		synchronized (context) {
			// All uploads are dispatched in this loop without waiting for one another, so their
			// callbacks can arrive in any order.
			for (int i = pt; i < photoselect.size(); i++) {
				Log.e("TAG", "2pt等于多少啊 ？" + pt);
				RequestParams params = new RequestParams();
				// Each request carries a single file from its original path.
				params.addBodyParameter("file", new File(photoselect.get(i).getOriginalPath()));
				Log.e("TAG", "正在发送图片 :" + photoselect.get(i).getOriginalPath());
				HttpUtils http = new HttpUtils(5000);
				http.send(HttpRequest.HttpMethod.POST, path,params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						Log.e("TAG", "开始了");
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("TAG", "上传图片的结果为"+responseInfo.result);
						try {
							Gson gson = new Gson();
							final IndexOnlineRecommendPhotoBean info = gson.fromJson(responseInfo.result, IndexOnlineRecommendPhotoBean.class);
							// collect the uploaded picture links, comma separated
							textImage += ","+info.getData();
							Log.e("TAG", "3pt等于多少啊 ？" + pt);
							photoMap.remove(photoList.get(pt));
							photoMap.put(photoList.get(pt),true);
							// Checked after every success, so the note is posted by whichever
							// upload completes the set.
							isReadyToUpLoad();
						} catch (Exception e) {
							ll_tool_addnote_loading.setVisibility(View.GONE);
							iv_tool_addnote_next.setEnabled(true);
							Toast.makeText(context, "链接错误请检查网络", Toast.LENGTH_SHORT).show();
						}
						// Runs after the try/catch, so the counter advances even when the response
						// could not be parsed.
						pt++;
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed upload leaves its path unmarked, so isReadyToUpLoad never
						// reports ready and the note is not posted for this attempt.
						ll_tool_addnote_loading.setVisibility(View.GONE);
						iv_tool_addnote_next.setEnabled(true);
						Toast.makeText(context, "链接失败请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
	/**
	 * Submits the note once every photo has been uploaded.
	 */
	private void isReadyToUpLoad(){
		// Every photoList path was put into photoMap by uploadPhoto, so each lookup finds a flag
		// to unbox.
		boolean upload = true;
		for (int i = 0; i < photoList.size(); i++) {
			if(photoMap.get(photoList.get(i)) == false){
				upload = false;
				break;
			}
		}
		Log.e("TAG", "可否提交？"+upload);
		if(upload){
			// Hidden here and shown again at once by uploadInfo, which keeps its own loading state
			// until its response.
			ll_tool_addnote_loading.setVisibility(View.GONE);
			uploadInfo();
		}
	}
	
	// Shows the selected photos in the grid, reading photoselect on each call so it follows the
	// current selection.
	class MyGridAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return photoselect.size();
		}
		@Override
		public Object getItem(int position) {
			return photoselect.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoModel pm = photoselect.get(position);
			mGridHolder gHolder = new mGridHolder();
			// Reuses the holder stored on a recycled view; only a new view is inflated and tagged.
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_image_only, null);
				gHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_only);
				convertView.setTag(gHolder);
			}else{
				gHolder = (mGridHolder) convertView.getTag();
			}
			BitmapUtils bu = new BitmapUtils(context);
			bu.display(gHolder.ivPhoto, pm.getOriginalPath());
			return convertView;
		}
		
	}
	
	// Caches the image view of a grid cell so getView skips the lookup on recycled cells.
	static class mGridHolder{
		ImageView ivPhoto;
	}
	/**
	 * Whether the membership end date is at most one day in the past.
	 */
	private boolean checkVipIntime(){
		boolean intime = true;
		// A fixed fallback end date stands in when none is stored, so an unset value is judged
		// like any other date.
		String endTimeStr = SpUtils.getInstance(context).getValue("ENDTIME","2016-01-01");
		long endTime = TimeUtils.getInstance(context).StringToLong(endTimeStr);

		long time = System.currentTimeMillis();
		Log.e("TAG", "当前时间为 : " + time + "  ，会员截止时间为  ：" + endTime + "   ，差值为 :  " + (time - endTime));

		// The grace period is 86,400,000 ms; e.g. 30 hours past the end date is 108,000,000 ms,
		// which exceeds it and returns false.
		if(time - endTime > 24*60*60*1000){
			intime = false;
		}
		return intime;
	}
}

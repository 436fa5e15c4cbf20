/*
 * Builds and submits a manuscript recommendation form inside a support Fragment. onCreateView
 * binds the views, wires the click and check listeners, fills the publication-month choices and
 * requests the subject list; it then fetches the member profile, which decides whether the editor
 * option is locked and whether the identity-verification prompt appears. For verified members it
 * goes on to check for an unfinished earlier recommendation. On confirm, online mode uploads each
 * picked photo, gathers the returned ids into textImage and posts the form once photoMap marks
 * every path done; email mode posts the form directly. The listeners, uploads and form share the
 * fields recommend, upload, isfirst, subjectMap and the photo lists.
 */
package com.melvaren.onescholar.index.vice.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.melvaren.onescholar.CheckIdActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.dialog.AlertDialogBuilder;
import com.melvaren.onescholar.dialog.DialogStructure;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo;
import com.melvaren.onescholar.index.bean.IndexOnlineRecommendBean;
import com.melvaren.onescholar.index.bean.IndexOnlineRecommendPhotoBean;
import com.melvaren.onescholar.index.bean.IndexOnlineRecommendSubjectBean;
import com.melvaren.onescholar.index.bean.IndexViceHistoryAdviceBean;
import com.melvaren.onescholar.photoselector.model.PhotoModel;
import com.melvaren.onescholar.photoselector.ui.PhotoSelectorActivity;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.view.MyGridView;
import com.melvaren.onescholar.view.MyListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页副页  在线提交
 */
public class IndexViceOnlineRecommendFragment extends Fragment implements OnClickListener{
	/**
	 * Set in onCreate from the host activity, which runs before onCreateView; every dialog, toast,
	 * adapter inflation and activity start in this class goes through it.
	 */
	private Context context;
	/**
	 * Member id read from preferences under "MID" when the fragment object is built, with -1 as
	 * the default; USERURL below embeds this value once, so a later change to the stored id does
	 * not reach it.
	 */
	private int mid  = SpUtils.getInstance(getActivity()).getValue("MID", -1);
	private final String USERURL = OnescholarApi.APIOFFICIAL +"/user/get?mid="+mid;
	/**
	 * Joined to mid as text and MD5-hashed to form the sign query parameter on both the photo
	 * upload and the form submission endpoints.
	 */
	private String key = SpUtils.getInstance(getActivity()).getValue("KEY", "");
	/**
	 * Index into publishContent of the chosen month; -1 means nothing is chosen, so no cell in the
	 * month grid is highlighted.
	 */
	private int publishSign = -1;
	//点击之后显示的发表时间列表
	private List<String> publishContent;
	//保存专题分类的信息
	private List<IndexOnlineRecommendSubjectBean.IndexOnlineRecommendSubjectData> subjectList;
	//添加了监听控制状态的map
	private Map<String,Boolean> subjectMap;
	
	private View view;
	private ImageView iv_online_recommend_back;
	private TextView tv_online_recommend_checkidentity;
	private CheckBox cb_online_recommend_personal, cb_online_recommend_editor;
	private EditText et_online_recommend_title,et_online_recommend_author,et_online_recommend_original,
					et_online_recommend_edition,et_online_recommend_point,et_online_recommend_address,
					et_online_recommend_reason;
	private TextView tv_online_recommend_rule, tv_online_recommend_confirm;
	private CheckBox cb_online_recommend_isfirst, cb_online_recommend_obey,
						cb_online_recommend_email, cb_online_recommend_online;
	private TextView tv_online_recommend_publish;
	private GridView gv_online_recommend_publish;
	
	private MyListView lv_online_recommend_subject;
	private MyListAdapter mlAdapter;
	private MySubjectAdapter msAdapter;
	
	/**
	 * Holds the profile's valifytype string; any value other than "3" locks the form to personal
	 * recommendation.
	 */
	private String isEditor;
	/**
	 * 0 means no type chosen and blocks submission, 1 is personal, 2 is editor; sent to the server
	 * as rectype.
	 */
	private int recommend = 0;
	/**
	 * 0 means no delivery mode chosen, 1 is online photos, 2 is by email; sent as textposttype,
	 * and the value 1 routes confirm through the photo upload.
	 */
	private int upload = 0;
	/**
	 * Sent as isSelfAuthor: 1 while the first-author box is checked, else 0.
	 */
	private int isfirst = 0;
	private ProgressBar pb_online_recommend_upload;
	/**
	 * Overlay made visible for non-editors so taps on the disabled editor box reach it and open an
	 * explanation dialog.
	 */
	private View v_online_recommend_editor_ban;
	
	//选择图片的请求码和返回码
	private static final int request = 1001;
	private static final int result = 1002;
	
	/**
	 * True once at least one photo has been picked; cleared when the email box is checked or photo
	 * picking returns nothing usable.
	 */
	private boolean hasPhoto = false;
	/**
	 * The picked photos, capped at nine; photoList holds their original paths in the same order,
	 * and photoMap maps each path to whether its upload has succeeded.
	 */
	private List<PhotoModel> photos;
	private List<String> photoList;
	private Map<String, Boolean> photoMap;
	private MyGridView gv_online_recommend_online;
	private String ma1= "马克思主义基本原理";
	private String ma2= "";
	private String ma3="";
	private String ma4="";
	private String ma5="";
	private MyGridAdapter mGdapter;
	
	private int lenth = 0;
	/**
	 * Comma-prefixed list of ids returned by the photo uploads, reset at the start of each upload
	 * round and sent as textImage; it stays empty in email mode.
	 */
	private String textImage = "";
	/**
	 * Counts photo upload responses; each successful response marks photoList.get(pt) as uploaded
	 * and then advances it.
	 */
	private int pt = 0;
	/**
	 * Becomes true only when the profile's isvarify is 1, 8 or 9; confirm refuses to submit while
	 * it is false, including when the profile request fails.
	 */
	private boolean isCheckIndentity = false;
	
	private final static String SUBJECTURL = OnescholarApi.APIOFFICIAL + "/app/ReviewTreecode";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initLayout must run first because initEvent, initData and initLogic all use the views it
		// binds; initLogic must also come before the profile response, whose setChecked call
		// relies on the check listeners to set recommend.
		view =View.inflate(context, R.layout.childview_index_index_vice_onlinerecommend, null);
		initLayout();
		initEvent();
		initData();
		initLogic();
		
		
		// The profile response drives both the editor lock and the verification prompt; on failure
		// nothing happens, so isCheckIndentity stays false and confirm shows the verification
		// toast.
		HttpUtils http = new HttpUtils();
		Log.e("TAG",USERURL);
		http.send(HttpMethod.GET,
			USERURL,
		    new RequestCallBack<String>() {

		        @Override
		        public void onStart() {
		        }

		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		            Gson g = new Gson();
		        	EditUserInfo jsonInfo = g.fromJson(responseInfo.result, EditUserInfo.class);
		        	EditUserInfo.EditUserInfoData data = jsonInfo.getData();
		        	if(data.getValifytype() != null && !"".equals(data.getValifytype())){
		        		isEditor = new String(data.getValifytype());
		        		// Checking the personal box fires its listener, which sets recommend to 1
		        		// and unchecks the editor box before both boxes are disabled, so a locked
		        		// member always submits as personal.
		        		if(!isEditor.equals("3")){
		        			cb_online_recommend_personal.setChecked(true);
		        			cb_online_recommend_personal.setEnabled(false);
		        			cb_online_recommend_editor.setEnabled(false);
		        			v_online_recommend_editor_ban.setVisibility(View.VISIBLE);
		        			v_online_recommend_editor_ban.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// show() runs before the window is customised so the dialog
									// window exists; its content is then swapped for the
									// dialog_iknow layout and offset by 10 and 350 from its
									// gravity position.
									AlertDialog alertDialog = new AlertDialog.Builder(context).create();
									alertDialog.show();
									alertDialog.setOnDismissListener(new OnDismissListener() {
										
										@Override
										public void onDismiss(DialogInterface dialog) {
										}
									});
									Window window=alertDialog.getWindow();
									android.view.WindowManager.LayoutParams  lp = window.getAttributes(); 
									lp.x = 10; 
									lp.y = 350; 
									window.setAttributes(lp);
									window.setContentView(R.layout.dialog_iknow);
									TextView tvPositive1= (TextView)window.findViewById(R.id.tv_iknow_desc);
									tvPositive1.setText("您不是实名认证编辑，不能以编辑身份荐稿，请选择个人荐稿。");
									TextView tvPositive = (TextView)window.findViewById(R.id.tv_iknow_confirm);
									tvPositive.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											alertDialog.dismiss();
										}
									});
									
								}
							});
		        		}
		        	}
		        	// Any isvarify other than 1, 8 or 9 counts as unverified: the dialog offers
		        	// cancel or a jump to CheckIdActivity, and checkUploadBefore is not called.
		        	if(data.getIsvarify() !=1 && data.getIsvarify() !=8 && data.getIsvarify()!=9){
		        		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
						alertDialog.show();
						alertDialog.setOnDismissListener(new OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});
						Window window=alertDialog.getWindow();
						android.view.WindowManager.LayoutParams  lp = window.getAttributes(); 
						lp.x = 10; 
						lp.y = 350; 
						window.setAttributes(lp);
						window.setContentView(R.layout.check_indentity_item);
						final TextView tv1= (TextView)window.findViewById(R.id.tv_checkindentity_cancel);
						final TextView tv2 = (TextView)window.findViewById(R.id.tv_checkindentity_go);
						tv1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
						tv2.setOnClickListener(new OnClickListener() {
							

							@Override
							public void onClick(View v) {
								Intent ini = new Intent(context, CheckIdActivity.class);
								//表示从荐稿进入的
								ini.putExtra("CHECKID", 1);
								context.startActivity(ini);
								alertDialog.dismiss();
							}
						});
		        	}else{
		        		// Verified members may submit, and the only follow-up is the check for an
		        		// earlier unfinished recommendation.
		        		isCheckIndentity = true;
		        		checkUploadBefore();
		        	}
		        }
				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}
			});
		
		return view;
	}
	/**
	 * Asks ReviewDetermine whether this member has an unfinished recommendation; a result other
	 * than 1 opens a two-button dialog whose right button calls ReviewChangeStatus to abandon it,
	 * with a result of 1 reported as success.
	 */
	private void checkUploadBefore() {
		Log.e("TAG","检查是否有之前提交过荐稿");
		Log.e("TAG",mid+"");
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET,
			OnescholarApi.APIOFFICIAL+"/ugc/ReviewDetermine?mid="+mid,
		    new RequestCallBack<String>() {

		        @Override
		        public void onStart() {
		        }

		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		            Gson g = new Gson();
		            IndexViceHistoryAdviceBean ivhab = g.fromJson(responseInfo.result,IndexViceHistoryAdviceBean.class);
		            if(ivhab.getResult()!= 1){
		            	final DialogStructure ds = AlertDialogBuilder.show(context, "知道了", "放弃上一次荐稿", "您的上一次荐稿未完成，请先上壹学者网站（www.review-portal.example）上传论文正文。完成本轮荐稿，才能开始新一轮荐稿。");
		            	// Only the right button is given a listener here; the abandon request's
		            	// toast and dialog dismissal happen only when that request succeeds.
		            	ds.getRightButton().setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								//放弃上次未完成的荐稿
								HttpUtils http = new HttpUtils();
								http.send(HttpMethod.GET,
										OnescholarApi.APIOFFICIAL+"/ugc/ReviewChangeStatus?mid="+mid,
									    new RequestCallBack<String>() {

									        @Override
									        public void onStart() {
									        }

									        @Override
									        public void onSuccess(ResponseInfo<String> responseInfo) {
									            Gson g = new Gson();
									            IndexViceHistoryAdviceBean ivhab = g.fromJson(responseInfo.result,IndexViceHistoryAdviceBean.class);
									            String s ;
									            if(ivhab.getResult()==1){
									            	s = "撤销成功";
									            }else{
									            	s= "撤销失败";
									            }
									            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
									            ds.getAlertDialog().dismiss();
									        }
											@Override
											public void onFailure(HttpException arg0, String arg1) {
											}
										});
							}
						});
		            }
		        }

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}
		});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured here so context is available by the time onCreateView and every later callback
		// use it.
		context = getActivity();
	}
	//设置分自动关联的情况
	private void initLogic() {
		// Checking online sets upload to 1, unchecks email (whose listener shows the photo grid)
		// and opens the photo picker; unchecking online checks email, which clears hasPhoto and
		// hides the grid.
		cb_online_recommend_online.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					Log.e("TAG","正在探索图片不应该调用onactivityresult");
					upload =1;
					cb_online_recommend_email.setChecked(false);
			        Intent i = new Intent(context,PhotoSelectorActivity.class);
			        //接收传回图片指令码
			        startActivityForResult(i, request);
				}else{
					upload  =2;
					cb_online_recommend_email.setChecked(true);
				}
			}
		});
		cb_online_recommend_email.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					hasPhoto = false;
					upload  =2;
					cb_online_recommend_online.setChecked(false);
					gv_online_recommend_online.setVisibility(View.GONE);
				}else{
					upload = 1;
					gv_online_recommend_online.setVisibility(View.VISIBLE);
					cb_online_recommend_online.setChecked(true);
				}
			}
		});
		// Personal and editor map to recommend 1 and 2; unchecking one checks the other, so once
		// either has been touched recommend never returns to 0.
		cb_online_recommend_personal.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					recommend = 1;
					cb_online_recommend_editor.setChecked(false);
				}else{
					recommend = 2;
					cb_online_recommend_editor.setChecked(true);
				}
			}
		});
		cb_online_recommend_editor.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					recommend = 2;
					cb_online_recommend_personal.setChecked(false);
				}else{
					recommend = 1;
					cb_online_recommend_personal.setChecked(true);
				}
			}
		});
		// Only records the flag; it is read when the form is posted.
		cb_online_recommend_isfirst.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isfirst = 1;
				}else{
					isfirst = 0;
				}
			}
		});
	}
	//根据月份，设置发表时间
	private void initData() {
		// The six months before the current one become the choices in the publication-date grid;
		// msAdapter is created here but only attached when that grid dialog opens.
		publishContent = new ArrayList<String>();
		Long currentTime =System.currentTimeMillis();
		List<String> timeCollection = getMonthBefore(currentTime);
		publishContent.addAll(timeCollection);
		msAdapter = new MySubjectAdapter();
		
		//请求专题分类
		getSubjectInfo();
	}
	
	/**
	 * Returns the six months before the month of currentTime, oldest first, as year plus "年" plus
	 * month number plus "月". For month 3 the loop gives 3-6=-3, -2, -1 and 0, which fall back to
	 * months 9, 10, 11 and 12 of the previous year, then months 1 and 2 of the current year.
	 */
	private List<String> getMonthBefore(Long currentTime) {
		List<String> now = new ArrayList<String>();
		Date nowTime = new Date(currentTime);
		SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM");
		String retStrFormatNowDate = sdFormatter.format(nowTime);
		// substring(5) takes the MM part of "yyyy-MM", and parseInt drops a leading zero, so "03"
		// becomes 3.
		String recentMonth = retStrFormatNowDate.substring(5);
		int rMonth = Integer.parseInt(recentMonth);
		// From month 7 on all six earlier months fall in the same year, e.g. month 9 gives months
		// 3 to 8.
		if(rMonth>6){
			for(int i =6; i>0 ; i--){
				now.add(retStrFormatNowDate.substring(0, 4)+"年"+(rMonth-i)+"月");
			}
		}else{
			for(int i =6; i>0 ; i--){
				if(rMonth-i>0){
					now.add(Integer.parseInt(retStrFormatNowDate.substring(0, 4))+"年"+(rMonth-i)+"月");
				}else{
					now.add((Integer.parseInt(retStrFormatNowDate.substring(0, 4))-1)+"年"+(rMonth-i+12)+"月");
				}
			}
		}
		return now;
	}
	/**
	 * Loads the subject categories, seeds subjectMap with every item1 key set to false and
	 * attaches the list adapter only once data arrives. Until then subjectList is null, so
	 * getTreecode returns "" and getsubjectSelect returns false; two subjects with the same item1
	 * would share one map entry.
	 */
	private void getSubjectInfo() {
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET,
			SUBJECTURL,
		    new RequestCallBack<String>() {

		        @Override
		        public void onStart() {
		        }

		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		        	Log.e("TAG","responseInfo.result : "+responseInfo.result);
		            Gson g = new Gson();
		            IndexOnlineRecommendSubjectBean jsonInfo = g.fromJson(responseInfo.result, IndexOnlineRecommendSubjectBean.class);
		            List<IndexOnlineRecommendSubjectBean.IndexOnlineRecommendSubjectData> data = jsonInfo.getData();
		            subjectList = new ArrayList<IndexOnlineRecommendSubjectBean.IndexOnlineRecommendSubjectData>();
		            subjectList.addAll(data);
		            subjectMap = new HashMap<String, Boolean>();
		            for(int i =0 ;i<subjectList.size();i++){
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
	/**
	 * All five clickable views route to onClick below, which tells them apart by view id.
	 */
	private void initEvent() {
		iv_online_recommend_back.setOnClickListener(this);
		tv_online_recommend_checkidentity.setOnClickListener(this);
		tv_online_recommend_rule.setOnClickListener(this);
		tv_online_recommend_confirm.setOnClickListener(this);
		tv_online_recommend_publish.setOnClickListener(this);
	}
	/**
	 * gv_online_recommend_publish is not bound here; it is looked up from the month dialog's
	 * window each time that dialog opens.
	 */
	private void initLayout() {
		v_online_recommend_editor_ban = view.findViewById(R.id.v_online_recommend_editor_ban);
		pb_online_recommend_upload = (ProgressBar) view.findViewById(R.id.pb_online_recommend_upload);
		iv_online_recommend_back = (ImageView) view.findViewById(R.id.iv_online_recommend_back);
		tv_online_recommend_checkidentity = (TextView) view.findViewById(R.id.tv_online_recommend_checkidentity);
		cb_online_recommend_personal = (CheckBox) view.findViewById(R.id.cb_online_recommend_personal);
		cb_online_recommend_editor = (CheckBox) view.findViewById(R.id.cb_online_recommend_editor);
		et_online_recommend_title = (EditText) view.findViewById(R.id.et_online_recommend_title);
		et_online_recommend_author  = (EditText) view.findViewById(R.id.et_online_recommend_author);
		et_online_recommend_original = (EditText) view.findViewById(R.id.et_online_recommend_original);
		et_online_recommend_edition= (EditText) view.findViewById(R.id.et_online_recommend_edition);
		et_online_recommend_point= (EditText) view.findViewById(R.id.et_online_recommend_point);
		et_online_recommend_address= (EditText) view.findViewById(R.id.et_online_recommend_address);
		et_online_recommend_reason= (EditText) view.findViewById(R.id.et_online_recommend_reason);
		tv_online_recommend_rule= (TextView) view.findViewById(R.id.tv_online_recommend_rule);
		tv_online_recommend_confirm = (TextView) view.findViewById(R.id.tv_online_recommend_confirm);
		cb_online_recommend_isfirst = (CheckBox) view.findViewById(R.id.cb_online_recommend_isfirst);
		cb_online_recommend_obey = (CheckBox) view.findViewById(R.id.cb_online_recommend_obey);
		cb_online_recommend_email = (CheckBox) view.findViewById(R.id.cb_online_recommend_email);
		cb_online_recommend_online= (CheckBox) view.findViewById(R.id.cb_online_recommend_online);
		tv_online_recommend_publish= (TextView) view.findViewById(R.id.tv_online_recommend_publish);
		gv_online_recommend_online = (MyGridView) view.findViewById(R.id.gv_online_recommend_online);
		
		lv_online_recommend_subject = (MyListView)  view.findViewById(R.id.lv_online_recommend_subject);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_online_recommend_back:
			getActivity().finish();
			break;
		case R.id.tv_online_recommend_checkidentity:
			Intent ini = new Intent(context, CheckIdActivity.class);
			//表示从荐稿进入的
			ini.putExtra("CHECKID", 1);
			context.startActivity(ini);
			break;
		// Builds a new dialog on each tap, holding a grid of the months. Picking a different month
		// stores its index, redraws the highlight and writes the month text into
		// tv_online_recommend_publish, where getFeedCheck and upLoadTheInfo read it back; picking
		// the current month only dismisses.
		case R.id.tv_online_recommend_publish:
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.show();
			alertDialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					Log.e("TAG","消失了");
				}
			});
			Window window=alertDialog.getWindow();
			android.view.WindowManager.LayoutParams  lp = window.getAttributes(); 
			lp.x = 10; 
			lp.y = 350; 
			window.setAttributes(lp);
			window.setContentView(R.layout.item_index_book_subject);
			gv_online_recommend_publish = (GridView) window.findViewById(R.id.gv_index_book_subject);
			gv_online_recommend_publish.setVerticalSpacing(10);
			gv_online_recommend_publish.setHorizontalSpacing(10);
			gv_online_recommend_publish.setAdapter(msAdapter);
			gv_online_recommend_publish.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						Log.e("TAG","成功监听");
						if(publishSign != position){
							publishSign = position;
							// Redraws every cell so the old choice loses its highlight and the new
							// one gains it.
							msAdapter.notifyDataSetInvalidated();
							tv_online_recommend_publish.setText(publishContent.get(publishSign));
						}
						alertDialog.dismiss();
				}
			});
			break;
		case R.id.tv_online_recommend_rule:
			Intent in = new Intent(context, WebActivity.class);
			// This local mid shadows the field and re-reads the preference at click time.
			int mid = SpUtils.getInstance(context).getValue("MID", -1);
			String logId = SpUtils.getInstance(context).getValue("LOGID", "");
			String url1 = "/help/reviewauth.html";
			String enCodeUrl = null;
			try {
				// Encoded so the return path travels as one query value, e.g.
				// "/help/reviewauth.html" becomes "%2Fhelp%2Freviewauth.html"; UTF-8 is a charset
				// the Java platform must support, so the catch is not reached.
				enCodeUrl = URLEncoder.encode(url1, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String path  = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+enCodeUrl;
			in.putExtra("URL", path);
			context.startActivity(in);
			break;
		// Three gates apply in order: verified identity, the agreement box, then the delivery
		// mode. Photos picked or online mode go through upLoadPhoto, which posts the form after
		// the images; any other case posts the form at once.
		case R.id.tv_online_recommend_confirm:
			if(!isCheckIndentity){
				Toast.makeText(context, "请先完成实名认证，再来荐稿", Toast.LENGTH_SHORT).show();
			}else if(!cb_online_recommend_obey.isChecked()){
				Toast.makeText(context, "请勾选同意壹学者荐稿协议", Toast.LENGTH_SHORT).show();
			}else{
				Log.e("TAG","判断提交形式");
				if(hasPhoto || upload == 1){upLoadPhoto();}else{upLoadTheInfo();}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Reads every field and the chosen month, URL-encodes each value, then checks that a
	 * recommendation type, at least one subject and all required fields are present before
	 * posting. The reason field is sent but is not required.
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
					// getTreecode gives the comma-joined item1 keys of the checked subjects.
					treecode = URLEncoder.encode(getTreecode(),"UTF-8");
					title = URLEncoder.encode(et_online_recommend_title.getText().toString().trim(),"UTF-8");
					author = URLEncoder.encode(et_online_recommend_author.getText().toString().trim(),"UTF-8");
					original = URLEncoder.encode(et_online_recommend_original.getText().toString().trim(),"UTF-8");
					edition = URLEncoder.encode(et_online_recommend_edition.getText().toString().trim(),"UTF-8");
					point = URLEncoder.encode(et_online_recommend_point.getText().toString().trim(),"UTF-8");
					address = URLEncoder.encode(et_online_recommend_address.getText().toString().trim(),"UTF-8");
					reason = URLEncoder.encode(et_online_recommend_reason.getText().toString().trim(),"UTF-8");
					time = URLEncoder.encode(tv_online_recommend_publish.getText().toString().trim(),"UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				boolean isSelect = getsubjectSelect();
				boolean isFeed = getFeedCheck();
				
				// The sign is the MD5 of mid and key joined as text, e.g. mid 42 and key "k" hash
				// the string "42k".
				String sign  = MD5Util.getMD5Str(mid +key);
				String path  = OnescholarApi.APIOFFICIAL + "/user/ReviewArticle?mid="+mid+"&sign="+sign;
				if(recommend == 0||!isSelect ||!isFeed  ){
					Toast.makeText(context, "请填写完整信息之后再提交", Toast.LENGTH_SHORT).show();
				}else{
					// The spinner shows and confirm is disabled while the post is outstanding;
					// both error paths below turn confirm back on, and success leaves it off
					// because dismissing the dialog finishes the activity.
					pb_online_recommend_upload.setVisibility(View.VISIBLE);
					tv_online_recommend_confirm.setEnabled(false);
					RequestParams params = new RequestParams();
					params.addBodyParameter("title", title);
					params.addBodyParameter("author", author);
					params.addBodyParameter("isSelfAuthor", isfirst+"");//是否第一作者
					params.addBodyParameter("orgPdc", original);
					params.addBodyParameter("orgPdcPeriod", edition);
					params.addBodyParameter("orgPdcDate", time);
					params.addBodyParameter("keyword",point);
					params.addBodyParameter("treecode", treecode);
					params.addBodyParameter("contactPhone",address);
					params.addBodyParameter("recRemark",reason);
					params.addBodyParameter("textImage", textImage);
					params.addBodyParameter("belongPdc", "");
					params.addBodyParameter("rectype", ""+recommend);
					params.addBodyParameter("textposttype", upload+"");
					// The 5000 passed here is the connection timeout in milliseconds.
					HttpUtils http = new HttpUtils(5000);
					http.send(HttpRequest.HttpMethod.POST, path,
							params, new RequestCallBack<String>() {
								@Override
								public void onStart() {
									//请求开始时调用
									Log.e("TAG","开始了");
								}
								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									pb_online_recommend_upload.setVisibility(View.GONE);
									Log.e("TAG","荐稿提交的结果为"+responseInfo.result);
									try{
										Gson g = new Gson();
										IndexOnlineRecommendBean jsonInfo = g.fromJson(responseInfo.result, IndexOnlineRecommendBean.class);
										// An error of 0 means the server accepted the
										// recommendation; any other value lets the member edit and
										// resubmit.
										if(jsonInfo.getError()!= 0){
											tv_online_recommend_confirm.setEnabled(true);
											Toast.makeText(context, "资料有误请重新提交", Toast.LENGTH_SHORT).show();
										}else{
											AlertDialog alertDialog = new AlertDialog.Builder(context).create();
											alertDialog.show();
											alertDialog.setOnDismissListener(new OnDismissListener() {
												
												@Override
												public void onDismiss(DialogInterface dialog) {
													// Runs whether the dialog is closed by its button or
													// by back, so the activity finishes in both cases.
													getActivity().finish();
												}
											});
											Window window=alertDialog.getWindow();
											android.view.WindowManager.LayoutParams  lp = window.getAttributes(); 
											lp.x = 10; 
											lp.y = 350; 
											window.setAttributes(lp);
											window.setContentView(R.layout.dialog_iknow);
											TextView tvPositive1= (TextView)window.findViewById(R.id.tv_iknow_desc);
											tvPositive1.setText("提交成功，感谢您的荐稿。");
											TextView tvPositive = (TextView)window.findViewById(R.id.tv_iknow_confirm);
											tvPositive.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													alertDialog.dismiss();
												}
											});
										}
									}catch(Exception e){
										e.printStackTrace();
										tv_online_recommend_confirm.setEnabled(true);
										Toast.makeText(context, "链接失败请检查网络", Toast.LENGTH_SHORT).show();
									}
								}
								@Override
								public void onFailure(HttpException error, String msg) {
									pb_online_recommend_upload.setVisibility(View.GONE);
									Log.e("TAG","失败了");
									tv_online_recommend_confirm.setEnabled(true);
									Toast.makeText(context, "链接失败请检查网络", Toast.LENGTH_SHORT).show();
								}
					});
				}
	}
	/**
	 * Joins the item1 keys of checked subjects with commas and no leading comma, e.g. with
	 * subjects A, B and C and only B and C checked the result is "B,C".
	 */
	private String getTreecode() {
		String result ="";
		boolean isFirst = true;
		if(subjectList == null){return result;}
		for(int i =0;i<subjectList.size();i++){
			if(subjectMap.get(subjectList.get(i).getItem1())){
				if(isFirst){
					result+=subjectList.get(i).getItem1();
					isFirst = false;
				}else{
					result +=","+subjectList.get(i).getItem1();
				}
			}
		}
		Log.e("TAG","返回的treecode结果为"+result);
		return result;
	}
	/**
	 * Validates like upLoadTheInfo but also needs a delivery mode and, in online mode, at least
	 * one photo. It then marks every path as not yet uploaded and sends one POST per photo without
	 * waiting between them; isReadyToUpLoad posts the form once all responses have marked their
	 * entries.
	 */
	protected void upLoadPhoto() {
		boolean isSelect = getsubjectSelect();
		boolean isFeed = getFeedCheck();
		if(recommend == 0||upload == 0 ||!isSelect ||!isFeed  || (!hasPhoto && upload == 1)){
			Toast.makeText(context, "请完善所有资料后再提交", Toast.LENGTH_SHORT).show();
		}else{
			tv_online_recommend_confirm.setEnabled(false);
			Toast.makeText(context, "正在上传图片与资料请稍后", Toast.LENGTH_SHORT).show();
			//传送图片和资料
			photoMap =new HashMap<String, Boolean>();
			for(int i = 0; i<photoList.size();i++){
				photoMap.put(photoList.get(i), false);
			}
			
			
			pb_online_recommend_upload.setVisibility(View.VISIBLE);
			String sign = MD5Util.getMD5Str(mid+key);
			String path  = OnescholarApi.APIOFFICIAL+"/user/PictureCommonUpload?mid="+mid+"&sign="+sign;
			// pt and textImage are reset so a retry after a failed round starts from the first
			// entry with no stale ids.
			pt = 0;
			textImage = "";
			Log.e("TAG","1pt等于多少啊 ？"+pt);
	            // The lock covers only the loop that issues the requests; their callbacks run
	            // after the loop has returned.
	            synchronized(context){
				for(int i = pt ; i< photos.size();i++){
					Log.e("TAG","2pt等于多少啊 ？"+pt);
					RequestParams params = new RequestParams();
					params.addBodyParameter("file", new File(photos.get(i).getOriginalPath()));
					Log.e("TAG","正在发送图片 :"+photos.get(i).getOriginalPath());
					HttpUtils http = new HttpUtils(5000);
					http.send(HttpRequest.HttpMethod.POST, path,
							params, new RequestCallBack<String>() {
								@Override
								public void onStart() {
									//请求开始时调用
									Log.e("TAG","开始了");
								}
								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
								}
		
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									Log.e("TAG","上传图片的结果为"+responseInfo.result);
									try{
										Gson g = new Gson();
										IndexOnlineRecommendPhotoBean jsonInfo = g.fromJson(responseInfo.result, IndexOnlineRecommendPhotoBean.class);
										// Each response's data id is appended after a comma, e.g.
										// ids 11 and 12 give ",11,12".
										textImage += ","+jsonInfo.getData();
										
										Log.e("TAG","3pt等于多少啊 ？"+pt);
										// Removing before putting has the same effect as the put
										// alone: the path's flag becomes true.
										photoMap.remove(photoList.get(pt));
										photoMap.put(photoList.get(pt), true);
										isReadyToUpLoad();
									}catch(Exception e){
										pb_online_recommend_upload.setVisibility(View.GONE);
										tv_online_recommend_confirm.setEnabled(true);
										Toast.makeText(context, "链接错误请检查网络", Toast.LENGTH_SHORT).show();
									}
									// Runs after the catch as well, so a response that cannot be
									// parsed still advances the counter.
									pt++;
								}
								@Override
								public void onFailure(HttpException error, String msg) {
									pb_online_recommend_upload.setVisibility(View.GONE);
									tv_online_recommend_confirm.setEnabled(true);
									Toast.makeText(context, "链接失败请检查网络", Toast.LENGTH_SHORT).show();
								}
						});
				}
				}
		}
	}
	/**
	 * Posts the form only when every path in photoList maps to true; the scan stops at the first
	 * false entry, and each later response calls this again. The spinner is hidden here and
	 * upLoadTheInfo shows it again for the form post.
	 */
	private void isReadyToUpLoad() {
		boolean upLoad = true;
		for(int i = 0 ; i<photoList.size() ; i++){
			if(photoMap.get(photoList.get(i)) ==false){
				upLoad = false;
				break;
			}
		}
		Log.e("TAG","可否提交？"+upLoad);
		if(upLoad){
			pb_online_recommend_upload.setVisibility(View.GONE);
			//所有图片上传完成了，接下来就上传资料
			upLoadTheInfo();
		}
	}
	/**
	 * Returns false if any of the six text fields or the month text is empty after trimming, or if
	 * the month text still reads "请选择", the shown value before any month is picked.
	 */
	private boolean getFeedCheck() {
		String title="",author="",original="",edition="",point="",address="",time;
		boolean flag = true;
		title = et_online_recommend_title.getText().toString().trim();
		author = et_online_recommend_author.getText().toString().trim();
		original = et_online_recommend_original.getText().toString().trim();
		edition = et_online_recommend_edition.getText().toString().trim();
		point = et_online_recommend_point.getText().toString().trim();
		address = et_online_recommend_address.getText().toString().trim();
		time = tv_online_recommend_publish.getText().toString().trim();
		if("".equals(title)||"".equals(author)||"".equals(original)||"".equals(edition)
				||"".equals(point)||"".equals(address)||"请选择".equals(time)||"".equals(time)){
			flag = false;
		}
		return flag;
	}
	/**
	 * True as soon as any subject's flag in subjectMap is true; false while the subject list has
	 * not loaded.
	 */
	private boolean getsubjectSelect() {
		boolean flag =false;
		if(subjectList == null){return false;}
		for(int i =0 ;i<subjectList.size();i++){
			if(subjectMap.get(subjectList.get(i).getItem1())){
				flag=true;
				break;
			}
		}
		return flag;
	}
	/**
	 * Any other request/result pair, including a cancelled picker, clears hasPhoto; the online box
	 * stays checked with upload at 1, so confirm then reaches upLoadPhoto, which rejects the
	 * submission for lack of photos.
	 */
	@SuppressLint("ShowToast")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("TAG","requestCode :"+requestCode+"   ==resultCode:"+resultCode);
		
		if (requestCode == request && resultCode == result) {
			if(data != null && data.getExtras() != null){
			// The picker returns its selection as a serializable list under the "photos" extra.
			ArrayList<PhotoModel> getPs = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
			Log.e("TAG","选取了 "+getPs.size()+"张照片");
			if(!getPs.isEmpty()){
				Log.e("TAG","图片地址为 :"+getPs.get(0).getOriginalPath());
			}
			photos = new ArrayList<PhotoModel>();
			photos.addAll(getPs);
			// Selecting more than nine keeps only the first nine, e.g. twelve picked gives nine;
			// photoList is built after this cap so both lists stay the same length.
			if(photos.size()>9){
				//如果选取超过9张那就只取前9张
				adapterPhotoSize();
			}
			photoList = new ArrayList<String>();
			for(int i = 0 ; i<photos.size() ;i++){
				photoList.add(photos.get(i).getOriginalPath());
			}
			lenth = photos.size();
			// An empty selection clears hasPhoto and prompts for at least one image, but the grid
			// is still shown with no cells.
			if( photos.size() >=1){
				hasPhoto = true;
			}else{
				Toast.makeText(context, "如果选择在线提交，请至少选择一张图片", Toast.LENGTH_SHORT).show();
				hasPhoto = false;
			}
				mGdapter = new MyGridAdapter();
				gv_online_recommend_online.setAdapter(mGdapter);
				gv_online_recommend_online.setVisibility(View.VISIBLE);
			}else{
				Toast.makeText(context, "用户取消了操作", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "如果选择在线提交，请至少选择一张图片", Toast.LENGTH_SHORT).show();
			hasPhoto = false;
		}
	}
	/**
	 * Only called when photos holds more than nine entries, so indices 0 to 8 all exist.
	 */
	private void adapterPhotoSize() {
		ArrayList<PhotoModel> local = new ArrayList<PhotoModel>();
		for(int i = 0 ; i<9 ;i++){
			local.add(photos.get(i));
		}
		photos = new ArrayList<PhotoModel>();
		photos.addAll(local);
		Toast.makeText(context, "最多只能上传9张图片", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Backs the month grid from publishContent; the cell at publishSign is drawn blue with its
	 * check icon shown, and every other cell is drawn black.
	 */
	class MySubjectAdapter extends BaseAdapter{
		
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
			// A fresh holder is built on every call but is replaced by the tagged one whenever a
			// recycled view is passed in.
			mSubjectViewHolder msHolder = new mSubjectViewHolder();
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_index_book_subject_mode, null);
				msHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_subject_content);
				msHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_subject_content);
				msHolder.llContent = (LinearLayout)convertView.findViewById(R.id.ll_subject_content);
				convertView.setTag(msHolder);
			}else{
				msHolder = (mSubjectViewHolder)convertView.getTag(); 
			}
			String result = publishContent.get(position);
			msHolder.tvContent.setText(result);
			Log.e("TAG","正在设置颜色");
			// Both branches set the colour and icon, because a recycled view may still carry the
			// highlight from another position.
			if(position == publishSign){
				Log.e("TAG","已经选择");
				msHolder.tvContent.setTextColor(Color.parseColor("#00aeeb"));
				msHolder.ivContent.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the icon's space, so text does not shift when
				// the selection moves.
				msHolder.ivContent.setVisibility(View.INVISIBLE);
				msHolder.tvContent.setTextColor(Color.parseColor("#000000"));
			}
			
			return convertView;
		}
	}
	static class mSubjectViewHolder {
		TextView tvContent;
		LinearLayout llContent;
		ImageView ivContent;
	}
	/**
	 * Shows a thumbnail of each picked photo, loaded from its original path by xUtils BitmapUtils.
	 */
	class MyGridAdapter extends BaseAdapter{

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
			mGridHolder mGHolder = new mGridHolder();
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_image_only, null);
				mGHolder.iv = (ImageView) convertView.findViewById(R.id.iv_only);
				convertView.setTag(mGHolder);
			}else{
				mGHolder = (mGridHolder) convertView.getTag();
			}
			BitmapUtils bitmap = new BitmapUtils(context);
			bitmap.display(mGHolder.iv, photos.get(position).getOriginalPath());
			return convertView;
		}
	}
	static class mGridHolder {
		ImageView iv;
	}
	/**
	 * Lists the subjects with item2 as the label; each row's check box writes its state into
	 * subjectMap under that subject's item1 key.
	 */
	class MyListAdapter extends BaseAdapter{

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
		public View getView(int position, View convertView, ViewGroup parent) {
			mListHolder mlHolder = new mListHolder();
			if(convertView == null){
				convertView =View.inflate(context, R.layout.item_indexchild_onlinerecommend_subject, null);
				mlHolder.cbFocus = (CheckBox) convertView.findViewById(R.id.cb_onlinerecommend_subject);
				mlHolder.tvName = (TextView) convertView.findViewById(R.id.tv_onlinerecommend_subject);
				convertView.setTag(mlHolder);
			}else{
				mlHolder = (mListHolder) convertView.getTag();
			}
			// Set on every getView call, so a recycled check box writes to the position it now
			// shows rather than the one it was first built for.
			mlHolder.cbFocus.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// Removing before putting is the same as the put alone; the map keeps one
					// entry per item1, so its logged size does not grow.
					subjectMap.remove(subjectList.get(position).getItem1());
					subjectMap.put(subjectList.get(position).getItem1(), isChecked);
					Log.e("TAG","当前map长度为"+subjectMap.size());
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
}

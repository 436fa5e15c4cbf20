/*
 * Fragment with a text field for naming a new notebook, which POSTs the URL-encoded name and the
 * stored member id to the createnotebook endpoint. onCreateView inflates the layout, then
 * initLayout binds the views, then initEventThing wires the clicks. A click on the confirm text or
 * the next arrow disables both buttons before sending. They are enabled again on an empty name, a
 * network failure or a result other than 1. On result 1 it broadcasts NOTEREFRESH, hands the name
 * back to the host activity with result code 1002 and finishes it.
 */
package com.melvaren.onescholar.tool.grand.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.tool.bean.ToolNoteCreateNoteBean;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 工具模块下新建笔记本的页面
 */
@SuppressLint("ShowToast")
public class ToolGrandCreateNoteFragment extends Fragment implements View.OnClickListener {

	private View view;
	private Context context;
	private static final int  CHECK=0x28;
	private static final String  TOOLPOSITION="TOOLPOSITION";
	private static final String  TESTPOSITION="TESTPOSITION";
	/**
	 * Read once, when the fragment object is built, from the MID key with -1 as the default; it is
	 * sent as the mid body parameter of every create request.
	 */
	private final int  mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
	private final String CREATEURL = OnescholarApi.APIOFFICIAL + "/readmark/createnotebook";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached because the Toasts inside the request callbacks run after onClick has returned.
		context=getActivity();
	}
	
	private ImageView iv_tool_grand_createnote_back;									//返回键
	private ImageView iv_tool_grand_createnote_next;								//下一步
	private TextView  tv_tool_grand_createnote_confirm;
	private EditText et_tool_grand_createnote_notename;							//笔记本的名称

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = View.inflate(context, R.layout.childview_index_tool_grand_createnote,null);
		
		// Order matters: initEventThing calls methods on the views that initLayout looks up, so
		// swapping the two calls throws a NullPointerException.
		initLayout();
		initEventThing();
		initData();
		
		return view;
	}
	private void initData() {
		
	}
	private void initEventThing() {
		iv_tool_grand_createnote_back.setOnClickListener(this);
		iv_tool_grand_createnote_next.setOnClickListener(this);
		tv_tool_grand_createnote_confirm.setOnClickListener(this);
	}
	private void initLayout() {
		tv_tool_grand_createnote_confirm = (TextView) view.findViewById(R.id.tv_tool_grand_createnote_confirm);
		et_tool_grand_createnote_notename = (EditText) view.findViewById(R.id.et_tool_grand_createnote_notename);
		iv_tool_grand_createnote_next = (ImageView) view.findViewById(R.id.iv_tool_grand_createnote_next);
		iv_tool_grand_createnote_back = (ImageView) view.findViewById(R.id.iv_tool_grand_createnote_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tool_grand_createnote_back:
			// Back closes the whole host activity, not just this fragment, and sets no result.
			getActivity().finish();
			break;
		case R.id.tv_tool_grand_createnote_confirm:
		// The confirm text and the next arrow fall through to the same create path.
		case R.id.iv_tool_grand_createnote_next://新建笔记本,直接进行网络请求
			//为了避免多次的网络访问,因此屏蔽两个按键
			iv_tool_grand_createnote_next.setEnabled(false);
			tv_tool_grand_createnote_confirm.setEnabled(false);
			//这个地方去调取新建笔记本的方法
			
			final String noteName = et_tool_grand_createnote_notename.getText().toString().trim();
			if(noteName !=null && !"".equals(noteName)){
			     String encoder = null;
					try {
						// The name is percent-encoded before it becomes a body parameter, so for
						// example my notes reaches the server as my+notes.
						encoder = URLEncoder.encode(noteName,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					
			     RequestParams params = new RequestParams();
			     params.addBodyParameter("name", encoder);
			     params.addBodyParameter("mid", mid+"");
			     //进行创建笔记本的网络请求
			     HttpUtils handler = new HttpUtils();
			     handler.send(HttpRequest.HttpMethod.POST, CREATEURL, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						 //因为是访问网络出现的问题,所以按键取消屏蔽
						iv_tool_grand_createnote_next.setEnabled(true);
						tv_tool_grand_createnote_confirm.setEnabled(true);
						
						// The buttons are enabled again before the toast, so the user can retry at
						// once.
						Toast.makeText(context, "上传失败请稍后重试", 0).show();
					}
			
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						
					}

					@Override
					public void onStart() {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						
						Log.e("TAG", "新建笔记的返回结果"+info.result);
						// Only getResult() == 1 counts as success; any other value takes the same
						// retry path as a network failure.
						ToolNoteCreateNoteBean fromJson = new Gson().fromJson(info.result, ToolNoteCreateNoteBean.class);
						if(fromJson.getResult() ==1){
							//如果返回的是1,新建笔记本成功
							Intent intent = new Intent();
							intent.putExtra("NEWNOTE", noteName);
							// The broadcast carries no extras, so NOTEREFRESH listeners only learn
							// that the list changed; the new name travels in the result intent
							// under NEWNOTE.
							context.sendBroadcast(new Intent("NOTEREFRESH"));
							// The reply can arrive after the fragment is detached, so the activity
							// is checked before code 1002 is set and the activity finished.
							if (getActivity() != null) {
								getActivity().setResult(1002, intent);
								getActivity().finish();
							}
						}else{
							iv_tool_grand_createnote_next.setEnabled(true);
							tv_tool_grand_createnote_confirm.setEnabled(true);
							
							Toast.makeText(context, "上传失败请稍后重试", 0).show();
						}
					}
				});
			}else{		
				Toast.makeText(context, "新笔记的名称不能为空", 0).show();
				iv_tool_grand_createnote_next.setEnabled(true);
				tv_tool_grand_createnote_confirm.setEnabled(true);
			}
		
			break;

		default:
			break;
		}
		
	}
	public  void  onResume() {
	    super.onResume();
	    // Paired with onPause so StatService can measure time spent on this page.
	    StatService.onResume(this);
	}
	public   void  onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
}

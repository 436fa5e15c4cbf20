/*
 * Activity that receives WeChat SDK callbacks and drives both text sharing and login. One button
 * sends a share request, to the session or the timeline depending on the checkbox, and the other
 * sends an auth request. The SDK's reply comes back through handleIntent into onResp. A successful
 * auth code starts a chain in which each step runs from the previous step's success callback.
 * getToken exchanges the code and fills UserState, getUserInfo reads the profile, and logIn signs
 * into the app's own server with the unionid and picks the next screen.
 */
package com.melvaren.onescholar.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.IndexActivity;
import com.melvaren.onescholar.MainActivity;
import com.melvaren.onescholar.MainChildRootActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.application.UserState;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo;
import com.melvaren.onescholar.bean.WXUserInfoBean;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.wxbean.WXUserInfo;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;

/**
 * 请求方式   微信登陆的方法
 */
@SuppressLint("ShowToast")
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private CheckBox is_timeline_cb;
	private Button bt_wx,bt_logoin;
	private IWXAPI api;
	private  static  final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //隐藏掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_wxentry);
    
        
        // 获取IWXAPI实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		
		
		is_timeline_cb = (CheckBox) findViewById(R.id.is_timeline_cb);
		bt_wx = (Button) findViewById(R.id.bt_wx);
		bt_wx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//初始化wxObj  这是分享的内容
	            WXTextObject textObj = new WXTextObject();
	            textObj.text = "新的分享方式哦!";
	            
	            //wxMediaMessage对象,消息的载体
	            WXMediaMessage msg = new WXMediaMessage();
	            msg.mediaObject = textObj;
	            msg.description = "这是何种描述呢";
	            
	          //创建发送消息Req
	            SendMessageToWX.Req  req = new SendMessageToWX.Req();
	            // The transaction is text followed by the current milliseconds, which gives each
	            // request its own identifier.
	            req.transaction = buildTransaction("text");
	            req.message = msg;
	            //分享上去的标识   0表示的是分享到会话  1表示的是分享到朋友圈
	            req.scene = is_timeline_cb.isChecked()?
	                    SendMessageToWX.Req.WXSceneTimeline:
	                    SendMessageToWX.Req.WXSceneSession;
	            //调用api接口向微信发送消息
	            api.sendReq(req);
	            // Finishing here means this screen does not stay open while WeChat handles the
	            // share.
	            finish(); //分享之后直接返回
			}
		});
		//微信授权登录
		bt_logoin = (Button) findViewById(R.id.bt_logoin);
		bt_logoin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    SendAuth.Req req=new SendAuth.Req();
			    // The snsapi_userinfo scope requests profile access, which getUserInfo later
			    // relies on.
			    req.scope = "snsapi_userinfo";
			    req.state= "wechat_sdk_demo_test";
			    api.sendReq(req);
			}
		});
		
		// Handling the launch intent here lets the SDK deliver a response when WeChat started this
		// activity; onNewIntent covers the case where the activity is already running.
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest delivery before the SDK reads it.
        setIntent(intent);
        api.handleIntent(intent, this);
	}
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
	    Log.e("TAG", "微信响应页面被访问");
		int type=resp.getType();
		//判断响应
		if( type== ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == 0){ 
		//返回登陆后的信息
		     String code = ((SendAuth.Resp) resp).code;  
		     // The code is also stored through ZLAndroidApplication.setWxCode besides being passed
		     // to getToken.
		     ZLAndroidApplication.setWxCode(code);
		     //合理合法的情况下进行获取的token值
		     getToken(code);
		    Log.e("TAG", "登录码已获取");
		    
		}else if( type== ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == -2){      //用户自己取消登录
	        // Cancel and denial both return to MainActivity with the same toast.
	        startActivity(new Intent(this,MainActivity.class));
	        this.finish();
		    Toast.makeText(this, "操作取消,请重新登录.", 0).show();
	    }else if( type== ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == -4){      //权限问题
            startActivity(new Intent(this,MainActivity.class));
            this.finish();
	        Toast.makeText(this, "操作取消,请重新登录.", 0).show();
	    }
		//以下是分享
	    else if(type==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp.errCode ==0){  //发送消息成功
	        
	        Toast.makeText(this, "恭喜你 ，分享成功 ！", 0).show();
	        this.finish(); 
		    
		}else if(type==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp.errCode ==-2){	  //用户取消分享
			
			Toast.makeText(this, "很遗憾  , 分享失败！", 0).show();
			this.finish(); 
		}else{
		    Toast.makeText(this,"很遗憾  , 微信拒绝了您的操作请联系软件开发商确认权限！", 0).show();
	        this.finish(); 
		}
		Log.e("TAG", "响应"+resp.errCode);
		Log.e("TAG", "响应类型为"+resp.getType());
		
		switch (resp.errCode) {
		default:
			break;
		}
	}

	/**
	 * 登陆
	 * @param wx 微信的unionid
	 */
	 public void logIn(String wx){
	        String wxCode=wx;
	        // uname and pwd are sent empty, so the server identifies the user by wxunionid alone;
	        // the unionid is appended without URL encoding.
	        final String path = OnescholarApi.APIOFFICIAL +"/auth/login?uname=&pwd="+"&wxunionid="+wxCode;
	        Log.e("TAG", "正在登陆" +path);
	        HttpUtils http = new HttpUtils();
	        http.send(HttpRequest.HttpMethod.GET ,path, new RequestCallBack<String>() {

	            @Override
	            public void onFailure(HttpException arg0, String arg1) {}
                @Override
                public void onStart() {}
                @Override
                public void onLoading(long total, long current,
                        boolean isUploading) {}
	            @Override
	            public void onSuccess(ResponseInfo<String> info) {
	               Gson g = new Gson();
	              // Routed by getError(). -1 returns to MainActivity and 50000 does the same with
	              // a network toast. 1 opens the login page and 0 stores the session. Any other
	              // code leaves this screen open.
	              final EditUserInfo loginRes = g.fromJson(info.result, EditUserInfo.class);
	               int errorCode = loginRes.getError();
	               Log.e("TAG", "登录接口响应码为 ："+errorCode);
	               switch (errorCode) {        //错误码判断
	               case -1:
	                    startActivity(new Intent(WXEntryActivity.this,MainActivity.class));
	                    WXEntryActivity.this.finish();
	                    break;
	               case 1:           //跳转到登陆页面
	                    Intent intent = new Intent(WXEntryActivity.this,MainChildRootActivity.class);
	                    intent.putExtra("sign", 0);
	                    // sign 0 with MAINPOSITION 101 is the same pair used below for an
	                    // unverified phone, so both paths open the same MainChildRootActivity
	                    // page.
	                    intent.putExtra("MAINPOSITION", 101);
	                    startActivity(intent);
                        WXEntryActivity.this.finish();
                        break;
                    case 0:           //0为正常数据
                        // Treecode and avatar are saved only when non-empty, so a blank reply
                        // never overwrites a value stored earlier.
                        if(loginRes.getData().getTreecode() !=null && !("".equals(loginRes.getData().getTreecode())) ){
                            SpUtils.getInstance(WXEntryActivity.this).save("TREECODE", loginRes.getData().getTreecode());
                        }
                        
                        SpUtils.getInstance(WXEntryActivity.this).save("MID", loginRes.getData().getMid());
                        Log.e("TAG", "MID为"+loginRes.getData().getMid());
                        //只有在登陆成功和注册成功的时候才保存这边的信息
                        String key=SpUtils.getInstance(WXEntryActivity.this).getValue("KEY","");
                        // LOGID is the MD5 of the member id concatenated with the stored KEY
                        // string.
                        String logId=MD5Util.getMD5Str(loginRes.getData().getMid()+key);
                        SpUtils.getInstance(WXEntryActivity.this).save("LOGID",  logId);
                        if( loginRes.getData().getAvater() !=null && !("".equals(loginRes.getData().getAvater()))  ){
                            SpUtils.getInstance(WXEntryActivity.this).save("HEADURL", loginRes.getData().getAvater());
                        }
                        // This flag decides the destination: true sets ISLOG and opens
                        // IndexActivity, false sends the user to the login page to bind a phone.
                        Boolean isLog = loginRes.getData().isverifyphone;
                        Log.e("TAG", " isverifyphone的值为 : "+isLog);
                        //如果已经绑定了手机,则跳转到主页
                        if(isLog){
                            SpUtils.getInstance(WXEntryActivity.this).save("ISLOG", true);
                            startActivity(new Intent(WXEntryActivity.this,IndexActivity.class));
                            WXEntryActivity.this.finish();
                        }else{
                            //如果没有绑定手机,那么还是在主页面上的,sign为0就要带到登陆页面的
                            Intent intent1 = new Intent(WXEntryActivity.this,MainChildRootActivity.class);
                            intent1.putExtra("sign", 0);
                            intent1.putExtra("MAINPOSITION", 101);
                            startActivity(intent1);
                            WXEntryActivity.this.finish();
                        }
                        
                        break;
	               case 50000:
	                    Toast.makeText(WXEntryActivity.this, "链接失败请检查网络.", Toast.LENGTH_LONG).show();
	                    startActivity(new Intent(WXEntryActivity.this,MainActivity.class));
	                    WXEntryActivity.this.finish();
	                    break;
	               default:           //不该出现的错误
	                break;}
	           };
	        });
	    }
	    //在获取到code的情况下应该得到access_token
	    private void getToken(String wxCode){  
	        // Exchanges the one-time auth code for an access token with the authorization_code
	        // grant; the query carries the app id, app secret and code.
	        String path ="https://api.weixin.qq.com/sns/oauth2/access_token?appid="+"YOUR_WX_APP_ID" +"&"+ "secret="+"YOUR_WX_APP_SECRET"
	        +"&"+"code="+wxCode+"&"+"grant_type=authorization_code";
	        HttpUtils http = new HttpUtils();
	        http.send(HttpRequest.HttpMethod.GET ,path, new RequestCallBack<String>() {

	            @Override
	            public void onFailure(HttpException arg0, String arg1) {
	               
	            }
                @Override
                public void onStart() {}
                @Override
                public void onLoading(long total, long current,
                        boolean isUploading) {}
	            @Override
	            public void onSuccess(ResponseInfo<String> info) {
	               Gson g = new Gson();
	               Log.e("TAG", "已获得access_token响应");
	               WXUserInfo wxUserInfo = g.fromJson(info.result, WXUserInfo.class);
	               // UserState must be filled before getUserInfo, because that method reads the
	               // token and openid back from it and logIn later reads the unionid.
	               UserState.setAccess_token(wxUserInfo.access_token);
	               UserState.setExpires_in(wxUserInfo.expires_in);
	               UserState.setOpenid(wxUserInfo.openid);
	               UserState.setRefresh_token(wxUserInfo.refresh_token);
	               UserState.setScope(wxUserInfo.scope);
	               UserState.setUnionid(wxUserInfo.unionid);
	               getUserInfo();
	              Log.e("TAG","开始登陆");
	           };
	        });
	    }
	    protected void getUserInfo() {
	        // Reads the token and openid that getToken stored, so it may only run after that
	        // response has been handled.
	        String path = "https://api.weixin.qq.com/sns/userinfo?access_token="+UserState.getAccess_token() +"&openid="+UserState.getOpenid();;
	        HttpUtils http = new HttpUtils();
	        http.send(HttpRequest.HttpMethod.GET ,path, new RequestCallBack<String>() {

	            @Override
	            public void onFailure(HttpException arg0, String arg1) {}
                @Override
                public void onStart() {}
                @Override
                public void onLoading(long total, long current,
                        boolean isUploading) {}
	            @Override
	            public void onSuccess(ResponseInfo<String> info) {
	               Gson g = new Gson();
	               WXUserInfoBean jsonInfo = g.fromJson(info.result, WXUserInfoBean.class);
	               UserState.setNickname(jsonInfo.getNickname());
	               UserState.setCountry(jsonInfo.getCountry());
	               UserState.setCity(jsonInfo.getCity());
	               UserState.setProvince(jsonInfo.getProvince());
	               //直接保存到本地
	               SpUtils.getInstance(WXEntryActivity.this).save("HEADURL", jsonInfo.getHeadimgurl());
	               //获取到用户信息之后就可以去进行的登陆啦
	               logIn(UserState.getUnionid());  //微信的唯一标识
	           };
	        });
	    }
	    
	    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
	        WXMediaMessage wxMsg = showReq.message;       
	        // The cast requires a WXAppExtendObject as the message's media; any other media type
	        // throws ClassCastException.
	        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
	        
	        StringBuffer msg = new StringBuffer();   //组织一个待显示的消息内容
	        msg.append("description: ");
	        msg.append(wxMsg.description);
	        msg.append("\n");
	        msg.append("extInfo: ");
	        msg.append(obj.extInfo);
	        msg.append("\n");
	        msg.append("filePath: ");
	        msg.append(obj.filePath);
	    }
	    
	    private String buildTransaction(final String type) {
	        // A null type gives only the millisecond timestamp; otherwise the type is put in front
	        // of it, as with text in the share request.
	        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	    }
}

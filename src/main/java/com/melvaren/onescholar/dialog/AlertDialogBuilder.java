/*
 * Builds and immediately shows dialogs through static methods: a fixed prompt that can open
 * EditInfoActivity, a two-button prompt whose right button the caller wires up through the
 * returned DialogStructure, a one-button notice, and a share sheet. Each method creates an
 * AlertDialog, shows it, and then replaces its window content with a custom layout and moves the
 * window by fixed offsets. The share sheet takes everything from a ShareData. Its in-app option
 * builds a login URL for WebActivity, two options send a web page through the WeChat API, and the
 * Weibo option uses the client's reported support level to choose between the multi-part and
 * single-message helpers.
 */
package com.melvaren.onescholar.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaren.onescholar.EditInfoActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.wxutil.Util;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds no state; every method is static and each call creates its own dialog, so dialogs from
 * separate calls do not affect each other.
 */
public class AlertDialogBuilder {





    /**
     * 显示资料未完善、不能关注学者的Dialog
     */
    public static void show(final Context context) {

        // 显示对话框
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .create();
        // show() has to come before setContentView below, because AlertDialog installs its own
        // layout when it is first shown, and that layout would replace a view set earlier.
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // The window is taken after show(), so the offsets and the content view apply to the live
        // dialog window.
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // x y 指的是距离left 、 top 边界的距离
        lp.x = 10;
        lp.y = 350;
        // The x and y changes take effect only when the params are passed back through
        // setAttributes.
        window.setAttributes(lp);
        // 加载选择对话框
        window.setContentView(R.layout.dialog_select);
        // These lookups work only after setContentView has loaded dialog_select; called before it,
        // findViewById would return null.
        TextView tvSelectContent = (TextView)window.findViewById(R.id.tv_dialogselect_content);
        TextView tvSelectCancel = (TextView)window.findViewById(R.id.tv_checkindentity_cancel);
        TextView tvSelectGo = (TextView)window.findViewById(R.id.tv_checkindentity_go);

        //设置文字
        tvSelectContent.setText("您还没有完善资料，不能关注学者。");
        tvSelectCancel.setText("不用了");
        tvSelectGo.setText("去完善");

        tvSelectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭按钮
                alertDialog.dismiss();
            }
        });

        tvSelectGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,EditInfoActivity.class));
                // The dialog is dismissed after the activity is started, so the prompt is gone
                // when the user comes back from the editor.
                alertDialog.dismiss();
            }
        });

    }

    /**
     * 显示通用的Dialog,左按钮和右按钮上的文字由用户自己传入
     */
    public static DialogStructure show(final Context context, String leftButton, String rightButton, String title) {

        // 显示对话框
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .create();
        // Same setup as the fixed prompt, except the content and both button labels come from the
        // arguments.
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // x y 指的是距离left 、 top 边界的距离
        lp.x = 10;
        lp.y = 350;
        window.setAttributes(lp);
        // 加载选择对话框
        window.setContentView(R.layout.dialog_select);
        TextView tvSelectContent = (TextView)window.findViewById(R.id.tv_dialogselect_content);
        TextView tvSelectCancel = (TextView)window.findViewById(R.id.tv_checkindentity_cancel);
        TextView tvSelectGo = (TextView)window.findViewById(R.id.tv_checkindentity_go);

        //设置文字
        tvSelectContent.setText(title);
        tvSelectCancel.setText(leftButton);
        tvSelectGo.setText(rightButton);

        tvSelectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭按钮
                alertDialog.dismiss();
            }
        });

        // Only the left button has a handler here, so the right button does nothing until the
        // caller sets a listener on the returned DialogStructure. The structure also exposes the
        // content view and the dialog, so that handler can dismiss it.
        return new DialogStructure(tvSelectCancel, tvSelectGo, tvSelectContent, alertDialog);
    }


    /**
     * 显示只有标题和确定按钮的Dialog
     */
    public static void showTipsOnly(final Context context, String Title, String Button) {

        // 显示对话框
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
        // x y 指的是距离left 、 top 边界的距离
        lp.x = 10;
        lp.y = 350;
        window.setAttributes(lp);
        // 加载提示对话框
        window.setContentView(R.layout.dialog_iknow);
        TextView tvDesc = (TextView)window.findViewById(R.id.tv_iknow_desc);
        TextView tvSure = (TextView)window.findViewById(R.id.tv_iknow_confirm);
        //设置文字内容
        tvDesc.setText(Title);
        tvSure.setText(Button);


        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭按钮
                alertDialog.dismiss();
            }
        });

    }

    /**
     * 分享的dialog
     */
    public static void showShare(ShareData shareData) {

        // 显示对话框
        final AlertDialog alertDialog = new AlertDialog.Builder(shareData.getContext()).create();
        // Every view, toast and resource in the share sheet comes from shareData's Context, so it
        // must be set before this call.
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // x y 指的是距离left 、 top 边界的距离
        lp.x = 10;
        lp.y = 350;
        window.setAttributes(lp);
        // 加载分享对话框
        window.setContentView(R.layout.dialog_share);
        // All four share rows dismiss the dialog after starting their share, whichever path they
        // take.
        LinearLayout llShareScholar = (LinearLayout)window.findViewById(R.id.ll_share_onescholar);
        LinearLayout llShareFriend = (LinearLayout)window.findViewById(R.id.ll_share_friend);
        LinearLayout llShareComment = (LinearLayout)window.findViewById(R.id.ll_share_comment);
        LinearLayout llShareWeibo = (LinearLayout)window.findViewById(R.id.ll_share_weibo_myself);
        TextView tv_share_cancel = (TextView) window.findViewById(R.id.tv_share_cancel);

        tv_share_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        llShareScholar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(shareData.getContext(), "正在分享给站内好友...", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(shareData.getContext(), WebActivity.class);
                // The stored member id and login id are read with -1 and an empty string as
                // defaults, and both are placed into the login query unchanged.
                int mid = SpUtils.getInstance(shareData.getContext()).getValue("MID", -1);
                String logid = SpUtils.getInstance(shareData.getContext()).getValue("LOGID", "");
                // 截取 ".com" 之后的路径部分
                String weburl = shareData.getShareUrl().substring(shareData.getShareUrl().lastIndexOf(".com") + 4);
                Log.e("TAG", "得到的 壹学者站内信分享地址为 : " + weburl);

                String passUrl = null;
                try {
                    // The whole return path, including its own "&title=" and "&r=1", is encoded
                    // once, so its & and = do not split the outer applogin query. weburl goes in
                    // raw before that; the title is encoded on its own first, so it stays one
                    // value after the first decode. UTF-8 is always supported by Java, so the catch
                    // cannot leave passUrl null in practice.
                    passUrl = URLEncoder.encode("/Home/SelectFriendUser?urlstr=" + weburl +"&title="+URLEncoder.encode(String.valueOf(shareData.getShareTitle()),"UTF-8")+"&r=1","UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The page address is the WEBOFFICIAL base plus the applogin path, with mid, logid
                // and the once-encoded return path as query values. WebActivity receives it
                // through the "URL" extra.
                String url = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logid + "&rtnurl=" + passUrl;

                intent.putExtra("URL", url);
                shareData.getContext().startActivity(intent);
                alertDialog.dismiss();
            }
        });

        llShareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(shareData.getContext(), "正在分享给微信好友，请稍后....", Toast.LENGTH_SHORT).show();
                // 初始化一个WXWebpageObject对象
                WXWebpageObject webpage = new WXWebpageObject();
                // WeChat receives the full share URL, not the path trimmed for the in-app option.
                webpage.webpageUrl = shareData.getShareUrl();
                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareData.getShareTitle();
                // The icon108 drawable is decoded again on each tap and converted to bytes for the
                // message thumbnail.
                Bitmap thumb = BitmapFactory.decodeResource(shareData.getContext().getResources(), R.drawable.icon108);
                msg.thumbData = Util.bmpToByteArray(thumb, true);

                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // buildTransaction gives a per-call id made of "webpage" and the current
                // millisecond count.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // WXSceneSession sends the page to a single chat. The Moments option below differs
                // only in its scene.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // 调用api接口发送数据到微信
                shareData.getApi().sendReq(req);
                // The dialog closes as soon as sendReq returns and does not wait for any WeChat
                // result.
                alertDialog.dismiss();
           }
        });


        llShareComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(shareData.getContext(), "正在分享到朋友圈，请稍后....", Toast.LENGTH_SHORT).show();
                // 初始化一个WXWebpageObject对象
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareData.getShareUrl();
                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareData.getShareTitle();
                Bitmap thumb = BitmapFactory.decodeResource(shareData.getContext().getResources(), R.drawable.icon108);
                msg.thumbData = Util.bmpToByteArray(thumb, true);
                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // WXSceneTimeline posts to Moments. The URL, title and thumbnail are built exactly
                // as in the friend option.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                // 调用api接口发送数据到微信
                shareData.getApi().sendReq(req);
                alertDialog.dismiss();
            }
        });


        llShareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(shareData.getContext(), "正在分享到微博，请稍后....", Toast.LENGTH_SHORT).show();
                // 检查微博客户端是否支持分享API
                if (shareData.getmWeiboShareAPI().isWeiboAppSupportAPI()) {
                    // Clients that report 10351 or higher get the combined text, image and page
                    // message, and older supporting clients get the single page message.
                    if (shareData.getmWeiboShareAPI().getWeiboAppSupportAPI() >= 10351 ) {
                        sendMultiMessage(shareData);   // 发送组合消息
                        Log.e("TAG", "调用了sendMultiMessage");
                    } else {
                        Log.e("TAG", "调用了sendSingleMessage");
                        sendSingleMessage(shareData);   // 发送单条消息
                    }
                } else {

                    // A client without share support gets only a toast, and the dismiss below
                    // still runs in every branch.
                    Toast.makeText(shareData.getContext(), R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
                }
                alertDialog.dismiss();
            }
        });

    }



    /**************************************************
     ******************微博*****************************
     **************************************************/
    /**
     * 发送单条网页消息用于分享，用于较低版本的微博客户端
     */
    private static void sendSingleMessage(ShareData shareData) {
        // 创建微博消息结构
        WeiboMessage weiboMessage = new WeiboMessage();
        // The single message carries just the web page object, with no text or image part.
        weiboMessage.mediaObject = getWebpageObj(shareData);

        // 创建请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // This transaction id is the bare millisecond count, without the type prefix that
        // buildTransaction adds.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 发送请求
        shareData.getmWeiboShareAPI().sendRequest(shareData.getActivity(), request);
    }

    /**
     * 发送组合消息用于分享，包含文字、图片和网页
     */
    private static void sendMultiMessage(ShareData shareData) {

        // 创建微博消息结构
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Each part is built fresh for this request, and the text part is a fixed string, not the
        // share title.
        weiboMessage.textObject = getTextObj(shareData);
        weiboMessage.imageObject = getImageObj(shareData);
        weiboMessage.mediaObject = getWebpageObj(shareData);

        // 创建请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 发送请求
        shareData.getmWeiboShareAPI().sendRequest(shareData.getActivity(), request);
    }

    /**
     * 创建图文消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private static WebpageObject getWebpageObj(ShareData shareData) {
        WebpageObject mediaObject = new WebpageObject();
        // generateGUID gives each page object a new identifier on every call.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareData.getShareTitle();
        // The description and default text are fixed strings; only the title, thumbnail and
        // actionUrl change with the share.
        mediaObject.description = "壹学者内容";

        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(shareData.getContext().getResources(), R.drawable.icon108);
        mediaObject.setThumbImage(bitmap);
        // actionUrl is the full share URL that the Weibo post links to.
        mediaObject.actionUrl = shareData.getShareUrl();
        mediaObject.defaultText = "链接文字示意";
        return mediaObject;
    }


    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private static TextObject getTextObj(ShareData shareData) {
        TextObject textObject = new TextObject();
        // The text is the same for every share, whatever ShareData holds.
        textObject.text = "壹学者客户端 ";
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private static ImageObject getImageObj(ShareData shareData) {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(shareData.getContext().getResources(), R.drawable.icon108);
        // The image is the app icon drawable, not an image taken from the shared page.
        imageObject.setImageObject(bitmap);
        return imageObject;
    }




    /**
     * Returns type followed by the current milliseconds: type "webpage" at 12345 ms gives
     * "webpage12345", and a null type gives "12345". Two calls with the same type in the same
     * millisecond produce the same id.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }






}

/*
 * Carries everything the share sheet in AlertDialogBuilder reads in one object. That is the page
 * URL and title, a Context used for dialogs, toasts, resources and starting activities, the
 * Activity passed to Weibo requests, and the Weibo and WeChat API handles. Values are set by the
 * constructor and can be replaced through the setters.
 */
package com.melvaren.onescholar.dialog;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.Serializable;

public class ShareData implements Serializable{


    /**
     * The in-app option keeps only the part after the last ".com", while WeChat and Weibo receive
     * the whole URL.
     */
    private String shareUrl;
    private String shareTitle;
    private Context context;
    private Activity activity;
    /**
     * The Weibo option calls this before any support check, so it must be non-null for that
     * option.
     */
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Only the two WeChat options use this handle, to send their requests.
     */
    private IWXAPI api;



    @Override
    public String toString() {
        // Prints all six fields, including whatever the context and API handles return from their
        // own toString.
        return "ShareData{" +
                "shareUrl='" + shareUrl + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", context=" + context +
                ", activity=" + activity +
                ", mWeiboShareAPI=" + mWeiboShareAPI +
                ", api=" + api +
                '}';
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public IWeiboShareAPI getmWeiboShareAPI() {
        return mWeiboShareAPI;
    }

    public void setmWeiboShareAPI(IWeiboShareAPI mWeiboShareAPI) {
        this.mWeiboShareAPI = mWeiboShareAPI;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void setApi(IWXAPI api) {
        this.api = api;
    }




    /**
     * 构造函数
     * @param shareUrl                          分享的地址
     * @param shareTitle                        分享的标题
     * @param context                           context
     * @param activity                          activity
     * @param mWeiboShareAPI                    微博对象
     * @param api                               微信对象
     */
    public ShareData(String shareUrl, String shareTitle, Context context, Activity activity, IWeiboShareAPI mWeiboShareAPI, IWXAPI api) {
        // All six values are stored exactly as given, with no null checks.
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.context = context;
        this.activity = activity;
        this.mWeiboShareAPI = mWeiboShareAPI;
        this.api = api;
    }


}

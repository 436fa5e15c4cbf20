/* Stand-in for the Weibo SDK: no Weibo app is installed here, so nothing is shared and no answer comes back. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WeiboShareSDK {

    /**
     * Unlike the Weibo SDK, nothing reaches a Weibo app here: registerApp always returns true,
     * every other call false or -1.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                return false;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return -1;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                return false;
            }

            @Override
            public boolean shareMessageToWeiyou(Context context, Bundle bundle) {
                return false;
            }
        };
    }
}

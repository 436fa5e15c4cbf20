/* Stand-in for the Weibo SDK: no Weibo app is installed here, so nothing is shared and no answer comes back. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;

    public String errMsg;

    public String reqPackageName;

    @Override
    public String toString() {
        return "errCode=" + errCode + " errMsg=" + errMsg + " reqPackageName=" + reqPackageName;
    }
}

/* Stand-in for the WeChat SDK: no WeChat app is installed here, so nothing is sent and no answer comes back. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}

/* Stand-in for the WeChat SDK: no WeChat app is installed here, so nothing is sent and no answer comes back. */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

    int COMMAND_SENDAUTH = 1;

    int COMMAND_SENDMESSAGE_TO_WX = 2;

    int COMMAND_PAY_BY_WX = 5;
}

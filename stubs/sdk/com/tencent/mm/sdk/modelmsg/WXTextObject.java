/* Stand-in for the WeChat SDK: no WeChat app is installed here, so nothing is sent and no answer comes back. */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}

/* Stand-in for the WeChat SDK: no WeChat app is installed here, so nothing is sent and no answer comes back. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public String title;

    public String description;

    public byte[] thumbData;

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}

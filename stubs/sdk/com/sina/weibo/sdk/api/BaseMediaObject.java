/* Stand-in for the Weibo SDK: no Weibo app is installed here, so nothing is shared and no answer comes back. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class BaseMediaObject {

    public String identify;

    public String title;

    public String description;

    public String actionUrl;

    public void setThumbImage(Bitmap bitmap) {
    }
}

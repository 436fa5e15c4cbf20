/* Stand-in for the Weibo SDK: no Weibo app is installed here, so nothing is shared and no answer comes back. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

    public void setImageObject(Bitmap bitmap) {
    }
}

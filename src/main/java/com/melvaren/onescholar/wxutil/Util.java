/*
 * Encodes a bitmap as PNG bytes for a share thumbnail, optionally recycling the bitmap afterwards.
 */
package com.melvaren.onescholar.wxutil;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /**
     * 备注：把图片转成 PNG 字节，用作微信分享的缩略图
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored; the bytes are fully written before
        // any recycle.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Once recycled, the caller must not draw or read this bitmap again.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}

/*
 * Stand-in for xUtils 2's BitmapUtils (not served by any registry): a small working replacement
 * that loads an image from its URL or file path on a worker thread and shows it in the view.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    public <T extends View> void display(final T container, final String uri) {
        if (uri == null || uri.isEmpty() || !(container instanceof ImageView)) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUtils.WORKERS.execute(() -> {
            try {
                Bitmap bitmap;
                if (uri.startsWith("http")) {
                    try (InputStream in = new URL(HttpUtils.encode(uri)).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(uri);
                }
                if (bitmap != null) {
                    main.post(() -> ((ImageView) container).setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                // an image that can't be had is not shown
            }
        });
    }
}

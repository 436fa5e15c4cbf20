/*
 * Streams an APK download to a file and reports byte progress on a ProgressDialog.
 */
package com.melvaren.onescholar.net;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 备注：下载新版本安装包，进度显示在 pd 上
 */
public class NetClient {

    /**
     * Blocking download on the caller's thread. Any status other than 200 throws before the file
     * is created, and the stream and connection are closed on every path after the connection
     * opens.
     */
    public static void donwLoadApk(String url, File file, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        // getResponseCode performs the request, so connection errors surface here as exceptions.
        if (conn.getResponseCode() != 200) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        // getContentLength returns -1 when the server gives no length, and then the dialog max is
        // -1.
        pd.setMax(conn.getContentLength());
        InputStream in = conn.getInputStream();
        OutputStream out;
        // If the file can't be opened, the input and the connection are closed before the
        // exception is rethrown.
        try {
            out = new FileOutputStream(file);
        } catch (Exception e) {
            in.close();
            conn.disconnect();
            throw e;
        }
        try {
            byte[] buf = new byte[8192];
            int len;
            int total = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                total += len;
                // total is the running byte count, for example 8192 after one full buffer and
                // 16384 after two.
                pd.setProgress(total);
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
    }
}

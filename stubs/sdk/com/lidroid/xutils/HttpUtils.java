/*
 * Stand-in for xUtils 2's HttpUtils (the library is not served by any registry): a small working
 * replacement. Requests run on worker threads with java.net.HttpURLConnection; every callback runs
 * on the main looper, as the app's callbacks touch views.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    private int timeout = 15000;

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        timeout = connTimeout;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        request(method, url, null, null, callBack);
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        request(method, url, params, null, callBack);
    }

    public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        request(HttpRequest.HttpMethod.GET, url, null, target, callBack);
    }

    @SuppressWarnings("unchecked")
    private <T> void request(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                             final String target, final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        WORKERS.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod(method.name());
                if (method == HttpRequest.HttpMethod.POST) {
                    byte[] body = params == null ? new byte[0] : params.body();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", params == null ? "application/x-www-form-urlencoded; charset=UTF-8" : params.contentType());
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
                int code = conn.getResponseCode();
                if (code >= 300) {
                    throw new HttpException(code + " " + conn.getResponseMessage());
                }
                final long total = conn.getContentLength();
                File file = target == null ? null : new File(target);
                if (file != null && file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                OutputStream out = file == null ? new ByteArrayOutputStream() : new FileOutputStream(file);
                try (InputStream in = conn.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        if (file != null) {
                            final long done = current;
                            main.post(() -> callBack.onLoading(total, done, false));
                        }
                    }
                } finally {
                    out.close();
                }
                Object result = file != null ? file : new String(((ByteArrayOutputStream) out).toByteArray(), StandardCharsets.UTF_8);
                final ResponseInfo<T> info = new ResponseInfo<>((T) result);
                main.post(() -> callBack.onSuccess(info));
            } catch (Exception e) {
                final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                main.post(() -> callBack.onFailure(error, String.valueOf(error.getMessage())));
            }
        });
    }

    /** Percent-encodes (UTF-8) the characters a URL may not hold as they are: spaces and non-ASCII. */
    static String encode(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b <= ' ' || b == 0x7f) {
                sb.append(String.format("%%%02X", b & 0xff));
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }
}

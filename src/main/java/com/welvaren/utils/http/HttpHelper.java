/*
 * Runs each request on a cached thread pool and delivers the outcome on the main thread. send
 * calls execute with the request's URL. On an IOException it asks BgpUtils' SsjjBgp for a backup
 * URL and calls execute once more with it. The resulting HttpResponse or HttpError then goes to
 * the callback through a main-looper Handler. Any HTTP status counts as a response, so callers
 * must check isSuccess themselves.
 */
package com.welvaren.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.ssjj.common.bgp.SsjjBgp;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;
import com.welvaren.utils.http.support.BgpUtils;
import com.welvaren.utils.http.support.HttpDebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the UI thread and answers on the main thread. A request whose connection
 * fails is sent once more through the backup route, when there is one.
 */
public class HttpHelper {

    private static final HttpHelper INSTANCE = new HttpHelper();
    private static final int TIMEOUT_MS = 10000;

    /**
     * Cached threads let several requests run at once, so replies can arrive in a different order
     * than the sends.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    public void send(final HttpRequest request, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = null;
                HttpError error = null;
                try {
                    // A 4xx or 5xx reply does not throw here; only connection and I/O failures
                    // reach the catch.
                    response = execute(request, request.getUrl());
                } catch (IOException e) {
                    HttpDebugLog.logError("request failed: " + request.getUrl() + ", " + e);
                    SsjjBgp bgp = BgpUtils.getBgp();
                    String backupUrl = bgp == null ? null : bgp.getBackupUrl(request.getUrl());
                    // There is no retry when no backup route exists or it names the same URL; then
                    // the first failure is reported.
                    if (backupUrl != null && !backupUrl.equals(request.getUrl())) {
                        try {
                            response = execute(request, backupUrl);
                        } catch (IOException e2) {
                            // When the backup also fails, its own exception is reported, not the
                            // first one.
                            error = new HttpError("network", e2.toString());
                        }
                    } else {
                        error = new HttpError("network", e.toString());
                    }
                }
                final HttpResponse finalResponse = response;
                final HttpError finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the request still runs and its result is
                        // dropped.
                        if (callback == null) {
                            return;
                        }
                        if (finalError != null) {
                            callback.onFailure(finalError);
                        } else {
                            callback.onSuccess(finalResponse);
                        }
                    }
                });
            }
        });
    }

    private HttpResponse execute(HttpRequest request, String url) throws IOException {
        String query = Ut.encodeUrl(request);
        boolean isGet = request.getMethod() == HttpRequest.HttpMethod.GET;
        if (isGet && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpDebugLog.logInfo(request.getMethod() + " " + url + (isGet ? "" : " " + query));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // The enum name, GET or POST, is the HTTP method text.
            conn.setRequestMethod(request.getMethod().name());
            // POST sends the same encoded params as a form body instead of in the URL.
            if (!isGet) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // getInputStream throws for error statuses, so the error stream is read for codes 400
            // and up; it may be null, which leaves the body "".
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = "";
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                // The body is always decoded as UTF-8, whatever charset the server names.
                body = bytes.toString("UTF-8");
            }
            HttpDebugLog.logInfo("response " + code + ": " + body);
            return new HttpResponse(code, body);
        } finally {
            // Disconnect runs even when writing or reading fails.
            conn.disconnect();
        }
    }
}

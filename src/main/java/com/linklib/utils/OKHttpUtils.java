/*
 * Holds one lazily built OkHttpClient shared by every call, with a 10 s connect timeout and a 20 s
 * read timeout. exec is the single path for text replies: it builds the request, sends it
 * synchronously on the caller's thread, and folds the status, body or error into an HttpResult.
 * The getJsonUrlStr and getUrlStr helpers keep only the body. pUrl hands back the open Response
 * instead, for streaming. release cancels calls in flight and drops the client, and the next call
 * builds a fresh one.
 */
package com.linklib.utils;

import android.app.Application;

import com.linklib.data.HttpResult;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** HTTP for the link library: JSON posts to the API, GETs with optional headers, raw downloads. */
public class OKHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OKHttpUtils INS = new OKHttpUtils();
    /**
     * Read through client(), whose lock keeps two threads from building two clients at once.
     */
    private volatile OkHttpClient client;

    public static OKHttpUtils getIns() {
        return INS;
    }

    public void initNetTools(Application application) {
        // Builds the shared client now rather than on the first request.
        client();
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public synchronized void release() {
        if (client != null) {
            // cancelAll stops queued and running calls. evictAll then closes the idle pooled
            // connections before the client is dropped.
            client.dispatcher().cancelAll();
            client.connectionPool().evictAll();
            client = null;
        }
    }

    /** Posts json (a GET when json is null) with the given headers; the body of a 2xx reply lands in result. */
    public HttpResult exec(String url, Map<String, String> headers, String json) {
        HttpResult httpResult = new HttpResult();
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            if (json != null) {
                // The request body is encoded as UTF-8, as the JSON media type declares. Without
                // this step the request stays a GET.
                builder.post(RequestBody.create(JSON, json));
            }
            // try-with-resources closes the response and frees its connection. The body is read
            // fully inside the block, before that close.
            try (Response response = client().newCall(builder.build()).execute()) {
                httpResult.setCode(response.code());
                ResponseBody body = response.body();
                String text = body == null ? "" : body.string();
                // isSuccessful covers codes 200 to 299. A 404, for example, stores code 404 and
                // the status text, and result is not set here.
                if (response.isSuccessful()) {
                    httpResult.setResult(text);
                } else {
                    httpResult.setErrMsg(response.message());
                }
            }
        } catch (Exception e) {
            // Also catches a malformed URL, a timeout or no network. In those cases code is not
            // set here and errMsg holds the exception text.
            httpResult.setErrMsg(e.toString());
        }
        return httpResult;
    }

    public HttpResult getJsonUrlStrNew(String url, String json) {
        return exec(url, null, json);
    }

    /** The reply body, or "" on any failure. */
    public String getJsonUrlStr(String url, String json) {
        return exec(url, null, json).getResult();
    }

    public String getJsonUrlStr(String url, Map<String, String> headers, String json) {
        return exec(url, headers, json).getResult();
    }

    public String getUrlStr(String url) {
        return exec(url, null, null).getResult();
    }

    /** A GET whose open response the caller reads and closes, or null when the request fails. */
    public Response pUrl(String url) {
        try {
            // A reply with an error status is still returned as a Response, so the caller must
            // check its code.
            return client().newCall(new Request.Builder().url(url).build()).execute();
        } catch (Exception e) {
            return null;
        }
    }
}

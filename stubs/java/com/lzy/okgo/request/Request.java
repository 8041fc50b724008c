// Stand-in for OkGo (com.lzy.okgo, not served): HTTP over OkHttp 3, callbacks on the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

/** A request that survives in the task store: its URL, headers and form params are kept. */
public abstract class Request<T, R extends Request> implements Serializable {
    protected final String url;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected transient Object tag;

    Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** A null or empty value sends no header. */
    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (key != null && value != null && !value.isEmpty()) {
            headers.put(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    /** The OkHttp request for this one; the download task adds its Range header to it. */
    public okhttp3.Request.Builder buildRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    /** Runs on OkHttp's threads; the callback is called on the main thread. */
    public void execute(final StringCallback callback) {
        final Response<String> result = new Response<>();
        try {
            OkGo.getInstance().getOkHttpClient().newCall(buildRequest().build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(callback, result, false);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) {
                    try {
                        result.setBody(response.body() == null ? null : response.body().string());
                        deliver(callback, result, response.isSuccessful());
                    } catch (IOException e) {
                            deliver(callback, result, false);
                    } finally {
                        response.close();
                    }
                }
            });
        } catch (RuntimeException e) {
            // a URL OkHttp cannot take fails like an unreachable one
            deliver(callback, result, false);
        }
    }

    private static void deliver(final StringCallback callback, final Response<String> response, final boolean success) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}

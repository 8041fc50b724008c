// Stand-in for OkGo (com.lzy.okgo, not served): HTTP over OkHttp 3, callbacks on the main thread.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;

/** Sends its params as a form body. */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request.Builder buildRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return super.buildRequest().post(form.build());
    }
}

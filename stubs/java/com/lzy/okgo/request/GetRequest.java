// Stand-in for OkGo (com.lzy.okgo, not served): HTTP over OkHttp 3, callbacks on the main thread.
package com.lzy.okgo.request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }
}

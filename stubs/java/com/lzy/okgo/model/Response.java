// Stand-in for OkGo (com.lzy.okgo, not served): HTTP over OkHttp 3, callbacks on the main thread.
package com.lzy.okgo.model;

public class Response<T> {
    private T body;

    public T body() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}

// Stand-in for OkGo (com.lzy.okgo, not served): HTTP over OkHttp 3, callbacks on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    /** A failed connection or an HTTP status that is not 2xx. */
    public void onError(Response<String> response) {
    }
}

// Stand-in for OkGo, the HTTP library (not served here); see README.md, "Stand-ins".
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/** Stand-in for OkGo's StringCallback: the reply body as text, called on the main thread. */
public abstract class StringCallback {
    /**
     * OkGo's callbacks also have onStart and onFinish. This stub has neither, so only onSuccess or
     * onError ever runs.
     */
    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}

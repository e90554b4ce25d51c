/*
 * One listener can serve several requests, since both methods receive the HttpPackageParams that
 * produced the reply.
 */
package com.lanvevan.tracker.net;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Reply of a request made through OkgoUtil, delivered on the main thread.
 */
public interface OnStringCallback {
    void onResponse(String data, Call call, Response response, HttpPackageParams httpPackageParams);

    void onError(Call call, Response response, Throwable e, HttpPackageParams httpPackageParams);
}

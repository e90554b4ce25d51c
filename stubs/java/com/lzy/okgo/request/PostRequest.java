// Stand-in for OkGo, the HTTP library (not served here); see README.md, "Stand-ins".
package com.lzy.okgo.request;

import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Stand-in for OkGo's PostRequest: a form POST with OkGo's common headers and params, retried up to the
 * global retry count when the connection fails.
 */
public class PostRequest {
    private final String url;
    private Object tag;
    private final FormBody.Builder form = new FormBody.Builder();

    public PostRequest(String url) {
        this.url = url;
        for (Map.Entry<String, String> e : OkGo.getInstance().getCommonParams().urlParamsMap.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest params(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return this;
    }

    public void execute(StringCallback callback) {
        Request.Builder builder = new Request.Builder().url(url).post(form.build()).tag(tag);
        for (Map.Entry<String, String> e : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        enqueue(builder.build(), callback, 0);
    }

    private void enqueue(Request request, StringCallback callback, int retried) {
        OkGo okGo = OkGo.getInstance();
        okGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                // This stub retries after any IOException, while OkGo retries only after a
                // SocketTimeoutException.
                if (retried < okGo.getRetryCount()) {
                    enqueue(request, callback, retried + 1);
                    return;
                }
                deliver(call, () -> callback.onError(new Response<>(null, e, call, null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body() == null ? null : response.body().string();
                // Only 2xx replies reach onSuccess here. OkGo fails only 404 and codes of 500 or
                // more, so there a 401 reply would still reach onSuccess.
                if (response.isSuccessful()) {
                    deliver(call, () -> callback.onSuccess(new Response<>(body, null, call, response)));
                } else {
                    IOException e = new IOException("HTTP " + response.code());
                    deliver(call, () -> callback.onError(new Response<>(body, e, call, response)));
                }
            }
        });
    }

    /** Posts to the main thread under the tag, so that cancelTag also drops a reply already posted. */
    private void deliver(Call call, Runnable callbackCall) {
        OkGo.getInstance().getDelivery().postAtTime(() -> {
            if (!call.isCanceled()) callbackCall.run();
        }, tag, SystemClock.uptimeMillis());
    }
}

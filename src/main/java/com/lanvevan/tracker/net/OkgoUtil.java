/*
 * Each call posts the URL and form map under a tag, so the request can be cancelled later. Both
 * outcomes go to one OnStringCallback together with the original request, so the callback can tell
 * replies apart by their URL.
 */
package com.lanvevan.tracker.net;

import com.lanvevan.tracker.common.Constants;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * Sends a request through OkGo's global client and hands the reply to the callback on the main thread.
 * The JVM setting tracker.server (for example http://127.0.0.1:8765) sends requests for the platform's
 * host to that base instead; without it nothing changes.
 */
public class OkgoUtil {

    public void loadData(OnStringCallback callback, HttpPackageParams params) {
        // The callback itself serves as the tag, so cancleByTag(callback) cancels every request it
        // started through this overload.
        loadData(callback, callback, params);
    }

    public void loadData(OnStringCallback callback, Object tag, HttpPackageParams params) {
        OkGo.post(serverUrl(params.getUrl())).tag(tag).params(params.getParams()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callback.onResponse(response.body(), response.getRawCall(), response.getRawResponse(), params);
            }

            @Override
            public void onError(Response<String> response) {
                callback.onError(response.getRawCall(), response.getRawResponse(), response.getException(), params);
            }
        });
    }

    public void cancleByTag(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    private static String serverUrl(String url) {
        String server = System.getProperty("tracker.server");
        String platform = "https://" + Constants.Config.HOST;
        if (server != null && url.startsWith(platform)) {
            return server + url.substring(platform.length());
        }
        return url;
    }
}

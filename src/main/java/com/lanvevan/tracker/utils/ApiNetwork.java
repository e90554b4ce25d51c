/*
 * Wraps an OkgoUtil to send logout and push-token requests, passing every reply and error to the
 * callback given at construction.
 */
package com.lanvevan.tracker.utils;

import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.OkgoUtil;
import com.lanvevan.tracker.net.OnStringCallback;
import com.lanvevan.tracker.views.dialog.WaitingDialog;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Requests that need no screen of their own. Without a callback the reply is dropped.
 */
public class ApiNetwork {
    private final OkgoUtil okgoUtil;
    private final OnStringCallback callback;

    /**
     * A null callback is replaced by one with empty methods, so loadData always gets a non-null
     * callback and both replies and errors are then ignored.
     */
    public ApiNetwork(OkgoUtil okgoUtil, OnStringCallback callback, WaitingDialog waitingDialog) {
        this.okgoUtil = okgoUtil;
        this.callback = callback != null ? callback : new OnStringCallback() {
            @Override
            public void onResponse(String data, Call call, Response response, HttpPackageParams params) {
            }

            @Override
            public void onError(Call call, Response response, Throwable e, HttpPackageParams params) {
            }
        };
    }

    /** Ends the server session. */
    public void logout() {
        okgoUtil.loadData(callback, new HttpPackageParams(Constants.Urls.urlLogout, new HashMap<>()));
    }

    /** Tells the server the push token of this install, replacing oldToken. */
    public void refreshFcmToken(String oldToken, String newToken) {
        // Both tokens go in one request; this method passes them through without checking either
        // value.
        HashMap<String, String> params = new HashMap<>();
        params.put("oldtoken", oldToken);
        params.put("newtoken", newToken);
        okgoUtil.loadData(callback, new HttpPackageParams(Constants.Urls.urlRefreshFcmToken, params));
    }
}

// Stand-in for OkGo, the HTTP library (not served here); see README.md, "Stand-ins".
package com.lzy.okgo.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for OkGo's HttpLoggingInterceptor: logs each request line and, at level BODY, the reply body
 * through android.util.Log under the given tag. The colour level is kept only.
 */
public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final String tag;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // BASIC and HEADERS both log only this line here, while OkGo also logs headers from
        // HEADERS up and request bodies at BODY.
        if (printLevel != Level.NONE) Log.i(tag, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        if (printLevel == Level.BODY) Log.i(tag, "<-- " + response.code() + " " + response.peekBody(64 * 1024).string());
        return response;
    }
}

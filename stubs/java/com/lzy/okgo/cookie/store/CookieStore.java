// Stand-in for OkGo, the HTTP library (not served here); see README.md, "Stand-ins".
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Stand-in for OkGo's CookieStore interface. */
public interface CookieStore {
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    /**
     * OkGo's interface also declares cookie removal and listing methods, which this stub lacks.
     */
    List<Cookie> loadCookie(HttpUrl url);
}

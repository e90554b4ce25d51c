// Stand-in for OkGo, the HTTP library (not served here); see README.md, "Stand-ins".
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/** Stand-in for OkGo's HttpHeaders: headers added to every request. */
public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }
}

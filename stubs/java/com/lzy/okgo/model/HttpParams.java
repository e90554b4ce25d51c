// Stand-in for OkGo, the HTTP library (not served here); see README.md, "Stand-ins".
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/** Stand-in for OkGo's HttpParams: form params added to every request. */
public class HttpParams {
    /**
     * This stub keeps one value per key, while OkGo's map holds a list of values for each key.
     */
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
}

/*
 * Pairs a request URL with its form fields. The map is stored as given, not copied, so later
 * changes made by the caller show up in the stored request.
 */
package com.lanvevan.tracker.net;

import java.util.Map;

/**
 * One request: the URL as the caller names it (callers compare it with equals) and its form params.
 */
public class HttpPackageParams {
    private String url;
    private Map<String, String> params;

    public HttpPackageParams(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }
}

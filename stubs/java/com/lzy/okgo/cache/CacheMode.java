// Stand-in for OkGo, the HTTP library (not served here); see README.md, "Stand-ins".
package com.lzy.okgo.cache;

/** Stand-in for OkGo's cache modes: only NO_CACHE is used, and nothing is cached. */
public enum CacheMode {
    NO_CACHE
}

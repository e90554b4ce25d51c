package com.lzy.okgo.cache;

/** Stand-in for OkGo's cache modes: only NO_CACHE is used, and nothing is cached. */
public enum CacheMode {
    NO_CACHE
}

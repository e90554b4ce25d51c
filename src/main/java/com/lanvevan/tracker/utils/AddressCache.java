/*
 * Process-wide, size-bounded map of looked-up addresses; both methods lock on the class.
 */
package com.lanvevan.tracker.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Addresses already looked up, by "lat,lng"; the least recently used go when it holds 200.
 */
public class AddressCache {
    /**
     * Access order true makes get move an entry to the newest end, so removeEldestEntry drops the
     * least recently read entry when the 201st goes in.
     */
    private static final Map<String, String> CACHE = new LinkedHashMap<String, String>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > 200;
        }
    };

    public static synchronized String get(String latlng) {
        return CACHE.get(latlng);
    }

    public static synchronized void put(String latlng, String address) {
        CACHE.put(latlng, address);
    }
}

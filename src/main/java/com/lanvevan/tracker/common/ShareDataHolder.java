/*
 * Passes objects between screens through a static map keyed by string; each value is held only by
 * a weak reference, so storing it here never keeps it alive.
 */
package com.lanvevan.tracker.common;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ShareDataHolder {
    private static volatile ShareDataHolder instance;
    private static Map dataList = new HashMap();
    /**
     * Uses double-checked locking on a volatile field; the instance carries no state, because the
     * map and the data methods are static.
     */
    public static ShareDataHolder getInstance() {
        if(instance == null){
            synchronized (ShareDataHolder.class) {
                if(instance == null){
                    instance = new ShareDataHolder();
                }
            }
        }
        return instance;
    }
    public static void setData(String key,Object data){
        WeakReference<Object> weakData = new WeakReference<Object>(data);
        // Putting the same key again replaces the earlier reference.
        dataList.put(key,weakData);
    }

    public static Object getData(String key){
        WeakReference<Object> weakData = (WeakReference<Object>) dataList.get(key);
        if (weakData != null){
            // Returns null once the value has been garbage-collected, just as it does for a key
            // that was never set.
            return weakData.get();
        } else {
            return null ;
        }
    }
}

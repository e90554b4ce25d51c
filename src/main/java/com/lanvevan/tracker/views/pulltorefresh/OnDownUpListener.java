/*
 * PullToRefreshHelper calls these methods, and after either call it expects refreshComplete once
 * the load ends.
 */
package com.lanvevan.tracker.views.pulltorefresh;

/**
 * onDown: the list was pulled down (reload from the start); onUp: more rows were asked for at the end.
 */
public interface OnDownUpListener {
    void onDown();

    void onUp();
}

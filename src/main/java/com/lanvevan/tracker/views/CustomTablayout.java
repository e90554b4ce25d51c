/*
 * TabLayout subclass that adds a title setter taking one joined string, plus thin aliases for the
 * selected position and listener registration.
 */
package com.lanvevan.tracker.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * Material TabLayout whose tab titles are set from one string, titles separated by ",,".
 */
public class CustomTablayout extends TabLayout {

    public CustomTablayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** "All[3],,Online[2],,Offline[1]": the titles of the layout's tabs, in order. */
    public void setTitles(String titles) {
        // The tabs must already exist: each part sets the tab at the same index, so there may be
        // no more parts than tabs, and any extra tabs keep their titles.
        String[] parts = titles.split(",,");
        for (int i = 0; i < parts.length; i++) {
            getTabAt(i).setText(parts[i]);
        }
    }

    public int getSelectIndex() {
        return getSelectedTabPosition();
    }

    public void setOnCusTabChangeListener(OnTabSelectedListener listener) {
        // Adds rather than replaces, so each call registers one more listener.
        addOnTabSelectedListener(listener);
    }
}

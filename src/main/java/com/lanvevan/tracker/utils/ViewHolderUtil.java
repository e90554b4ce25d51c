/*
 * Speeds up recycled list rows by caching child lookups on each row view.
 */
package com.lanvevan.tracker.utils;

import android.util.SparseArray;
import android.view.View;

import com.lanvevan.tracker.R;

/**
 * Finds a child view of a list row once and keeps it in the row's tag.
 */
public class ViewHolderUtil {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The tag is keyed by R.id.view_holder so it does not clash with the row's plain tag.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag(R.id.view_holder);
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(R.id.view_holder, holder);
        }
        View child = holder.get(id);
        // A child that findViewById did not find is stored as null, so it is looked up again on
        // every call.
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}

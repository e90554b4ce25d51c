/*
 * Shows time zone entries in the platform's single-choice row, whose root is a CheckedTextView,
 * with each entry's label as its text.
 */
package com.lanvevan.tracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.lanvevan.tracker.model.TimezoneEntry;

import java.util.List;

/**
 * Rows of the time zone list: the label, checked for the chosen zone.
 */
public class TimezoneAdapter extends BaseAdapter {
    private List<TimezoneEntry> mData;
    private LayoutInflater inflater;

    public TimezoneAdapter(List<TimezoneEntry> data, Context context) {
        this.mData = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_single_choice, viewGroup, false);
        }
        CheckedTextView tv = (CheckedTextView) view;
        tv.setText(mData.get(i).getLabel());
        // The check mark follows each entry's own isChecked flag, not the ListView's choice state.
        // Moving the selection therefore means changing the entries and redrawing, and if several
        // entries are checked they all show checked.
        tv.setChecked(mData.get(i).isChecked());
        return view;
    }
}

/*
 * Lists the playback speed labels it is given and colours the chosen one blue and the rest
 * text_dark; the chosen position lives only in index, which is set from outside.
 */
package com.lanvevan.tracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevan.tracker.R;

/**
 * Rows of the playback speed list; the row at index is shown chosen.
 */
public class PlayBackSpeedSelectAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final String[] speeds;
    /**
     * Starts at 0, so the first speed shows as chosen until setIndex is called; a value outside
     * the array highlights no row.
     */
    private int index;

    public PlayBackSpeedSelectAdapter(Context context, String[] speeds) {
        inflater = LayoutInflater.from(context);
        this.speeds = speeds;
    }

    /**
     * Rows change colour only when redrawn, so a new index shows only after e.g.
     * notifyDataSetChanged.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        return speeds.length;
    }

    @Override
    public Object getItem(int i) {
        return speeds[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_playback_speed, viewGroup, false);
        }
        // The layout's root must itself be a TextView, since the row view is cast directly.
        TextView tv = (TextView) view;
        tv.setText(speeds[i]);
        tv.setTextColor(tv.getResources().getColor(i == index ? R.color.blue : R.color.text_dark));
        return view;
    }
}

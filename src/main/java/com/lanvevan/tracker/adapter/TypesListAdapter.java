/*
 * Lists alert types in layout_item_alarm_type rows, with the type's value as the title and its
 * status driving the check box; the list is the caller's own, held by reference.
 */
package com.lanvevan.tracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.model.CustomArmTypeEntry;
import com.lanvevan.tracker.utils.ViewHolderUtil;

import java.util.List;

/**
 * Alert type rows: the type's name and a check box ticked while its status is 1.
 */
public class TypesListAdapter extends BaseAdapter {
    private List<CustomArmTypeEntry> mData;
    private Context mContext;

    public TypesListAdapter(List<CustomArmTypeEntry> data, Context context) {
        mData = data;
        mContext = context;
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
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_alarm_type, viewGroup, false);
        }
        CustomArmTypeEntry entry = mData.get(i);
        ((TextView) ViewHolderUtil.get(view, R.id.tv_title)).setText(entry.getValue());
        // Only status 1 marks the box selected; 0 or any other value clears it. Because this is
        // set on every bind, a recycled row never keeps an earlier tick.
        ViewHolderUtil.get(view, R.id.iv_check).setSelected(entry.getStatus() == 1);
        return view;
    }
}

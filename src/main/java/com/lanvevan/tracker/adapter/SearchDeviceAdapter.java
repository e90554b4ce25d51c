/*
 * Binds device search results to layout_item_dealer_search rows, the same layout the customer
 * search uses, with the device name as the title and its IMEI as the second line.
 */
package com.lanvevan.tracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.model.SearchDeviceResultEntry;
import com.lanvevan.tracker.utils.ViewHolderUtil;

import java.util.ArrayList;

/**
 * Rows of the dealer search's device results: the device's name and IMEI.
 */
public class SearchDeviceAdapter extends BaseAdapter {
    /**
     * Public and held by reference, so the owning screen changes this list directly and must then
     * call notifyDataSetChanged.
     */
    public ArrayList<SearchDeviceResultEntry.RecordBean> mData;
    private LayoutInflater inflater;

    public SearchDeviceAdapter(Context context, ArrayList<SearchDeviceResultEntry.RecordBean> data) {
        mData = data;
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
        // Only the two texts are set on each bind; the second line's visibility is left as the
        // layout defines it.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_dealer_search, viewGroup, false);
        }
        ((TextView) ViewHolderUtil.get(view, R.id.tv_title)).setText(mData.get(i).getName());
        ((TextView) ViewHolderUtil.get(view, R.id.tv_content)).setText(mData.get(i).getImei());
        return view;
    }
}

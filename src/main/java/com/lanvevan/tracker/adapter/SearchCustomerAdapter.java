/*
 * Binds customer search results to the layout_item_dealer_search row, putting the customer's name
 * in the title and hiding the second line.
 */
package com.lanvevan.tracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.model.SearchCustomerResultEntry;
import com.lanvevan.tracker.utils.ViewHolderUtil;

import java.util.ArrayList;

/**
 * Rows of the dealer search's customer results: the customer's name.
 */
public class SearchCustomerAdapter extends BaseAdapter {
    /**
     * Public and held by reference, so the owning screen can refill or clear it and then call
     * notifyDataSetChanged to redraw.
     */
    public ArrayList<SearchCustomerResultEntry.RecordBean> mData;
    private LayoutInflater inflater;

    public SearchCustomerAdapter(Context context, ArrayList<SearchCustomerResultEntry.RecordBean> data) {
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
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_dealer_search, viewGroup, false);
        }
        ((TextView) ViewHolderUtil.get(view, R.id.tv_title)).setText(mData.get(i).getName());
        // The row layout is shared with the device search, whose second line carries an IMEI.
        // Customers have no second value, so the line is hidden on every bind and takes no space.
        ViewHolderUtil.get(view, R.id.tv_content).setVisibility(View.GONE);
        return view;
    }
}

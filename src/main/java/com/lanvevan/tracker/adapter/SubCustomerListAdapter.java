/*
 * Lists sub-customer accounts, one row each, with the title "name(account)" and an icon picked by
 * customer type. Each row is drawn as a leaf: the arrow is hidden and the background is white.
 */
package com.lanvevan.tracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.SubCustomerListEntry;
import com.lanvevan.tracker.utils.ViewHolderUtil;

import java.util.List;

public class SubCustomerListAdapter extends BaseAdapter {


    private List<SubCustomerListEntry.RecordBean> mData;
    private LayoutInflater inflater;

    public SubCustomerListAdapter(List<SubCustomerListEntry.RecordBean> data, Context context) {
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
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_subcustomer, null);
        }
        TextView mTitle = ViewHolderUtil.get(view, R.id.tv_title);
        ImageView mHeader = ViewHolderUtil.get(view, R.id.iv_header);
        ImageView mArrow = ViewHolderUtil.get(view, R.id.iv_arrow);
        SubCustomerListEntry.RecordBean mRecord = mData.get(i);
        // A record named "North" with account "n01" shows as "North(n01)".
        mTitle.setText(String.format("%s(%s)",mRecord.getName(), mRecord.getAccount()));
        // Header shown, white background and hidden arrow are set on every bind, whatever the
        // record holds.
        mHeader.setVisibility(View.VISIBLE);
        view.setBackgroundResource(R.color.white);
        mArrow.setVisibility(View.INVISIBLE);
        // Only the three known types set an icon; for any other type the image keeps whatever the
        // inflated or recycled view already had.
        if(mRecord.getCustomertype() == Constants.CustomerType.Dealer){
            mHeader.setImageResource(R.drawable.account_distributor_nochild);
        }else  if(mRecord.getCustomertype() == Constants.CustomerType.EndUser){
            mHeader.setImageResource(R.drawable.account_enduser_nochild);
        }else  if(mRecord.getCustomertype() == Constants.CustomerType.Virtual){
            mHeader.setImageResource(R.drawable.account_user_virtual);
        }
        return view;
    }
}

/*
 * Draws one level of the customer tree as layout_item_subcustomer rows: a title of name and
 * account, a header icon picked by customer type and by whether the customer has children, and a
 * drill arrow. The adapter does not open a level itself. It hands the arrow's click, with the row
 * position as tag, to the listener it was given.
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
import com.lanvevan.tracker.model.SubCustomerEntry;
import com.lanvevan.tracker.utils.ViewHolderUtil;

import java.util.ArrayList;

/**
 * Rows of one level of the customer tree. The arrow, shown only for customers with children,
 * carries its row position as tag and goes to the drill listener.
 */
public class SubCustomerAdapter extends BaseAdapter {

    private ArrayList<SubCustomerEntry.RecordBean> mData;
    private LayoutInflater inflater;
    /**
     * One listener serves every row's arrow and tells them apart only by the Integer tag set in
     * getView.
     */
    private View.OnClickListener mDrillListener;

    public SubCustomerAdapter(ArrayList<SubCustomerEntry.RecordBean> data, Context context, View.OnClickListener drillListener) {
        this.mData = data;
        this.mDrillListener = drillListener;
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
        SubCustomerEntry.RecordBean mRecord = mData.get(i);
        // E.g. name Shop and account shop01 give "Shop(shop01)", with no space before the bracket.
        mTitle.setText(String.format("%s(%s)", mRecord.getName(), mRecord.getAccount()));
        boolean hasChild = mRecord.getHaschild();
        // Virtual customers get one icon whatever hasChild says; dealers and every other type get
        // a with-children or a without-children variant.
        if (mRecord.getCustomertype() == Constants.CustomerType.Virtual) {
            mHeader.setImageResource(R.drawable.account_user_virtual);
        } else if (mRecord.getCustomertype() == Constants.CustomerType.Dealer) {
            mHeader.setImageResource(hasChild ? R.drawable.account_distributor_haschild : R.drawable.account_distributor_nochild);
        } else {
            mHeader.setImageResource(hasChild ? R.drawable.account_enduser_haschild : R.drawable.account_enduser_nochild);
        }
        // INVISIBLE, not GONE, keeps the arrow's space, so titles line up whether or not a row can
        // be drilled.
        mArrow.setVisibility(hasChild ? View.VISIBLE : View.INVISIBLE);
        // Tag and listener are set on every bind, so a recycled arrow always reports the position
        // it now shows.
        mArrow.setTag(i);
        mArrow.setOnClickListener(mDrillListener);
        return view;
    }
}

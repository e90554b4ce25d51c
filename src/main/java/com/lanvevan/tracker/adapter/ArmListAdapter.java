/*
 * Binds alarm records to list rows. getView inflates layout_item_alarm only when no row is offered
 * for reuse, then fills the icon, device name, alarm text, receive time and unread dot from the
 * record at that position. The adapter keeps the caller's list by reference, so the count and rows
 * follow that list's current contents.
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
import com.lanvevan.tracker.model.ArmListEntry;
import com.lanvevan.tracker.utils.DateUtil;
import com.lanvevan.tracker.utils.DeviceUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.utils.MarkerIconUtil;
import com.lanvevan.tracker.utils.ViewHolderUtil;

import java.util.List;

/**
 * Alarm rows: type icon, device name, alarm name, receive time, and a dot while unread.
 */
public class ArmListAdapter extends BaseAdapter {
    private List<ArmListEntry.RecordBean> mData;
    private Context mContext;

    public ArmListAdapter(List<ArmListEntry.RecordBean> data, Context context) {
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
        // Every widget is set on every call below, so a recycled row keeps nothing from the record
        // it showed before.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_alarm, viewGroup, false);
        }
        ArmListEntry.RecordBean record = mData.get(i);
        ImageView icon = ViewHolderUtil.get(view, R.id.iv_icon);
        // The alarm type picks the icon here and, with the server's alarm name, the text below.
        icon.setImageResource(MarkerIconUtil.getArmIconByType(record.getAlarmtype()));
        TextView title = ViewHolderUtil.get(view, R.id.tv_title);
        title.setText(ItStringUtil.safeToString(record.getDevicename()));
        TextView content = ViewHolderUtil.get(view, R.id.tv_content);
        content.setText(DeviceUtil.getAlarmName(mContext, record.getAlarmtype(), record.getAlarmname()));
        TextView time = ViewHolderUtil.get(view, R.id.tv_time);
        time.setText(DateUtil.getStringTimeByLong(record.getReceivetime()));
        // Only readstatus 0 shows the dot; any other value hides it with INVISIBLE, which keeps
        // its space so the row does not shift between read and unread.
        ViewHolderUtil.get(view, R.id.v_unread).setVisibility(record.getReadstatus() == 0 ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}

/*
 * Shows a flat list of devices in the same row layout as the child rows of the expandable device
 * list, with the same name, status text and status icon. Every row's status is judged against one
 * server time fixed when the adapter is built. Rows are read straight from the public list, so a
 * caller that changes it must then call notifyDataSetChanged.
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
import com.lanvevan.tracker.model.CustomerDeviceAdnGpsEntry;
import com.lanvevan.tracker.utils.DeviceUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.utils.MarkerIconUtil;
import com.lanvevan.tracker.utils.ViewHolderUtil;

import java.util.ArrayList;

public class CustomerSearchAdapter extends BaseAdapter {

    /**
     * Public so callers can replace or edit the rows; getCount and getView read it on each call.
     */
    public ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean> mData;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * One server time for all rows; there is no setter, so a newer time needs a new adapter.
     */
    private long servertime;

    public CustomerSearchAdapter(Context context, ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean> mData, long servertime) {
        this.mContext = context;
        this.mData = mData;
        this.servertime = servertime;
        this.inflater = LayoutInflater.from(context);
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
            view = inflater.inflate(R.layout.layout_item_device_child, null);
        }
        TextView mTitle = ViewHolderUtil.get(view, R.id.tv_title);
        TextView mContent = ViewHolderUtil.get(view, R.id.tv_content);
        ImageView mImg = ViewHolderUtil.get(view, R.id.iv_header);
        CustomerDeviceAdnGpsEntry.RecordBean.DataBean mDevice = mData.get(i);
        mTitle.setText(ItStringUtil.safeToString(mDevice.getDevicename()));
       // Status is computed for every device, including ones that are not valid.
       int status= DeviceUtil.getStatus(mDevice.getSystime(), mDevice.getHearttime(), servertime, mDevice.getSpeed(), mDevice.getOverspeed(), mDevice.isValidate(), mDevice.getEngineidlestatus());
       mTitle.setText(ItStringUtil.safeToString(mDevice.getDevicename()));
        String txt = DeviceUtil.getStatusInfoTxt(status,servertime,mDevice,mContext);
        // Not valid devices get the expired string instead of the status text, but unlike the
        // expandable adapter their icon still comes from the computed status.
        if(mDevice.isValidate()){
            mContent.setText(ItStringUtil.safeToString(txt));
        }else{
            mContent.setText(mContext.getString(R.string.expired));
        }
        mImg.setImageResource(MarkerIconUtil.getStatusImgId(status,mDevice.getIcontype(),mDevice.getAccstatus(), mDevice.getEngineidlestatus()));
        return view;
    }
}

/*
 * Backs an expandable list of device groups: each group row shows the group's name and device
 * count, and each child row shows one device's name, a status text and a status icon. Children are
 * not stored by position but looked up through the group's id in the child map. Expanding or
 * collapsing a group writes the open flag onto the group bean and redraws, and getGroupView reads
 * that flag to pick the arrow. Device status is judged against the server time of the current
 * entry, which is given to the constructor or replaced later with setmCustomDeviceEntry.
 */
package com.lanvevan.tracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.model.CustomerDeviceAdnGpsEntry;
import com.lanvevan.tracker.utils.DeviceUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.utils.MarkerIconUtil;
import com.lanvevan.tracker.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerAdapter extends BaseExpandableListAdapter {


    /**
     * Group beans in display order; every groupPosition the list passes in indexes this list.
     */
    private ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.GroupsBean> mGroupData;
    /**
     * Device lists keyed by group id, not by position, so each group id in mGroupData needs an
     * entry here for the count, child and title lookups to work.
     */
    private HashMap<Integer, ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean>> mChildData;

    private LayoutInflater inflater;
    /**
     * Source of the server time used for status; may be null, in which case every device is drawn
     * as never online.
     */
    private CustomerDeviceAdnGpsEntry mCustomDeviceEntry;
    private Context context;

    public CustomerAdapter(CustomerDeviceAdnGpsEntry entry, ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.GroupsBean> groupData,
                           HashMap<Integer, ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean>> childData, Context context) {
        this.mChildData = childData;
        this.mGroupData = groupData;
        this.mCustomDeviceEntry = entry;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return mGroupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The position is first turned into the group's id, then that id selects the device list.
        return mChildData.get(mGroupData.get(groupPosition).getGroupid()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildData.get(mGroupData.get(groupPosition).getGroupid()).get(childPosition);
    }

    /**
     * Every group and child reports id 0; hasStableIds returns false, so these ids carry no
     * meaning.
     */
    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is and only a null view is inflated; every widget is set
        // again below, so no state from the old row survives.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_device_group, null);
        }
        TextView mTitle = ViewHolderUtil.get(view, R.id.tv_title);
        ImageView mArrow = ViewHolderUtil.get(view, R.id.iv_arrow);
        CustomerDeviceAdnGpsEntry.RecordBean.GroupsBean mGroup = mGroupData.get(groupPosition);
        // For a group named "Fleet" holding 3 devices, the title reads "Fleet[3]".
        mTitle.setText(ItStringUtil.safeToString(mGroup.getName())
                + "[" + mChildData.get(mGroup.getGroupid()).size() + "]");
        // The arrow follows the open flag stored by onGroupExpanded and onGroupCollapsed, not the
        // expanded argument passed to this method.
        if (mGroup.isOpen()) {
            mArrow.setImageResource(R.drawable.arrow_down_s);
        } else {
            mArrow.setImageResource(R.drawable.arrow_up_s);
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_device_child, null);
        }
        TextView mTitle = ViewHolderUtil.get(view, R.id.tv_title);
        TextView mContent = ViewHolderUtil.get(view, R.id.tv_content);
        ImageView mImage= ViewHolderUtil.get(view, R.id.iv_header);
        CustomerDeviceAdnGpsEntry.RecordBean.DataBean mDevice = (CustomerDeviceAdnGpsEntry.RecordBean.DataBean) getChild(groupPosition,childPosition);
        mTitle.setText(ItStringUtil.safeToString(mDevice.getDevicename()));
        // Without an entry there is no server time, so status stays never online and 0 is passed
        // as the server time for the text.
        int status=DeviceUtil.MOVE_STATUS_NEVERONLINE;
        if(mCustomDeviceEntry!=null) {
            status = DeviceUtil.getStatus(mDevice.getSystime(), mDevice.getHearttime(), mCustomDeviceEntry.getRecord().getServertime(), mDevice.getSpeed(), mDevice.getOverspeed(), mDevice.isValidate(), mDevice.getEngineidlestatus());
        }
        String txt = DeviceUtil.getStatusInfoTxt(status,mCustomDeviceEntry != null ? mCustomDeviceEntry.getRecord().getServertime() : 0,mDevice,context);
        mTitle.setText(ItStringUtil.safeToString(mDevice.getDevicename()));
        // Devices that are not valid show the expired string and an icon chosen only by icon type,
        // whatever status was computed.
        if(mDevice.isValidate()){
            mContent.setText(ItStringUtil.safeToString(txt));
            mImage.setImageResource(MarkerIconUtil.getStatusImgId(status,mDevice.getIcontype(),mDevice.getAccstatus(), mDevice.getEngineidlestatus()));
        }else{
            mContent.setText(context.getString(R.string.expired));
            mImage.setImageResource(MarkerIconUtil.getStatusNoVaImgId(mDevice.getIcontype()));
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // The open flag lives on the group bean so that getGroupView can draw the arrow;
        // notifyDataSetChanged makes the list rebind the rows.
        mGroupData.get(groupPosition).setOpen(true);
        notifyDataSetChanged();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        mGroupData.get(groupPosition).setOpen(false);
        notifyDataSetChanged();
    }

    /**
     * Only stores the new entry and does not refresh; the caller must call notifyDataSetChanged
     * for rows to show the new server time.
     */
    public void setmCustomDeviceEntry(CustomerDeviceAdnGpsEntry mCustomDeviceEntry) {
        this.mCustomDeviceEntry = mCustomDeviceEntry;
    }
}

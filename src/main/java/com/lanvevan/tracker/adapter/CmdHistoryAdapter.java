/*
 * Shows a device's sent commands as layout_item_cmd_history rows: a title from the command name
 * and parameter, the send time, and a status line built by statusText. statusText is static and
 * needs only a Context, so it can build the same line outside the list.
 */
package com.lanvevan.tracker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.model.CmdHistoryEntry;
import com.lanvevan.tracker.utils.DateUtil;
import com.lanvevan.tracker.utils.ViewHolderUtil;

import java.util.List;

/**
 * Rows of sent commands: name and parameter, send time, state (and the device's answer).
 */
public class CmdHistoryAdapter extends BaseAdapter {
    private final List<CmdHistoryEntry.RecordBean> mData;
    private final Context context;

    public CmdHistoryAdapter(List<CmdHistoryEntry.RecordBean> data, Context context) {
        mData = data;
        this.context = context;
    }

    /** "Sent", "Waiting" or "Answered: <answer>". */
    public static String statusText(Context context, CmdHistoryEntry.RecordBean cmd) {
        int[] texts = {R.string.cmdWaiting, R.string.cmdSent, R.string.cmdAnswered};
        // Status 0, 1 and 2 index the texts array in that order. Any other value, negative or 3
        // and above, falls back to R.string.unknown, so an unexpected status cannot throw
        // ArrayIndexOutOfBoundsException.
        String text = context.getString(cmd.getStatus() >= 0 && cmd.getStatus() < 3 ? texts[cmd.getStatus()] : R.string.unknown);
        // A null or empty response leaves the status text alone; otherwise it is appended, e.g.
        // status 2 with response OK gives the answered text followed by ": OK".
        return TextUtils.isEmpty(cmd.getResponse()) ? text : text + ": " + cmd.getResponse();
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
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_cmd_history, viewGroup, false);
        }
        CmdHistoryEntry.RecordBean cmd = mData.get(i);
        // Parameters appear only when present: name Reboot with params 30 becomes "Reboot (30)",
        // and with null or empty params just "Reboot".
        String params = TextUtils.isEmpty(cmd.getParams()) ? "" : " (" + cmd.getParams() + ")";
        ((TextView) ViewHolderUtil.get(view, R.id.tv_title)).setText(cmd.getCmdname() + params);
        ((TextView) ViewHolderUtil.get(view, R.id.tv_time)).setText(DateUtil.getStringTimeByLong(cmd.getSendtime()));
        ((TextView) ViewHolderUtil.get(view, R.id.tv_status)).setText(statusText(context, cmd));
        return view;
    }
}

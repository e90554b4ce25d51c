/*
 * The setters fill the title, the button text and one TextView per note line in content_view.
 * showDialog then shows the dialog at nine tenths of the window width. onClick maps tv_done to the
 * done code and every other id to the cancel code. It tells the listener first and then dismisses,
 * except after done on a forced update. A touch outside and Back both report
 * DialogOperationClickSpace.
 */
package com.lanvevan.tracker.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.utils.DipUtil;
import com.lanvevan.tracker.utils.ItStringUtil;

import java.util.List;

/**
 * Offers a new app version: the update notes, "update now" (type 1) and "ignore" (type 0); a touch
 * outside or Back gives type -2. A forced update stays open after "update now".
 */
public class VersionDialog extends BaseCustomDialog implements View.OnClickListener {
    /**
     * This is kept for building the note TextViews and for reading the window width.
     */
    private final Context context;
    private final View dialogView;
    private final TextView mTitleTv, mDoneTv, mUnDoneTv;
    private final LinearLayout mContentView;
    /**
     * This is false by default. It only decides whether done dismisses the dialog.
     */
    private boolean forceUpdate;
    private VersionDialogListener mDialogLisTener;

    public VersionDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_version, null);
        mTitleTv = (TextView) dialogView.findViewById(R.id.tv_title);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        mUnDoneTv = (TextView) dialogView.findViewById(R.id.tv_undone);
        mContentView = (LinearLayout) dialogView.findViewById(R.id.content_view);
        mDoneTv.setOnClickListener(this);
        mUnDoneTv.setOnClickListener(this);
        getWindow().setGravity(Gravity.CENTER);
    }

    public VersionDialog setTitle(String title) {
        mTitleTv.setText(ItStringUtil.safeToString(title));
        return this;
    }

    public VersionDialog setRightBtnText(String text) {
        mDoneTv.setText(ItStringUtil.safeToString(text));
        return this;
    }

    public VersionDialog setContent(List<String> lines) {
        // Old lines are cleared, so repeated calls replace the notes rather than add to them. A
        // null list leaves the content empty.
        mContentView.removeAllViews();
        if (lines != null) {
            for (String line : lines) {
                TextView tv = new TextView(context);
                tv.setText(line);
                mContentView.addView(tv);
            }
        }
        return this;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public VersionDialog setLeftBtnGone() {
        mUnDoneTv.setVisibility(View.GONE);
        return this;
    }

    public void setmDialogLisTener(VersionDialogListener listener) {
        mDialogLisTener = listener;
    }

    public void showDialog() {
        setContentView(dialogView, new ViewGroup.LayoutParams(DipUtil.getWindowWidth(context) * 9 / 10,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A touch outside first reports through onTouchOutside, and then Dialog's own handling
        // closes the dialog.
        setCanceledOnTouchOutside(true);
        show();
    }

    @Override
    public void onClick(View v) {
        // Any id other than tv_done counts as a cancel.
        int type = v.getId() == R.id.tv_done ? Constants.DialogOperationDone : Constants.DialogOperationCancel;
        if (mDialogLisTener != null) {
            mDialogLisTener.onClick(type);
        }
        // For example, a forced update with done tells the listener and stays open, while ignore
        // always closes.
        if (type == Constants.DialogOperationCancel || !forceUpdate) {
            dismiss();
        }
    }

    @Override
    protected void onTouchOutside() {
        super.onTouchOutside();
        if (mDialogLisTener != null) {
            mDialogLisTener.onClick(Constants.DialogOperationClickSpace);
        }
    }

    @Override
    public void onBackPressed() {
        // The super call closes the dialog before the listener hears of it.
        super.onBackPressed();
        if (mDialogLisTener != null) {
            mDialogLisTener.onClick(Constants.DialogOperationClickSpace);
        }
    }

    public interface VersionDialogListener {
        void onClick(int type);
    }
}

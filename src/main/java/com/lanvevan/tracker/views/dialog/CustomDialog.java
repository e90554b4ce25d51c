/*
 * Inflates dialog_custom once in the constructor, so the chaining setters can run before
 * showDialog. Both buttons route to onClick, which only dismisses the dialog. No listener learns
 * which button was pressed.
 */
package com.lanvevan.tracker.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.utils.DipUtil;
import com.lanvevan.tracker.utils.ItStringUtil;

/**
 * Message dialog: an optional title, a text and two buttons that close it.
 */
public class CustomDialog extends BaseCustomDialog implements View.OnClickListener {
    private View dialogView;
    private TextView mTitleTv, mContentTv, mDoneTv, mUnDoneTv;
    /**
     * The window width is read once here, and showDialog uses this stored value.
     */
    private int mWidth;

    public CustomDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        mWidth = DipUtil.getWindowWidth(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        mTitleTv = (TextView) dialogView.findViewById(R.id.tv_dialogtitle);
        mContentTv = (TextView) dialogView.findViewById(R.id.tv_content);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        mUnDoneTv = (TextView) dialogView.findViewById(R.id.tv_undone);
        mDoneTv.setOnClickListener(this);
        mUnDoneTv.setOnClickListener(this);
        getWindow().setGravity(Gravity.CENTER);
    }

    public CustomDialog setTitle(String title) {
        mTitleTv.setText(ItStringUtil.safeToString(title));
        // The title becomes visible only once it is set. Until then its visibility is whatever the
        // layout gives it.
        mTitleTv.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog setContent(String content) {
        mContentTv.setText(ItStringUtil.safeToString(content));
        return this;
    }

    public CustomDialog setLeftBtnGone() {
        // GONE takes the button out of the layout, which leaves tv_done as the only button.
        mUnDoneTv.setVisibility(View.GONE);
        return this;
    }

    public CustomDialog setRightBtnText(String text) {
        mDoneTv.setText(ItStringUtil.safeToString(text));
        return this;
    }

    public void showDialog() {
        // For example, a width of 720 px gives a dialog 648 px wide.
        setContentView(dialogView, new ViewGroup.LayoutParams(mWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
        show();
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss rather than cancel, so no OnCancelListener fires.
        dismiss();
    }
}
